/*
 * The host implements this and passes it to SDKManager.init; AppInfo reads the user id, login and
 * debug state through it.
 */
package com.lanrovan.lib.common.sdk;

/**
 * What the SDKs pull from the host.
 */
public interface HostInfoExtractor {

    long getUserId();

    String getUserName();

    String getUserAvatar();

    String getUserPhone();

    boolean isDebugMode();

    boolean isLoggedIn();
}
