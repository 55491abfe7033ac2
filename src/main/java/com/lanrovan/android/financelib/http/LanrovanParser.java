/*
 * Turns a Volley network response holding a JSON envelope with "code", "error" and "data" fields
 * into a typed BaseBean result or an error. parse decodes the body, reads the envelope, then
 * deserializes either the whole envelope or only its "data" member. It uses a Gson instance whose
 * custom deserializers turn unreadable strings, integers and string lists into "", 0 or an empty
 * list. A code of 0 yields a success carrying the bean stamped with the X-Date header time; any
 * other code yields a BusinessError, and any exception yields a ParseError.
 */
package com.lanrovan.android.financelib.http;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lanrovan.android.financelib.http.vo.BaseBean;
import com.lanrovan.android.financelib.http.vo.BaseListBean;
import com.lanrovan.lib.wacvolley.toolbox.ResponseParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LanrovanParser<T extends BaseBean> implements ResponseParser<T> {
    /**
     * Target class for Gson; comparing it with BaseListBean.class also decides whether the whole
     * envelope or only its "data" member is deserialized.
     */
    protected Class dataClass;
    private Gson gson;

    /**
     * Per-call holder for the envelope fields; success here depends on the code alone, so a code
     * of 0 succeeds even when no data was parsed.
     */
    private static class JsonResult<T> {
        private static int successCode = 0;
        public T data;
        public int code = 1;
        public String message;

        private JsonResult() {
        }

        public boolean isSuccess() {
            return successCode == this.code;
        }
    }

    /**
     * Error delivered for a readable envelope whose code is not 0; it keeps the server code and
     * any parsed data, and getMessage gives the envelope's "error" text, which is null when that
     * field is absent or JSON null.
     */
    public static class BusinessError extends VolleyError {
        private int code;
        private String message;
        private Object data;

        public BusinessError(int code, String msg, Object data) {
            this.code = code;
            this.message = msg;
            this.data = data;
        }

        @Override
        public String getMessage() {
            return message;
        }
    }

    public LanrovanParser(Class<T> dataClass) {
        this.dataClass = dataClass;
        // The custom adapters apply to every String, Integer and List<String> that Gson meets
        // while deserializing, including nested fields of the bean.
        this.gson = new GsonBuilder().registerTypeAdapter(TypeToken.getParameterized(List.class, String.class).getType(), new StringListDeserializer())
                .registerTypeAdapter(String.class, new StringDeserializer()).registerTypeAdapter(Integer.class, new IntegerDeserializer()).create();
    }

    @Override
    public final Response<T> parse(NetworkResponse response) {
        try {
            String charset = "UTF-8";
            JsonResult<T> result = new JsonResult<>();
            // The charset comes from the Content-Type header and falls back to UTF-8.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, charset));
            JsonParser jsonParser = new JsonParser();
            // A body that is not a JSON object, or that lacks a numeric "code", throws here or on
            // the next line and ends in a ParseError.
            JsonObject jObj = jsonParser.parse(json).getAsJsonObject();
            result.code = jObj.get("code").getAsInt();
            JsonElement error = jObj.get("error");
            if (!(error == null || error.isJsonNull())) {
                result.message = error.getAsString();
            }
            // Without a "data" key, data stays null and a code of 0 still succeeds with a null
            // result.
            if (jObj.has("data")) {
                // List beans and array payloads are read from the whole envelope, so the target
                // class sees "code", "error" and "data" as its own fields; other payloads are read
                // from the "data" member alone.
                if (dataClass == BaseListBean.class || jObj.get("data").isJsonArray()) {
                    result.data = parseJsonObject(jObj, dataClass);
                } else {
                    result.data = parseData(jObj, dataClass);
                }
            }
            if (result.isSuccess()) {
                if (result.data != null) {
                    // Only a non-null result gets the server time; a null result is passed to
                    // Response.success as it is.
                    result.data.setServerDate(parseServerDate(response.headers));
                }
                return Response.success(result.data, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                return Response.error(new BusinessError(result.code, result.message, result.data));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Overridable hook that deserializes only the "data" member into the given type.
     */
    protected T parseData(JsonObject jObj, Type type) {
        return this.gson.fromJson(jObj.get("data"), type);
    }

    /**
     * Overridable hook that deserializes the full envelope into the given type.
     */
    protected T parseJsonObject(JsonObject jObj, Type type) {
        return this.gson.fromJson(jObj, type);
    }

    private long parseServerDate(Map<String, String> headers) {
        String serverDate = headers.get("X-Date");
        // A missing or empty header gives 0. A value of digits only is taken as a number as it is,
        // so "12345" gives 12345. Other text is parsed as an HTTP date into epoch milliseconds. A
        // digit string too long for a long throws NumberFormatException, which parse turns into a
        // ParseError.
        return !TextUtils.isEmpty(serverDate) ? TextUtils.isDigitsOnly(serverDate) ? Long.parseLong(serverDate) : HttpHeaderParser.parseDateAsEpoch(serverDate) : 0;
    }

    private static class IntegerDeserializer implements JsonDeserializer<Integer> {
        @Override
        public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return parseInteger(json, typeOfT, context);
        }

        public Integer parseInteger(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            Integer integer;
            try {
                // Non-numeric text such as "abc" throws NumberFormatException and becomes 0; other
                // failures propagate to parse and end in a ParseError.
                integer = json.getAsInt();
            } catch (NumberFormatException e) {
                e.printStackTrace();
                integer = 0;
            }
            return integer;
        }
    }

    private static class StringDeserializer implements JsonDeserializer<String> {
        @Override
        public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return parseString(json, typeOfT, context);
        }

        public String parseString(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            String string;
            try {
                // Only IllegalStateException is mapped to an empty string; any other failure
                // propagates and ends in a ParseError.
                string = json.getAsString();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                string = "";
            }
            return string;
        }
    }

    private static class StringListDeserializer implements JsonDeserializer<ArrayList<String>> {
        @Override
        public ArrayList<String> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return parseStringList(json, typeOfT, context);
        }

        public ArrayList<String> parseStringList(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            ArrayList<String> stringList;
            try {
                stringList = new ArrayList();
                // getAsJsonArray throws IllegalStateException for a non-array, and getAsString
                // throws it for a nested array not holding exactly one item; either way the whole
                // list, including items already added, is replaced by an empty one.
                Iterator iterator = json.getAsJsonArray().iterator();
                while (iterator.hasNext()) {
                    stringList.add(((JsonElement) iterator.next()).getAsString());
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
                stringList = new ArrayList();
            }
            return stringList;
        }
    }
}
