/*
 * onInit receives SDKManager's stored application, extractor and updater, which are null if
 * SDKManager.init has not run.
 */
package com.lanrovan.lib.common.sdk;

import android.app.Application;

/**
 * What SDKManager tells each launcher: onInit and afterInit when it is registered, then onLogin and
 * onLogout.
 */
public interface HostLifecycleCallback {

    void onInit(Application application, HostInfoExtractor hostInfoExtractor, HostInfoUpdater hostInfoUpdater);

    void afterInit(Application application);

    void onLogin();

    void onLogout();
}
