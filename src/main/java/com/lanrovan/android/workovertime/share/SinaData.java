/*
 * Gives the Sina Weibo channel its credentials through IAuthInfo. getType tags the object, and the
 * key and secret are constant strings returned unchanged on every call.
 */
package com.lanrovan.android.workovertime.share;

import com.soltabex.share.AuthType;
import com.soltabex.share.IAuthInfo;

/**
 * The platform keys are the maker's secrets and are not in this project: placeholders stand in.
 */
public class SinaData implements IAuthInfo {

    @Override
    public AuthType getType() {
        return AuthType.TYPE_SINA_WEIBO;
    }

    @Override
    public String getAppKey() {
        return "SINA_APP_KEY_PLACEHOLDER";
    }

    @Override
    public String getAppSecret() {
        return "SINA_APP_SECRET_PLACEHOLDER";
    }
}
