/*
 * Implements WeChat sharing and login through the WeChat open SDK, and handles WeChat's replies.
 * doShare and doAuth each send a request to the WeChat app and, if it is accepted, park the
 * caller's subscriber in SubscribesManager. The hosting activity must later pass WeChat's returned
 * intent to handleIntent, which calls onResp. onResp takes the subscriber back, ends it and
 * finishes the activity. A login reply carries a code that doGetToken exchanges over HTTP for a
 * token and then the user's profile. fetchThumbData gives subclasses thumbnail bytes within
 * WeChat's size caps.
 */
package com.soltabex.share.auth;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.common.utils.FileUtil;
import com.lanrovan.lib.wacvolley.VolleyTools;
import com.lanrovan.lib.wacvolley.builder.UrlQueryRequestBuilder;
import com.lanrovan.lib.wacvolley.toolbox.ResponseParser;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;
import com.soltabex.share.AuthResult;
import com.soltabex.share.IAuthInfo;
import com.soltabex.share.R;
import com.soltabex.share.ShareController;
import com.soltabex.share.SubscribesManager;
import com.soltabex.share.util.Helper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public abstract class BaseWeiXinShare extends AuthBase implements IWXAPIEventHandler {
    /**
     * Byte caps on thumbnail data, chosen by getMaxThumbSize: 32768 for ordinary messages and
     * 131072 for mini program cards.
     */
    private static final int MAX_THUMB_SIZE = 32768;
    private static final int MAX_MINI_APP_THUMB_SIZE = 131072;
    /**
     * Registered in the constructor and used by doAuth and handleIntent; doShare builds a separate
     * instance of its own.
     */
    private IWXAPI api;

    public BaseWeiXinShare(Activity activity, IAuthInfo data) {
        super(activity, data);
        api = WXAPIFactory.createWXAPI(activity, getData().getAppKey(), true);
        api.registerApp(getData().getAppKey());
    }

    @Override
    protected Observable<AuthResult> doShare(final List<String> realFilePath) {
        return Observable.create(new Observable.OnSubscribe<AuthResult>() {
            @Override
            public void call(final Subscriber<? super AuthResult> subscriber) {
                //注册 app
                final IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), getData().getAppKey());
                // This local api shadows the field, so the share request goes through a different
                // instance than the one handleIntent dispatches with.
                api.registerApp(getData().getAppKey());
                final WXMediaMessage msg = new WXMediaMessage();
                // The subclass fills the message from the prepared paths, where index 0 is the
                // main image and index 1, when present, the mini program image.
                setMediaObject(msg, realFilePath);
                msg.description = getShareData().getDescription();
                msg.title = getShareData().getTitle();

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.message = msg;
                // transaction carries the auth type as text, and scene comes from the subclass
                // through getScene.
                req.transaction = String.valueOf(getData().getType());
                req.scene = getScene();
                // When WeChat refuses the request, the cause is checked in order. A missing app or
                // an app below the SDK level checked here gives a localised error and finishes the
                // activity. Any other refusal reports a timeout message and leaves the activity
                // open.
                if (!api.sendReq(req)) {
                    if (!api.isWXAppInstalled()) {
                        subscriber.onError(new Throwable(getActivity().getResources().getString(R.string.cs_weixinNotInstalledError)));
                        getActivity().finish();
                    } else if (api.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
                        subscriber.onError(new Throwable(getActivity().getResources().getString(R.string.cs_weixinNotSupport)));
                        getActivity().finish();
                    } else {
                        subscriber.onError(new Throwable(getActivity().getResources().getString(R.string.cs_LinkTimeOut)));
                    }
                } else {
                    // An accepted request ends nothing here; the subscriber waits in the manager
                    // until onResp removes it.
                    SubscribesManager.getInstance().addSubscribe(subscriber);
                }
            }
        });
    }

    /**
     * Builds thumbnail bytes in up to three tries, shown here with the ordinary cap of 32768. A
     * bitmap that compresses to 20000 bytes is used as is. One that compresses to 50000 bytes is
     * replaced by the raw file bytes if those fit, say 30000. If the raw file is also too large,
     * the path is empty or decoding yields no bitmap, the default thumbnail is used. Under the
     * mini program cap of 131072 the 50000 byte result would be kept.
     */
    protected byte[] fetchThumbData(String realFilePath, boolean miniProgram) {
        byte[] thumb = null;
        if (TextUtils.isEmpty(realFilePath)) {
            thumb = getDefaultThumbData(miniProgram);
        } else {
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeFile(realFilePath);
            } catch (Throwable e) {
                // Catching Throwable rather than Exception means an OutOfMemoryError from a large
                // image is logged and handled like an undecodable file.
                SDKManager.getInstance().getHostInfoUpdater().logError(e);
            }
            if (bitmap == null) {
                thumb = getDefaultThumbData(miniProgram);
            } else {
                thumb = Helper.bmpToByteArray(bitmap, true);
                if (thumb.length > getMaxThumbSize(miniProgram)) {
                    thumb = FileUtil.readBytes(new File(realFilePath));
                    if (thumb.length > getMaxThumbSize(miniProgram)) {
                        thumb = getDefaultThumbData(miniProgram);
                    }
                }
            }
        }
        return thumb;
    }

    /**
     * Tries the app's launcher icon first, then the bundled share_logo.png asset, and returns the
     * first that fits the cap, or null when neither does. An exception from the icon step is
     * logged, and the asset is tried next.
     */
    private byte[] getDefaultThumbData(boolean miniProgram) {
        byte[] thumb = null;
        try {
            PackageManager pm = getActivity().getPackageManager();
            ApplicationInfo application = pm.getApplicationInfo(getActivity().getPackageName(), 0);
            thumb = Helper.bmpToByteArray(BitmapFactory.decodeResource(getActivity().getResources(), application.icon), true);
            if (thumb.length <= getMaxThumbSize(miniProgram)) {
                return thumb;
            }
        } catch (Throwable e) {
            SDKManager.getInstance().getHostInfoUpdater().logError(e);
        }
        thumb = Helper.bmpToByteArray(BitmapFactory.decodeFile(Helper.getAssetFilePath(getActivity(), "share_logo.png")), true);
        if (thumb.length <= getMaxThumbSize(miniProgram)) {
            return thumb;
        }
        return null;
    }

    private int getMaxThumbSize(boolean miniProgram) {
        return miniProgram ? MAX_MINI_APP_THUMB_SIZE : MAX_THUMB_SIZE;
    }

    /**
     * Called inside doShare on subscription, before the title and description are set on msg.
     */
    protected abstract void setMediaObject(WXMediaMessage msg, List<String> realFilePath);

    public abstract int getScene();

    /**
     * Cold: nothing is sent until subscription. A missing client or a missing WeChat app ends with
     * an error and finishes the activity. Otherwise a login request with the snsapi_userinfo scope
     * is sent, and the later profile call in doGetToken depends on that scope.
     */
    @Override
    public Observable<AuthResult> doAuth() {
        return Observable.create(new Observable.OnSubscribe<AuthResult>() {
            @Override
            public void call(final Subscriber<? super AuthResult> subscriber) {
                if (api == null) {
                    subscriber.onError(new Throwable(getActivity().getResources().getString(R.string.cs_error_parameter_message)));
                    getActivity().finish();
                    return;
                }
                if (!api.isWXAppInstalled()) {
                    subscriber.onError(new Throwable(getActivity().getResources().getString(R.string.cs_weixinNotInstalledError)));
                    getActivity().finish();
                } else {
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "demo";
                    // A refused send reports a timeout message but leaves the activity open,
                    // unlike the missing-app case.
                    if (!api.sendReq(req)) {
                        subscriber.onError(new Throwable(getActivity().getResources().getString(R.string.cs_LinkTimeOut)));
                    } else {
                        SubscribesManager.getInstance().addSubscribe(subscriber);
                    }
                }
            }
        });
    }

    /**
     * Handles only messages that WeChat sends into the app. Their messageExt goes to the listener
     * registered on ShareController, and nothing happens when no listener is set or the message is
     * null.
     */
    @Override
    public void onReq(BaseReq baseReq) {
        switch (baseReq.getType()) {
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                if (ShareController.getGetMsgFromWexinListener() != null && baseReq instanceof ShowMessageFromWX.Req) {
                    WXMediaMessage wxMsg = ((ShowMessageFromWX.Req) baseReq).message;
                    if (wxMsg != null) {
                        ShareController.getGetMsgFromWexinListener().onGetMsg(wxMsg.messageExt);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Makes two chained requests. The login code is exchanged, with the app id and secret, for a
     * token JSON, and flatMap then uses that token and open id to fetch the profile. A network
     * failure in either request reaches the subscriber as the cause of the Volley error. A full
     * success emits one AuthResult and completes.
     */
    private Observable<AuthResult> doGetToken(final String code) {
        return Observable.create(new Observable.OnSubscribe<JSONObject>() {
            @Override
            public void call(final Subscriber<? super JSONObject> subscriber) {
                // WeChat returned no code, so no request is made and a timeout error is reported.
                if (code == null) {
                    subscriber.onError(new Throwable(getActivity().getString(R.string.cs_LinkTimeOut)));
                    return;
                }
                Map<String, String> query = new HashMap<String, String>();
                query.put("grant_type", "authorization_code");
                query.put("appid", getData().getAppKey());
                query.put("secret", getData().getAppSecret());
                query.put("code", code);
                VolleyTools.getDefaultRequestQueue().add(new UrlQueryRequestBuilder<JSONObject>()
                        .setHttpPath("https://api.weixin.qq.com/sns/oauth2/access_token")
                        .setQueryParams(query)
                        .setParser(new ResponseParser<JSONObject>() {
                            @Override
                            public Response<JSONObject> parse(NetworkResponse response) {
                                try {
                                    // The charset comes from the response headers, with utf-8 used
                                    // when they name none.
                                    String jsonString = new String(response.data,
                                            HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                                    JSONObject json = new JSONObject(jsonString);
                                    // JSON and charset failures become error responses rather than
                                    // thrown exceptions.
                                    return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
                                } catch (JSONException e) {
                                    return Response.error(new ParseError(e));
                                } catch (UnsupportedEncodingException e) {
                                    return Response.error(new ParseError(e));
                                }
                            }
                        }).setErrorListener(new WacErrorListener() {
                            @Override
                            public void onErrorResponse(WacError wacError) {
                                subscriber.onError(wacError.getCause());
                            }
                        }).setResponseListener(new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject json) {
                                subscriber.onNext(json);
                                subscriber.onCompleted();
                            }
                        }).build());
            }
        }).flatMap(new Func1<JSONObject, Observable<AuthResult>>() {
            @Override
            public Observable<AuthResult> call(JSONObject json) {
                final AuthResult result = new AuthResult();
                result.setAuthType(getData().getType());
                // optString and optInt never throw: missing fields yield an empty string or 0. A
                // token reply without these fields still leads to the profile request, with empty
                // values.
                result.setToken(json.optString("access_token"));
                result.setExpiresTime(json.optInt("expires_in"));
                result.setRefreshToken(json.optString("refresh_token"));
                final String openId = json.optString("openid");
                return Observable.create(new Observable.OnSubscribe<AuthResult>() {
                    @Override
                    public void call(final Subscriber<? super AuthResult> subscriber) {
                        Map<String, String> query = new HashMap<String, String>();
                        query.put("access_token", result.getToken());
                        query.put("openid", openId);
                        VolleyTools.getDefaultRequestQueue().add(new UrlQueryRequestBuilder<AuthResult>()
                                .setHttpPath("https://api.weixin.qq.com/sns/userinfo")
                                .setQueryParams(query)
                                .setParser(new ResponseParser<AuthResult>() {
                                    @Override
                                    public Response<AuthResult> parse(NetworkResponse response) {
                                        try {
                                            JSONObject json = new JSONObject(new String(response.data,
                                                    HttpHeaderParser.parseCharset(response.headers, "utf-8")));
                                            // The unionid, not the open id, becomes the source
                                            // account. If unionid or nickname is missing,
                                            // getString throws and the reply becomes a parse
                                            // error.
                                            result.setSourceAccount(json.getString("unionid"));
                                            result.setNickName(json.getString("nickname"));
                                            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
                                        } catch (JSONException e) {
                                            return Response.error(new ParseError(e));
                                        } catch (UnsupportedEncodingException e) {
                                            return Response.error(new ParseError(e));
                                        }
                                    }
                                }).setErrorListener(new WacErrorListener() {
                                    @Override
                                    public void onErrorResponse(WacError wacError) {
                                        subscriber.onError(wacError.getCause());
                                    }
                                }).setResponseListener(new Response.Listener<AuthResult>() {
                                    @Override
                                    public void onResponse(AuthResult authResult) {
                                        subscriber.onNext(authResult);
                                        subscriber.onCompleted();
                                    }
                                }).build());
                    }
                });
            }
        });
    }

    /**
     * Takes the parked subscriber back out of SubscribesManager, ends it according to WeChat's
     * result code, and finishes the activity that hosted the exchange.
     */
    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // A login reply still needs the network exchange. The subscriber is wrapped so the
                // activity finishes on each event, and each event is forwarded only when a
                // subscriber was held.
                if (baseResp instanceof SendAuth.Resp) {
                    final Subscriber<? super AuthResult> subscriber = SubscribesManager.getInstance().removeSubscribe();
                    Subscriber<? super AuthResult> subscriberWrapper = new Subscriber<AuthResult>() {
                        @Override
                        public void onCompleted() {
                            getActivity().finish();
                            if (subscriber != null) {
                                subscriber.onCompleted();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            getActivity().finish();
                            if (subscriber != null) {
                                subscriber.onError(e);
                            }
                        }

                        @Override
                        public void onNext(AuthResult authResult) {
                            getActivity().finish();
                            if (subscriber != null) {
                                subscriber.onNext(authResult);
                            }
                        }
                    };
                    // Subscribing starts the token request; the activity finishes when the profile
                    // result or an error arrives.
                    Observable<AuthResult> observable = doGetToken(((SendAuth.Resp) baseResp).code);
                    observable.subscribe(subscriberWrapper);
                } else {
                    // Any other successful reply is a share result: one AuthResult carrying only
                    // the auth type, then completion.
                    Subscriber<? super AuthResult> subscriber = SubscribesManager.getInstance().removeSubscribe();
                    AuthResult authResult = new AuthResult();
                    authResult.setAuthType(getData().getType());
                    subscriber.onNext(authResult);
                    subscriber.onCompleted();
                    getActivity().finish();
                }
                break;
            // A user cancel completes without an item, matching the QQ classes; a denial and every
            // other code become errors carrying WeChat's error text.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                SubscribesManager.getInstance().removeSubscribe().onCompleted();
                getActivity().finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                SubscribesManager.getInstance().removeSubscribe().onError(new Throwable(baseResp.errStr));
                getActivity().finish();
                break;
            default:
                SubscribesManager.getInstance().removeSubscribe().onError(new Throwable(baseResp.errStr));
                getActivity().finish();
                break;
        }
    }

    /**
     * The hosting activity passes WeChat's callback intent here; the SDK then calls onReq or
     * onResp on this object, and the SDK's result is returned.
     */
    public boolean handleIntent(Intent intent) {
        return api.handleIntent(intent, this);
    }
}
