// Stand-in for the maker's login/register SDK (sign-in service, not served): signed out until a test or run signs a user in.
package com.lanrovan.android.loginregistersdk;

import com.soltabex.share.IAuthInfo;

public interface ILoginRegisterCallback {

    IAuthInfo getAuthInfo(LoginType loginType);

    void onLogout();

    void onUserChange(String previousUserId, String userId);
}
