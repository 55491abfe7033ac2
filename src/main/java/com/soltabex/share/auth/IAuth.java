/*
 * share starts sharing without returning a result; doAuth returns the sign-in outcome as an
 * Observable.
 */
package com.soltabex.share.auth;

import com.soltabex.share.AuthResult;
import com.soltabex.share.ShareData;

import rx.Observable;

public interface IAuth {
    void share(ShareData data);

    Observable<AuthResult> doAuth();
}
