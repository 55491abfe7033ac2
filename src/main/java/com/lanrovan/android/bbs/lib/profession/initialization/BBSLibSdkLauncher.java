package com.lanrovan.android.bbs.lib.profession.initialization;

import android.app.Application;

import com.lanrovan.lib.common.sdk.HostInfoExtractor;
import com.lanrovan.lib.common.sdk.HostInfoUpdater;
import com.lanrovan.lib.common.sdk.HostLifecycleCallback;
import com.lanrovan.lib.common.sdk.SDKLauncher;

public class BBSLibSdkLauncher implements SDKLauncher {

    @Override
    public HostLifecycleCallback createCallback() {
        // The forum library has nothing to do at any point of the host's life.
        return new HostLifecycleCallback() {
            @Override
            public void onInit(Application application, HostInfoExtractor hostInfoExtractor, HostInfoUpdater hostInfoUpdater) {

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
