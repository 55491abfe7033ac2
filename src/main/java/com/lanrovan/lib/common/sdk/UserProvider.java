/*
 * The token source for SDKs; SDKManager.getUserProvider returns the TokenManager.
 */
package com.lanrovan.lib.common.sdk;

public interface UserProvider {

    String getToken();
}
