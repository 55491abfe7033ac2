/*
 * Adds QQ login, and an adapter for QQ share callbacks, to AuthBase using the Tencent SDK. The
 * constructor creates the Tencent client from the app key. doAuth returns a cold Observable that,
 * when subscribed, logs out any live session, logs in, then asks for the user's profile to add a
 * nickname. A login emits one AuthResult and completes, errors on a nonzero ret, and completes
 * empty on cancel. ShareUiListener maps share callbacks onto a subscriber with the same
 * conventions.
 */
package com.soltabex.share.auth;

import android.app.Activity;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.soltabex.share.AuthResult;
import com.soltabex.share.IAuthInfo;
import com.soltabex.share.R;

import org.json.JSONObject;
import org.json.JSONTokener;

import rx.Observable;
import rx.Subscriber;

public abstract class BaseQQ extends AuthBase {
    /**
     * Created once in the constructor and shared by doAuth and by subclasses.
     */
    protected Tencent mTencent;

    /**
     * Each instance is bound to the one subscriber given to it, and every callback ends that
     * subscriber's stream.
     */
    protected class ShareUiListener implements IUiListener {
        public Subscriber<? super AuthResult> subscriber;

        public ShareUiListener(Subscriber<? super AuthResult> subscriber) {
            this.subscriber = subscriber;
        }

        @Override
        public void onCancel() {
            // A cancel completes without an item, so callers tell it apart from success only by
            // the missing AuthResult.
            subscriber.onCompleted();
        }

        @Override
        public void onComplete(Object value) {
            // The reply text is parsed as JSON, and ret 0 means success. A nonzero ret, a missing
            // ret or unparsable text all become an error whose message is the raw reply.
            try {
                JSONTokener jsonParser = new JSONTokener(value.toString());
                JSONObject jo = new JSONObject(jsonParser);
                int result = jo.getInt("ret");
                if (result == 0) {
                    AuthResult authResult = new AuthResult();
                    authResult.setAuthType(getData().getType());
                    subscriber.onNext(authResult);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new Throwable(value.toString()));
                }
            } catch (Exception e) {
                subscriber.onError(new Throwable(value.toString()));
            }
        }

        @Override
        public void onError(UiError uiError) {
            subscriber.onError(new Throwable(uiError.errorMessage));
        }
    }

    public BaseQQ(Activity activity, IAuthInfo data) {
        super(activity, data);

        mTencent = Tencent.createInstance(getData().getAppKey(), activity);
    }


    @Override
    public Observable<AuthResult> doAuth() {

        return Observable.create(new Observable.OnSubscribe<AuthResult>() {
            @Override
            public void call(final Subscriber<? super AuthResult> subscriber) {
                // With no client the subscriber gets a localised parameter error at once and no
                // login is attempted.
                if (mTencent == null) {
                    subscriber.onError(new Throwable(getActivity().getString(R.string.cs_error_parameter_message)));
                    return;
                }
                // Logging out a live session first makes the login run again, so the open id and
                // token set below belong to the account chosen now.
                if (mTencent.isSessionValid()) {
                    mTencent.logout(getActivity());
                }
                mTencent.login(getActivity(), "all", new IUiListener() {
                    @Override
                    public void onComplete(Object values) {
                        try {
                            JSONTokener jsonParser = new JSONTokener(values.toString());
                            JSONObject jo = new JSONObject(jsonParser);
                            int result = jo.getInt("ret");
                            if (result == 0) {
                                // Final so the nested profile listener can add the nickname to
                                // this same object before emitting it.
                                final AuthResult authResult = new AuthResult();
                                authResult.setAuthType(getData().getType());
                                authResult.setSourceAccount(mTencent.getOpenId());
                                authResult.setToken(mTencent.getAccessToken());
                                authResult.setExpiresTime(mTencent.getExpiresIn());
                                // The profile request uses the QQ token from the login that just
                                // finished.
                                UserInfo userInfo = new UserInfo(getActivity(), mTencent.getQQToken());
                                userInfo.getUserInfo(new IUiListener() {
                                    @Override
                                    public void onComplete(Object response) {
                                        try {
                                            JSONTokener jsonParser = new JSONTokener(response.toString());
                                            JSONObject jo = new JSONObject(jsonParser);
                                            int result = jo.getInt("ret");
                                            // The nickname is optional. A nonzero ret, bad JSON, a
                                            // profile error and a cancel all still emit the login
                                            // result, only without a nickname.
                                            if (result == 0) {
                                                String name = jo.getString("nickname");
                                                authResult.setNickName(name);
                                            }
                                            subscriber.onNext(authResult);
                                            subscriber.onCompleted();
                                        } catch (Exception e) {
                                            subscriber.onNext(authResult);
                                            subscriber.onCompleted();
                                        }
                                    }

                                    @Override
                                    public void onError(UiError uiError) {
                                        subscriber.onNext(authResult);
                                        subscriber.onCompleted();
                                    }

                                    @Override
                                    public void onCancel() {
                                        subscriber.onNext(authResult);
                                        subscriber.onCompleted();
                                    }
                                });
                            } else {
                                // A failed login reports the msg field; if msg is absent,
                                // getString throws and the catch below reports that exception's
                                // message instead.
                                subscriber.onError(new Throwable(jo.getString("msg")));
                            }
                        } catch (Exception e) {
                            subscriber.onError(new Throwable(e.getMessage()));
                        }
                    }

                    @Override
                    public void onError(UiError uiError) {
                        subscriber.onError(new Throwable(uiError.errorMessage));
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling the login completes the stream without an item.
                        subscriber.onCompleted();
                    }
                });
            }
        });
    }
}
