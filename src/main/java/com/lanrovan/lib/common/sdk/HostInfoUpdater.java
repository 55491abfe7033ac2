/*
 * The host implements this and passes it to SDKManager.init and to each callback's onInit.
 */
package com.lanrovan.lib.common.sdk;

/**
 * What the SDKs push to the host.
 */
public interface HostInfoUpdater {

    void onLog(int logLevel, String logMessage);

    void logError(Throwable throwable);
}
