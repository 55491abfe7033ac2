/*
 * Gives the TYPE_WEIXIN channel its credentials through IAuthInfo as constant strings. This is the
 * type WXBaseActivity asks AuthInfoRegister for when it handles replies from WeChat.
 */
package com.lanrovan.android.workovertime.share;

import com.soltabex.share.AuthType;
import com.soltabex.share.IAuthInfo;

/**
 * The platform keys are the maker's secrets and are not in this project: placeholders stand in.
 */
public class WeixinData implements IAuthInfo {

    @Override
    public AuthType getType() {
        return AuthType.TYPE_WEIXIN;
    }

    @Override
    public String getAppKey() {
        return "WEIXIN_APP_ID_PLACEHOLDER";
    }

    @Override
    public String getAppSecret() {
        return "WEIXIN_APP_SECRET_PLACEHOLDER";
    }
}
