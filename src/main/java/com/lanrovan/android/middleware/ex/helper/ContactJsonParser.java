/*
 * Turns a list of contacts into a JSON array and gzips its text into bytes. buildContactsGzip
 * makes one object per contact, fills its email and phone arrays through the two private builders,
 * then passes the array's text to gzipCompress. buildContactJson is separate: it builds a flat
 * name/phone object and returns it as plain text.
 */
package com.lanrovan.android.middleware.ex.helper;

import com.android.wacai.webview.utils.WvStringUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.lanrovan.android.middleware.ex.vo.ContactsData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/**
 * 联系人数据解析，对数据进行Json化和压缩
 */
public class ContactJsonParser {
    /**
     * A null or empty list still gives the text "[]", so the result is a gzipped empty array and
     * never null. Each contact becomes, for example,
     * {"userName":"Li","emails":[{"email":"x"}],"phoneNos":["123"]}. A contact with no emails or
     * phones gets empty arrays, and the keys are still present.
     */
    public static byte[] buildContactsGzip(List<ContactsData> contacts) throws IOException {
        JsonArray contactArrayJson = new JsonArray();
        if (contacts != null && contacts.size() > 0) {
            for (ContactsData contactData : contacts) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("userName", WvStringUtils.safeString(contactData.name));
                jsonObject.add("emails", buildEmailArray(contactData));
                jsonObject.add("phoneNos", buildPhoneArray(contactData));
                contactArrayJson.add(jsonObject);
            }
        }
        return gzipCompress(contactArrayJson.toString());
    }

    /**
     * Gson stores a null name or phone as JSON null, so both keys are always present. Nothing is
     * compressed here.
     */
    public static String buildContactJson(String name, String phone) throws IOException {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("name", name);
        jsonObject.addProperty("phone", phone);
        return jsonObject.toString();
    }


    /**
     * Null or empty input returns null instead of a gzip stream. The string is encoded with the
     * platform default charset.
     */
    public static byte[] gzipCompress(String str) throws IOException {
        if (str == null || str.length() <= 0)
            return null;

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(str.getBytes());
        // Closing finishes the gzip stream and writes its trailer. Reading the buffer before this
        // would give truncated bytes that cannot be decoded.
        gzip.close();
        return out.toByteArray();
    }

    private static JsonArray buildPhoneArray(ContactsData contact) {
        JsonArray jsonArray = new JsonArray();
        if (contact != null && contact.phoneNumbers != null && contact.phoneNumbers.size() > 0) {
            for (String phone : contact.phoneNumbers) {
                jsonArray.add(new JsonPrimitive(phone));
            }
        }
        return jsonArray;
    }

    /**
     * Each email is wrapped in its own object under the key "email". Phones, by contrast, are
     * added as bare strings.
     */
    private static JsonArray buildEmailArray(ContactsData contact) {
        JsonArray jsonArray = new JsonArray();
        if (contact != null && contact.emails != null && contact.emails.size() > 0) {
            for (String email : contact.emails) {
                JsonObject mail = new JsonObject();
                mail.addProperty("email", email);
                jsonArray.add(mail);
            }
        }
        return jsonArray;
    }
}
