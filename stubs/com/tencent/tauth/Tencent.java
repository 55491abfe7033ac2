// Stand-in for the Tencent QQ SDK (not served), a sign-in service: no QQ app is here, so login and share answer with an error.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    static final String NO_QQ = "QQ is not installed";

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * Always false here, while the QQ SDK checks its stored session token.
     */
    public boolean isSessionValid() {
        return false;
    }

    public void logout(Activity activity) {
    }

    /**
     * Errors at once here, while the QQ SDK starts a QQ login.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError(-1, NO_QQ, null));
        return -1;
    }

    public String getAccessToken() {
        return null;
    }

    public long getExpiresIn() {
        return 0;
    }

    public String getOpenId() {
        return null;
    }

    public QQToken getQQToken() {
        return new QQToken();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-1, NO_QQ, null));
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-1, NO_QQ, null));
    }
}
