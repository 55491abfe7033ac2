/*
 * Connects URL routing to app actions: register() installs three handlers with UrlDistributor,
 * which later calls them with a context, a URL and a payload. Plain http and https links open in
 * the web view SDK. The auth-info route returns IAuthInfo objects for the share platforms, wrapped
 * in an ObjectResultData. The share route turns query parameters into a ShareJsonData and hands it
 * to NeutronLaunchUtils.share. None of these routes can be dispatched until register() has run.
 */
package com.lanrovan.android.workovertime.config;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.wacai.webview.WebViewSDK;
import com.lanrovan.android.workovertime.share.QQData;
import com.lanrovan.android.workovertime.share.QZoneData;
import com.lanrovan.android.workovertime.share.SinaData;
import com.lanrovan.android.workovertime.share.WeixinCircleData;
import com.lanrovan.android.workovertime.share.WeixinData;
import com.lanrovan.android.workovertime.utils.NeutronLaunchUtils;
import com.lanrovan.lib.link.UrlDistributor;
import com.lanrovan.lib.link.result.NilResultData;
import com.lanrovan.lib.link.result.ObjectResultData;
import com.lanrovan.lib.link.result.ResultData;
import com.soltabex.share.AuthType;
import com.soltabex.share.IAuthInfo;
import com.soltabex.share.ShareJsonData;

import java.util.ArrayList;

public class LinkConfig {

    LinkConfig() {

    }

    /**
     * Maps plain web URLs, the AuthInfoList/get pair and the share/lanrovan pair to the handlers
     * below.
     */
    public static void register() {
        UrlDistributor.register((context, url, data) -> openWebView(context, url, data), null, "http", "https");
        UrlDistributor.register((context, url, data) -> getAuthInfoList(context, url, data), "AuthInfoList", "get");
        UrlDistributor.register((context, url, data) -> shareContent(context, url, data), "share", "lanrovan");
    }

    static ResultData openWebView(Context context, String url, Object data) {
        // Opening the page yields no value for the caller, so the shared NilResultData instance is
        // returned.
        WebViewSDK.open(context, url);
        return NilResultData.getInstance();
    }


    static ResultData getAuthInfoList(Context context, String url, Object data) {
        ArrayList<IAuthInfo> infoList = new ArrayList<>();
        // A null payload means every platform: five entries are added in this fixed order.
        if (data == null) {
            infoList.add(new QQData());
            infoList.add(new QZoneData());
            infoList.add(new SinaData());
            infoList.add(new WeixinCircleData());
            infoList.add(new WeixinData());
        } else {
            // A non-null payload must be an AuthType, or this cast throws ClassCastException; in
            // that branch the list ends up with exactly one entry.
            AuthType type = (AuthType) data;
            IAuthInfo authInfo = null;
            switch (type) {
                case TYPE_QQ:
                    authInfo = new QQData();
                    break;
                case TYPE_QQ_ZONE:
                    authInfo = new QZoneData();
                    break;
                case TYPE_SINA_WEIBO:
                    authInfo = new SinaData();
                    break;
                case TYPE_WEIXIN:
                    authInfo = new WeixinData();
                    break;
                case TYPE_WEIXIN_CIRCLE:
                    authInfo = new WeixinCircleData();
                    break;
            }

            infoList.add(authInfo);
        }
        return new ObjectResultData(infoList);
    }


    static ResultData shareContent(Context context, String url, Object data) {
        // Sharing needs an Activity, so for any other context nothing is launched; both paths
        // return null rather than a ResultData.
        if (context instanceof Activity) {
            // Uri.getQueryParameter returns null for an absent key, so any missing field reaches
            // ShareJsonData as null.
            Uri uri = Uri.parse(url);
            String title = uri.getQueryParameter("title");
            String linkUrl = uri.getQueryParameter("url");
            String imgUrl = uri.getQueryParameter("imgurl");
            String desc = uri.getQueryParameter("description");
            String type = uri.getQueryParameter("type");
            ShareJsonData shareJsonData = new ShareJsonData();
            shareJsonData.setTitle(title);
            shareJsonData.setDescription(desc);
            shareJsonData.setImage(imgUrl);
            shareJsonData.setUrl(linkUrl);
            // The channel list starts empty, so at most one channel, taken from the type
            // parameter, ends up in it.
            shareJsonData.setChannelList(new ArrayList<Integer>());
            if (!TextUtils.isEmpty(type) && TextUtils.isDigitsOnly(type)) {
                // For example, "1" adds channel 1, while a non-numeric value adds no channel.
                shareJsonData.getChannelList().add(Integer.valueOf(type));
            }
            NeutronLaunchUtils.share((Activity) context, shareJsonData, null);
        }
        return null;
    }


    private static class SchemeInfo {

    }
}
