/*
 * Builds a QZone share request from the inherited share data and the given image paths, and sends
 * it only when the returned Observable is subscribed. The outcome reaches the subscriber through
 * ShareUiListener.
 */
package com.soltabex.share.auth;

import android.app.Activity;
import android.os.Bundle;

import com.soltabex.share.AuthResult;
import com.soltabex.share.IAuthInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class QZoneShare extends BaseQQ {

    public QZoneShare(Activity activity, IAuthInfo data) {
        super(activity, data);
    }

    @Override
    protected Observable<AuthResult> doShare(final List<String> filePath) {
        return Observable.create(subscriber -> {
            Bundle params = new Bundle();
            params.putString("title", getShareData().getTitle());
            params.putString("summary", getShareData().getDescription());
            params.putString("targetUrl", getShareData().getUrl());
            // Every path is sent, not only the first. The list is copied because Bundle stores
            // string lists only as ArrayList.
            params.putStringArrayList("imageUrl", new ArrayList<>(filePath));
            mTencent.shareToQzone(getActivity(), params, new ShareUiListener(subscriber));
        });
    }
}
