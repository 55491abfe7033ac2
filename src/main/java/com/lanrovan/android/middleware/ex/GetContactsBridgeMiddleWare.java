package com.lanrovan.android.middleware.ex;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;

import com.android.wacai.webview.WacWebViewContext;
import com.android.wacai.webview.middleware.SimpleUrlLoadMiddleware;
import com.lanrovan.android.middleware.ex.helper.ContactJsonParser;
import com.lanrovan.android.middleware.ex.vo.ContactsData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * lanrovan://getContacts?callback=f answers every contact as gzipped JSON in Base64.
 */
public class GetContactsBridgeMiddleWare extends SimpleUrlLoadMiddleware {
    private static final int REQUEST_READ_CONTACTS = 0x101;

    @Override
    public boolean onUrlLoad(final WacWebViewContext context, final String url) {
        if (!BridgeAnswer.takes(url, "getContacts")) {
            return false;
        }
        Activity activity = (Activity) context.getWebView().getContext();
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_READ_CONTACTS);
            BridgeAnswer.fail(context, url, BridgeAnswer.NO_PERMISSION, "没有读取通讯录的权限");
            return true;
        }
        final ContentResolver resolver = activity.getContentResolver();
        Observable.fromCallable(() -> Base64.encodeToString(ContactJsonParser.buildContactsGzip(readContacts(resolver)), Base64.NO_WRAP))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> BridgeAnswer.ok(context, url, data),
                        t -> BridgeAnswer.fail(context, url, BridgeAnswer.FAILURE, t.getMessage()));
        return true;
    }

    private static List<ContactsData> readContacts(ContentResolver resolver) {
        Map<Long, ContactsData> contacts = new LinkedHashMap<>();
        Cursor cursor = resolver.query(Contacts.CONTENT_URI, new String[]{Contacts._ID, Contacts.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    ContactsData data = new ContactsData();
                    data.name = cursor.getString(1);
                    data.phoneNumbers = new ArrayList<>();
                    data.emails = new ArrayList<>();
                    contacts.put(cursor.getLong(0), data);
                }
            } finally {
                cursor.close();
            }
        }
        readValues(resolver, Phone.CONTENT_URI, Phone.CONTACT_ID, Phone.NUMBER, contacts, true);
        readValues(resolver, Email.CONTENT_URI, Email.CONTACT_ID, Email.ADDRESS, contacts, false);
        return new ArrayList<>(contacts.values());
    }

    private static void readValues(ContentResolver resolver, Uri uri, String idColumn, String valueColumn,
                                   Map<Long, ContactsData> contacts, boolean phones) {
        Cursor cursor = resolver.query(uri, new String[]{idColumn, valueColumn}, null, null, null);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                ContactsData data = contacts.get(cursor.getLong(0));
                if (data != null && cursor.getString(1) != null) {
                    (phones ? data.phoneNumbers : data.emails).add(cursor.getString(1));
                }
            }
        } finally {
            cursor.close();
        }
    }
}
