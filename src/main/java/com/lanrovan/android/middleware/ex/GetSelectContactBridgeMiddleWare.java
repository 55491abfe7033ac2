package com.lanrovan.android.middleware.ex;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.android.wacai.webview.WacWebViewContext;
import com.android.wacai.webview.middleware.SimpleUrlLoadMiddleware;
import com.lanrovan.android.middleware.ex.helper.ContactJsonParser;

import rx_activity_result.Result;
import rx_activity_result.RxActivityResult;

/**
 * lanrovan://getSelectContact?callback=f lets the user pick a phone number and answers {"name","phone"}.
 */
public class GetSelectContactBridgeMiddleWare extends SimpleUrlLoadMiddleware {

    @Override
    public boolean onUrlLoad(final WacWebViewContext context, final String url) {
        if (!BridgeAnswer.takes(url, "getSelectContact")) {
            return false;
        }
        Activity activity = (Activity) context.getWebView().getContext();
        RxActivityResult.on(activity).startIntent(new Intent(Intent.ACTION_PICK, Phone.CONTENT_URI))
                .subscribe(result -> answer(context, url, result),
                        t -> BridgeAnswer.fail(context, url, BridgeAnswer.FAILURE, t.getMessage()));
        return true;
    }

    private static void answer(WacWebViewContext context, String url, Result<Activity> result) {
        Intent data = result.data();
        if (result.resultCode() != Activity.RESULT_OK || data == null || data.getData() == null) {
            BridgeAnswer.fail(context, url, BridgeAnswer.CANCELLED, "用户取消");
            return;
        }
        Cursor cursor = null;
        try {
            cursor = result.targetUI().getContentResolver()
                    .query(data.getData(), new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                BridgeAnswer.fail(context, url, BridgeAnswer.FAILURE, "无法读取联系人");
                return;
            }
            BridgeAnswer.ok(context, url, ContactJsonParser.buildContactJson(cursor.getString(0), cursor.getString(1)));
        } catch (Exception e) {
            BridgeAnswer.fail(context, url, BridgeAnswer.FAILURE, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
