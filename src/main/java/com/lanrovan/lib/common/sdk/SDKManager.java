/*
 * A process-wide singleton holding the host's Application, extractor and updater, plus one AppInfo
 * and one TokenManager that every SDK shares. registerLaunchers turns launcher classes into
 * callbacks, starts each at once and keeps it. notifyLogin and notifyLogout then pass state
 * changes to all kept callbacks in registration order. Platform, app key and version are read from
 * the package manager on each call.
 */
package com.lanrovan.lib.common.sdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The hub every SDK asks for the host. The host calls init once and registers launchers after it;
 * each new launcher's callback is started when it is registered.
 */
public class SDKManager {
    private static final SDKManager INSTANCE = new SDKManager();

    /**
     * Null until init; until then getContext returns null and the meta-data readers return 0 or
     * empty.
     */
    private Application application;
    private HostInfoExtractor hostInfoExtractor;
    private HostInfoUpdater hostInfoUpdater;
    private final AppInfo appInfo = new AppInfo(this);
    private final TokenManager tokenManager = new TokenManager();
    /**
     * Holds the classes already seen, so a class listed twice, in one call or across calls, is
     * started only once.
     */
    private final Set<Class<? extends SDKLauncher>> launcherClasses = new HashSet<>();
    /**
     * Callbacks in registration order; guarded by this object's lock.
     */
    private final List<HostLifecycleCallback> callbacks = new ArrayList<>();

    SDKManager() {
    }

    public static SDKManager getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the three host references; callbacks already started keep what they were given.
     */
    public synchronized void init(Application app, HostInfoExtractor extractor, HostInfoUpdater updater) {
        this.application = app;
        this.hostInfoExtractor = extractor;
        this.hostInfoUpdater = updater;
    }

    public synchronized void registerLaunchers(List<Class<? extends SDKLauncher>> launchers) {
        for (Class<? extends SDKLauncher> clazz : launchers) {
            if (!launcherClasses.add(clazz)) {
                continue;
            }
            HostLifecycleCallback callback;
            try {
                // newInstance needs an accessible no-arg constructor; without one, registration
                // fails with IllegalArgumentException.
                callback = clazz.newInstance().createCallback();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalArgumentException("Cannot create launcher " + clazz.getName(), e);
            }
            callbacks.add(callback);
            // This runs while the lock is held, so onInit and afterInit must not wait on another
            // thread that needs this manager's synchronized methods.
            start(callback);
        }
    }

    private void start(HostLifecycleCallback callback) {
        callback.onInit(application, hostInfoExtractor, hostInfoUpdater);
        callback.afterInit(application);
    }

    public void notifyLogin() {
        // Loops over a copy taken under the lock and calls out without holding it. A callback may
        // register launchers without disturbing this loop, but those are not told of this login.
        for (HostLifecycleCallback callback : snapshot()) {
            callback.onLogin();
        }
    }

    public void notifyLogout() {
        for (HostLifecycleCallback callback : snapshot()) {
            callback.onLogout();
        }
    }

    private synchronized List<HostLifecycleCallback> snapshot() {
        return new ArrayList<>(callbacks);
    }

    public Context getContext() {
        return application;
    }

    public HostInfoExtractor getHostInfoExtractor() {
        return hostInfoExtractor;
    }

    public HostInfoUpdater getHostInfoUpdater() {
        return hostInfoUpdater;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public AppInfo getHostInfo() {
        return appInfo;
    }

    public TokenManager getTokenManager() {
        return tokenManager;
    }

    public UserProvider getUserProvider() {
        return tokenManager;
    }

    public int getPlatform() {
        Bundle metaData = getMetaData();
        // Comes from the application's meta-data; 0 when the entry is missing or before init.
        return metaData == null ? 0 : metaData.getInt("LANROVAN_PLATFORM", 0);
    }

    public String getAppKey() {
        Bundle metaData = getMetaData();
        // Uses get rather than getString because a meta-data value may be stored as a number, e.g.
        // 12345 becomes "12345".
        Object value = metaData == null ? null : metaData.get("LANROVAN_APP_KEY");
        return value == null ? "" : String.valueOf(value);
    }

    public String getAppVersion() {
        if (application == null) {
            return "";
        }
        try {
            String versionName = application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private Bundle getMetaData() {
        if (application == null) {
            return null;
        }
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
