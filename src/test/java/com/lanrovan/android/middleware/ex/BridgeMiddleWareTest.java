package com.lanrovan.android.middleware.ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.wacai.webview.WacWebViewActivity;
import com.android.wacai.webview.WebViewSDK;
import com.lanrovan.testing.FakeServer;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.zip.GZIPInputStream;

@RunWith(RobolectricTestRunner.class)
public class BridgeMiddleWareTest {
    private Application app;
    private Activity activity;
    private WebView webView;

    @Before
    public void openPage() {
        app = RuntimeEnvironment.getApplication();
        // Every contacts query and insert in the test process, including the bridge's, now goes to
        // a FakeContacts instance.
        Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
        WebViewSDK.open(app, "https://page.example/");
        // WebViewSDK.open only starts an intent. That intent is taken from the shadow application
        // and used to build the activity.
        activity = Robolectric.buildActivity(WacWebViewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The WebView is found as the second child of the content view's first child, so a layout
        // change there breaks this lookup.
        webView = (WebView) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
    }

    @Test
    public void pageGetsGzippedContactsOrNoPermissionAnswer() throws Exception {
        assertFalse(ask("https://page.example/next"));
        assertTrue(ask("lanrovan://getContacts?callback=f"));
        // Without READ_CONTACTS the reply is code 2, and the permission is requested from the
        // activity.
        assertEquals(2, answer().getInt("code"));
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Ann's two numbers are inserted around Bob's, and only Ann has an email, to check
        // grouping by contact id and ordering.
        insert(Contacts.CONTENT_URI, Contacts._ID, "1", Contacts.DISPLAY_NAME, "Ann");
        insert(Contacts.CONTENT_URI, Contacts._ID, "2", Contacts.DISPLAY_NAME, "Bob");
        insert(Phone.CONTENT_URI, Phone.CONTACT_ID, "1", Phone.NUMBER, "111");
        insert(Phone.CONTENT_URI, Phone.CONTACT_ID, "2", Phone.NUMBER, "333");
        insert(Phone.CONTENT_URI, Phone.CONTACT_ID, "1", Phone.NUMBER, "222");
        insert(Email.CONTENT_URI, Email.CONTACT_ID, "1", Email.ADDRESS, "ann@mail.example");
        ask("lanrovan://getContacts?callback=f");
        // The contacts reply arrives later, so the test waits until a code 0 reply is loaded.
        FakeServer.awaitMain(() -> lastUrl().startsWith("javascript:f(\"{\\\"code\\\":0"));
        // data is Base64, with no line wraps, of gzipped JSON. The Scanner with the \A delimiter
        // reads the whole stream as one token.
        byte[] gzip = Base64.decode(answer().getString("data"), Base64.NO_WRAP);
        String json = new Scanner(new GZIPInputStream(new ByteArrayInputStream(gzip)), "UTF-8").useDelimiter("\\A").next();
        // Ann's numbers stay in insert order, 111 then 222, despite Bob's row between them, and
        // Bob gets an empty emails list.
        assertEquals("[{\"userName\":\"Ann\",\"emails\":[{\"email\":\"ann@mail.example\"}],\"phoneNos\":[\"111\",\"222\"]},"
                + "{\"userName\":\"Bob\",\"emails\":[],\"phoneNos\":[\"333\"]}]", json);
    }

    @Test
    public void pickedContactIsAnsweredOrCancelCode() throws Exception {
        // The picked row is stored under the phone URI's path plus /7, which is where the bridge
        // reads it through the returned data URI.
        Uri picked = Uri.withAppendedPath(Phone.CONTENT_URI, "7");
        insert(picked, Phone.DISPLAY_NAME, "Ann", Phone.NUMBER, "111");
        pick("lanrovan://getSelectContact?callback=f", Phone.CONTENT_URI, Activity.RESULT_OK, new Intent().setData(picked));
        // A picked contact comes back as a JSON string of name and phone, and a cancelled pick
        // gives code 1.
        assertEquals("{\"name\":\"Ann\",\"phone\":\"111\"}", answer().getString("data"));
        pick("lanrovan://getSelectContact?callback=f", Phone.CONTENT_URI, Activity.RESULT_CANCELED, null);
        assertEquals(1, answer().getInt("code"));
    }

    @Test
    public void pickedPictureIsAnsweredAsScaledJpegOrCancelCode() throws Exception {
        File file = new File(app.getCacheDir(), "big.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 2048×1024 PNG. The reply is expected halved to 1024×512, keeping the 2:1 ratio.
            Bitmap.createBitmap(2048, 1024, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pick("lanrovan://gallery?callback=f", MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        // Waits until a reply containing a data URL has been loaded.
        FakeServer.awaitMain(() -> lastUrl().contains("data:image"));
        String dataUrl = answer().getString("data");
        assertTrue(dataUrl.startsWith("data:image/jpeg;base64,"));
        // Only the Base64 part after the comma is decoded, to check the JPEG's size.
        byte[] jpeg = Base64.decode(dataUrl.substring(dataUrl.indexOf(',') + 1), Base64.NO_WRAP);
        Bitmap scaled = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(1024, scaled.getWidth());
        assertEquals(512, scaled.getHeight());
        pick("lanrovan://gallery?callback=f", MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Activity.RESULT_CANCELED, null);
        assertEquals(1, answer().getInt("code"));
    }

    private boolean ask(String url) {
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    /**
     * Empty rather than null before anything has loaded, so the wait conditions can call
     * startsWith safely.
     */
    private String lastUrl() {
        String url = shadowOf(webView).getLastLoadedUrl();
        return url == null ? "" : url;
    }

    private JSONObject answer() throws Exception {
        String url = lastUrl();
        assertTrue(url, url.startsWith("javascript:f(") && url.endsWith(")"));
        // Strips the 13 characters of javascript:f( and the closing parenthesis. JSONTokener then
        // reads the JS string literal, and its contents are parsed as the reply object.
        return new JSONObject((String) new JSONTokener(url.substring(13, url.length() - 1)).nextValue());
    }

    /**
     * Checks that the URL is intercepted and starts ACTION_PICK on the expected URI, then feeds
     * the given result and data back to the activity.
     */
    private void pick(String url, Uri expected, int resultCode, Intent data) {
        assertTrue(ask(url));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        assertEquals(expected, started.intent.getData());
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
    }

    private void insert(Uri uri, String... keyValues) {
        ContentValues values = new ContentValues();
        // Arguments alternate column name and value, so their count must be even.
        for (int i = 0; i < keyValues.length; i += 2) values.put(keyValues[i], keyValues[i + 1]);
        app.getContentResolver().insert(uri, values);
    }

    /** Contacts provider: rows inserted under a path are read back from it. */
    public static class FakeContacts extends ContentProvider {
        /**
         * Rows are kept per URI path in insert order. The authority and any query string play no
         * part.
         */
        private final Map<String, List<ContentValues>> tables = new HashMap<>();

        @Override
        public boolean onCreate() { return true; }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the URI it was given rather than one carrying a new row id.
            tables.computeIfAbsent(uri.getPath(), k -> new ArrayList<>()).add(values);
            return uri;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Selection, arguments and sort order are ignored, and every row stored under the path
            // is returned. Each projected column is read from its ContentValues, or null where
            // absent, and an unknown path gives an empty cursor.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues values : tables.getOrDefault(uri.getPath(), new ArrayList<>())) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) row[i] = values.get(projection[i]);
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) { return null; }

        @Override
        public int delete(Uri uri, String selection, String[] args) { return 0; }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
