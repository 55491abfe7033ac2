// Stand-in for the maker's web container SDK (not served): a web activity that runs the registered middlewares.
package com.android.wacai.webview;

import android.app.Application;

import com.lanrovan.lib.common.sdk.HostInfoExtractor;
import com.lanrovan.lib.common.sdk.HostInfoUpdater;
import com.lanrovan.lib.common.sdk.HostLifecycleCallback;
import com.lanrovan.lib.common.sdk.SDKLauncher;

public class WebViewSDKLauncher implements SDKLauncher {

    @Override
    public HostLifecycleCallback createCallback() {
        return new HostLifecycleCallback() {
            @Override
            public void onInit(Application application, HostInfoExtractor extractor, HostInfoUpdater updater) {
            }

            @Override
            public void afterInit(Application application) {
            }

            @Override
            public void onLogin() {
            }

            @Override
            public void onLogout() {
            }
        };
    }
}
