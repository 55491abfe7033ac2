/*
 * Sends login and logout events from native code to the React Native JavaScript layer through the
 * device event emitter. On login, notifyUserLogin takes the current React activity and fetches the
 * nickname asynchronously through a neutron route wrapped in an rx Observable. emitLoginSuccess
 * then builds a userInfo map from the user manager and the SDK app info and emits it. Logout emits
 * an event with no payload. The activity lookup and every emit are skipped while no React context
 * exists.
 */
package com.lanrovan.android.workovertime.notification;

import android.app.Activity;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.lanrovan.android.loginregistersdk.UserManager;
import com.lanrovan.android.neutron.NeutronManage;
import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.android.rn.bridge.ReactBridgeSDK;
import com.lanrovan.android.workovertime.utils.NeutronLaunchUtils;
import com.lanrovan.lib.common.sdk.SDKManager;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class ReactNativeNotification {

    public ReactNativeNotification() {

    }


    /**
     * Without a current activity, nothing is fetched or emitted.
     */
    public static void notifyUserLogin() {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            // No scheduler is applied, so emitLoginSuccess runs on whatever thread delivers the
            // neutron callback.
            fetchNickNameObservable(activity)
                    .subscribe(nickName -> emitLoginSuccess(nickName),
                            error -> handleError(error));

        }
    }

    private static void emitLoginSuccess(final String nickName) {

        // The React context is looked up again here because it may have disappeared while the
        // nickname was being fetched.
        ReactContext reactContext = ReactBridgeSDK.getReactNativeHost().getReactInstanceManager()
                .getCurrentReactContext();

        if (reactContext != null) {
            WritableNativeMap map = new WritableNativeMap();
            WritableNativeMap userMap = new WritableNativeMap();
            // The boolean and the uid are turned into strings by concatenation, so every field
            // reaches JavaScript as a string; for example, true becomes "true".
            userMap.putString("isMobileBind", UserManager.getInstance().getUserInfo().isMobileBind() + "");
            userMap.putString("mobileNum", UserManager.getInstance().getUserInfo().getMobile());
            userMap.putString("nickName", nickName);
            userMap.putString("token", SDKManager.getInstance().getAppInfo().getToken());
            userMap.putString("uid", SDKManager.getInstance().getAppInfo().getUid() + "");

            map.putMap("userInfo", userMap);
            reactContext.getJSModule(
                    DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(
                    "JJB_UserLoginSuccess", map);
        }
    }

    private static void handleError(Throwable error) {
        // Failures to fetch the user info are ignored.
    }


    /**
     * Unlike login, this needs no activity or fetch and sends a null payload.
     */
    public static void emitLogoutSuccess() {

        ReactContext reactContext = ReactBridgeSDK.getReactNativeHost().getReactInstanceManager()
                .getCurrentReactContext();

        if (reactContext != null) {
            reactContext.getJSModule(
                    DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(
                    "JJB_UserLogoutSuccess", null);
        }
    }

    private static Observable<String> fetchNickNameObservable(final Activity activity) {
        // Observable.create defers the neutron launch until subscription, and each new
        // subscription starts another fetch.
        return Observable.create(subscriber -> fetchNickName(activity, subscriber));
    }


    static void fetchNickName(Activity activity, Subscriber subscriber) {
        NeutronManage.getInstance().launch(NeutronLaunchUtils
                .createBundleWithCallback(activity, "nt://sdk-user/getuserinfo",
                        new INeutronCallBack<Object>() {
                            @Override
                            public void onDone(Object result) {

                                // A String result is parsed as JSON, and a missing nickName
                                // becomes "", so onNext always receives a non-null string. A
                                // non-String result or malformed JSON ends in onError, which
                                // notifyUserLogin passes to handleError.
                                if (result instanceof String) {
                                    try {
                                        JSONObject jsonObject = new JSONObject((String) result);
                                        String nickName = jsonObject.optString("nickName", "");
                                        subscriber.onNext(nickName);
                                        subscriber.onCompleted();
                                    } catch (JSONException e) {
                                        subscriber.onError(e);
                                    }

                                } else {
                                    subscriber.onError(new Exception("无法解析返回参数"));
                                }
                            }

                            @Override
                            public void onError(Error error) {
                                subscriber.onError(error);
                            }
                        }));

    }

    private static Activity getCurrentActivity() {

        ReactContext reactContext = ReactBridgeSDK.getReactNativeHost().getReactInstanceManager()
                .getCurrentReactContext();

        // getCurrentActivity can itself return null when no activity is attached.
        return reactContext == null ? null : reactContext.getCurrentActivity();
    }
}
