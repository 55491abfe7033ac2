package com.lanrovan.android.middleware.ex;

import android.net.Uri;
import android.text.TextUtils;

import com.android.wacai.webview.WacWebViewContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page calls a bridge with lanrovan://<host>?callback=<function>; the answer is
 * javascript:<function>("{\"code\":0,\"data\":…}") or {"code":n,"message":…}.
 */
final class BridgeAnswer {
    static final int CANCELLED = 1;
    static final int NO_PERMISSION = 2;
    static final int FAILURE = 3;

    private BridgeAnswer() {
    }

    static boolean takes(String url, String host) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return "lanrovan".equalsIgnoreCase(uri.getScheme()) && host.equalsIgnoreCase(uri.getHost());
    }

    static void ok(WacWebViewContext context, String url, String data) {
        send(context, url, 0, "data", data);
    }

    static void fail(WacWebViewContext context, String url, int code, String message) {
        send(context, url, code, "message", message);
    }

    private static void send(WacWebViewContext context, String url, int code, String key, String value) {
        String callback = Uri.parse(url).getQueryParameter("callback");
        if (TextUtils.isEmpty(callback)) {
            return;
        }
        JSONObject envelope = new JSONObject();
        try {
            envelope.put("code", code);
            envelope.put(key, value == null ? "" : value);
        } catch (JSONException e) {
            return;
        }
        context.getWebView().loadUrl("javascript:" + callback + "(" + JSONObject.quote(envelope.toString()) + ")", null);
    }
}
