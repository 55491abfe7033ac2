/*
 * Credentials for one channel, looked up by its AuthType.
 */
package com.soltabex.share;

public interface IAuthInfo {
    AuthType getType();

    String getAppKey();

    String getAppSecret();
}
