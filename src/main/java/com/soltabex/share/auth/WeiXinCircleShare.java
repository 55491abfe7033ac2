/*
 * Reuses WeiXinShare's web-page message as it is and changes only the target scene to the
 * timeline, so everything but the destination is inherited.
 */
package com.soltabex.share.auth;

import android.app.Activity;

import com.soltabex.share.IAuthInfo;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

/**
 * Shares a web page to WeChat moments.
 */
public class WeiXinCircleShare extends WeiXinShare {

    public WeiXinCircleShare(Activity activity, IAuthInfo data) {
        super(activity, data);
    }

    @Override
    public int getScene() {
        return SendMessageToWX.Req.WXSceneTimeline;
    }
}
