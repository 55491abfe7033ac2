/*
 * Gives the share library, through IAuthInfo, the TYPE_QQ auth type and two fixed credential
 * strings.
 */
package com.lanrovan.android.workovertime.share;

import com.soltabex.share.AuthType;
import com.soltabex.share.IAuthInfo;

/**
 * The platform keys are the maker's secrets and are not in this project: placeholders stand in.
 */
public class QQData implements IAuthInfo {

    @Override
    public AuthType getType() {
        return AuthType.TYPE_QQ;
    }

    @Override
    public String getAppKey() {
        return "QQ_APP_ID_PLACEHOLDER";
    }

    @Override
    public String getAppSecret() {
        return "QQ_APP_KEY_PLACEHOLDER";
    }
}
