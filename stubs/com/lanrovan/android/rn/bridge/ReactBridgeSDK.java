// Stand-in for the maker's React Native bridge SDK (React Native cannot run on a JVM): one context that tracks the resumed activity.
package com.lanrovan.android.rn.bridge;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.ReactContext;

public class ReactBridgeSDK {

    private static ReactConfiguration configuration;
    private static ReactNativeHost reactNativeHost;

    public static void setConfiguration(ReactConfiguration reactConfiguration) {
        configuration = reactConfiguration;
    }

    public static void init(Application application) {
        final ReactContext reactContext = new ReactContext(application);
        reactNativeHost = new ReactNativeHost(new ReactInstanceManager(reactContext));
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                reactContext.onHostResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (reactContext.getCurrentActivity() == activity) {
                    reactContext.onHostDestroy();
                }
            }
        });
    }

    public static ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }
}
