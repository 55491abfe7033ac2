/*
 * Turns a ShareJsonData into a ShareData and a list of channels, then either starts one channel's
 * IAuth at once or shows a picker dialog. start parks the result subscriber in SubscribesManager
 * so the share can complete it later. A bad channel errors at once, and a cancelled picker
 * completes with no value.
 */
package com.soltabex.share;

import android.app.Activity;
import android.app.AlertDialog;

import com.soltabex.share.auth.IAuth;
import com.soltabex.share.auth.QQShare;
import com.soltabex.share.auth.QZoneShare;
import com.soltabex.share.auth.WeiXinCircleShare;
import com.soltabex.share.auth.WeiXinShare;
import com.soltabex.share.util.AuthInfoRegister;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.observers.Subscribers;
import rx.subjects.ReplaySubject;

public class ShareController {
    /**
     * Labels indexed by AuthType ordinal; they must keep the enum's order and length.
     */
    private static final String[] CHANNEL_NAMES = {"QQ", "QQ空间", "新浪微博", "微信好友", "微信朋友圈"};

    private static GetMsgFromWexinListener sGetMsgFromWexinListener;

    public interface GetMsgFromWexinListener {
        void onGetMsg(String messageExt);
    }

    public static GetMsgFromWexinListener getGetMsgFromWexinListener() {
        return sGetMsgFromWexinListener;
    }

    /**
     * Starts sharing at once, on the main thread. Channels are AuthType ordinals: one channel shares there, more let
     * the user pick, none offers every channel that has a share. The returned Observable replays the result.
     */
    public static Observable<AuthResult> share(final Activity activity, ShareJsonData data) {
        final ShareData shareData = new ShareData(data.getTitle(), data.getDescription(), data.getImage(), data.getUrl());
        // The replay lets a caller who subscribes after the result, or after an immediate error,
        // still receive it.
        ReplaySubject<AuthResult> result = ReplaySubject.create();
        final Subscriber<AuthResult> subscriber = Subscribers.from(result);
        final List<AuthType> types = new ArrayList<>();
        List<String> names = new ArrayList<>();
        if (data.getChannelList() == null || data.getChannelList().isEmpty()) {
            for (AuthType type : AuthType.values()) {
                // start builds no share for Sina Weibo, so the default list leaves it out.
                if (type != AuthType.TYPE_SINA_WEIBO) {
                    types.add(type);
                    names.add(CHANNEL_NAMES[type.ordinal()]);
                }
            }
        } else {
            for (Integer channel : data.getChannelList()) {
                // An unknown or null number stays in the list as a null type labelled with the
                // number, e.g. 7 shows as 7 and errors if picked. types and names share indices,
                // so which maps back to the right type.
                boolean known = channel != null && channel >= 0 && channel < AuthType.values().length;
                types.add(known ? AuthType.values()[channel] : null);
                names.add(known ? CHANNEL_NAMES[channel] : String.valueOf(channel));
            }
        }
        // A single channel skips the dialog. For example, [2] goes straight to start, which has no
        // Sina Weibo branch and so errors.
        if (types.size() == 1) {
            start(activity, types.get(0), shareData, subscriber);
        } else {
            // Cancelling the dialog completes the result with no value.
            new AlertDialog.Builder(activity)
                    .setItems(names.toArray(new String[0]),
                            (dialog, which) -> start(activity, types.get(which), shareData, subscriber))
                    .setOnCancelListener(dialog -> subscriber.onCompleted())
                    .show();
        }
        return result.asObservable();
    }

    private static void start(Activity activity, AuthType type, ShareData data, Subscriber<AuthResult> subscriber) {
        IAuthInfo info = AuthInfoRegister.getInstance().get(type);
        IAuth share = null;
        if (type == AuthType.TYPE_WEIXIN) {
            share = new WeiXinShare(activity, info);
        } else if (type == AuthType.TYPE_WEIXIN_CIRCLE) {
            share = new WeiXinCircleShare(activity, info);
        } else if (type == AuthType.TYPE_QQ) {
            share = new QQShare(activity, info);
        } else if (type == AuthType.TYPE_QQ_ZONE) {
            share = new QZoneShare(activity, info);
        }
        // An unsupported or null type errors at once and never reaches SubscribesManager.
        if (share == null) {
            subscriber.onError(new Throwable(activity.getString(R.string.cs_error_parameter_message)));
            return;
        }
        // The subscriber is registered before sharing starts, so the code that later reports the
        // result can find it. This replaces any subscriber still waiting from an earlier share.
        SubscribesManager.getInstance().addSubscribe(subscriber);
        share.share(data);
    }
}
