/*
 * Shares to QQ through BaseQQ's mTencent: doShare packs the title, summary, target URL and first
 * image path into a Bundle for shareToQQ.
 */
package com.soltabex.share.auth;

import android.app.Activity;
import android.os.Bundle;

import com.soltabex.share.AuthResult;
import com.soltabex.share.IAuthInfo;

import java.util.List;

import rx.Observable;

public class QQShare extends BaseQQ {

    public QQShare(Activity activity, IAuthInfo data) {
        super(activity, data);
    }

    @Override
    protected Observable<AuthResult> doShare(final List<String> filePath) {
        // Nothing runs until subscription; ShareUiListener receives the subscriber and reports
        // QQ's reply to it.
        return Observable.create(subscriber -> {
            Bundle params = new Bundle();
            params.putString("title", getShareData().getTitle());
            params.putString("summary", getShareData().getDescription());
            params.putString("targetUrl", getShareData().getUrl());
            // The list needs at least one path; an empty list throws IndexOutOfBoundsException.
            params.putString("imageLocalUrl", filePath.get(0));
            mTencent.shareToQQ(getActivity(), params, new ShareUiListener(subscriber));
        });
    }
}
