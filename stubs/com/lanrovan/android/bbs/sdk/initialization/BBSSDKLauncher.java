// Stand-in for the maker's forum SDK (not served): passes every page event on.
package com.lanrovan.android.bbs.sdk.initialization;

import android.app.Application;

import com.lanrovan.lib.common.sdk.HostInfoExtractor;
import com.lanrovan.lib.common.sdk.HostInfoUpdater;
import com.lanrovan.lib.common.sdk.HostLifecycleCallback;
import com.lanrovan.lib.common.sdk.SDKLauncher;

public class BBSSDKLauncher implements SDKLauncher {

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
