/*
 * Fetches the extractor from SDKManager on every call, so values follow the host's current state.
 * Before init or without an extractor, debug is false and uid is 0.
 */
package com.lanrovan.lib.common.sdk;

/**
 * A live view of the host for the SDKs.
 */
public class AppInfo {
    private final SDKManager manager;

    AppInfo(SDKManager manager) {
        this.manager = manager;
    }

    public boolean isDebug() {
        HostInfoExtractor extractor = manager.getHostInfoExtractor();
        return extractor != null && extractor.isDebugMode();
    }

    public boolean isDebugEnvironment() {
        return isDebug();
    }

    public long getUid() {
        HostInfoExtractor extractor = manager.getHostInfoExtractor();
        // A logged-out user also reads as 0.
        return extractor != null && extractor.isLoggedIn() ? extractor.getUserId() : 0;
    }

    public long getUserId() {
        return getUid();
    }

    public String getToken() {
        return manager.getTokenManager().getAccessToken();
    }
}
