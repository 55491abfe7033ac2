package com.lanrovan.lib.common.sdk;

import android.app.Application;

/**
 * What SDKManager tells each launcher: a(app, extractor, updater) on init, a(app) right after,
 * g_() on login and b() on logout.
 */
public interface HostLifecycleCallback {

    void a(Application application, HostInfoExtractor hostInfoExtractor, HostInfoUpdater hostInfoUpdater);

    void a(Application application);

    void g_();

    void b();
}
