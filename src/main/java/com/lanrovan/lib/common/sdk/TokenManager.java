/*
 * Also serves as the UserProvider, so getToken and getAccessToken read the same field.
 */
package com.lanrovan.lib.common.sdk;

/**
 * Holds the access token in memory; it starts empty until a login SDK sets it.
 */
public class TokenManager implements UserProvider {
    /**
     * volatile, so a token set on one thread is seen by reads on others; a null token is stored as
     * empty.
     */
    private volatile String accessToken = "";

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken == null ? "" : accessToken;
    }

    @Override
    public String getToken() {
        return getAccessToken();
    }
}
