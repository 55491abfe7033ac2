/*
 * Fills a WeChat message with a web-page object for the shared URL and a thumbnail, and sends it
 * to a chat session. Subclasses override getScene to send the same message elsewhere.
 */
package com.soltabex.share.auth;

import android.app.Activity;

import com.soltabex.share.IAuthInfo;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.util.List;

/**
 * Shares a web page to a WeChat friend.
 */
public class WeiXinShare extends BaseWeiXinShare {

    public WeiXinShare(Activity activity, IAuthInfo data) {
        super(activity, data);
    }

    @Override
    public int getScene() {
        return SendMessageToWX.Req.WXSceneSession;
    }

    @Override
    protected void setMediaObject(WXMediaMessage msg, List<String> realFilePath) {
        msg.mediaObject = new WXWebpageObject(getShareData().getUrl());
        // Only the first path becomes the thumbnail, so an empty list makes get(0) throw.
        msg.thumbData = fetchThumbData(realFilePath.get(0), false);
    }
}
