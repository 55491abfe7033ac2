/*
 * Meets the SDKLauncher contract by returning a HostLifecycleCallback whose init, after-init,
 * login and logout hooks are all empty, so these host lifecycle events reach this module but start
 * no work.
 */
package com.lanrovan.guarder.utils;

import android.app.Application;

import com.lanrovan.lib.common.sdk.HostInfoExtractor;
import com.lanrovan.lib.common.sdk.HostInfoUpdater;
import com.lanrovan.lib.common.sdk.HostLifecycleCallback;
import com.lanrovan.lib.common.sdk.SDKLauncher;

public class GuarderSDKLauncher implements SDKLauncher {

    @Override
    public HostLifecycleCallback createCallback() {
        // Each call to createCallback builds a new callback instance.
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
