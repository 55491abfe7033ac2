// Stand-in for the maker's login/register SDK (sign-in service, not served): signed out until a test or run signs a user in.
package com.lanrovan.android.loginregistersdk;

public class UserInfo {

    private final String mobile;

    UserInfo(String mobile) {
        this.mobile = mobile;
    }

    public boolean isMobileBind() {
        return !mobile.isEmpty();
    }

    public String getMobile() {
        return mobile;
    }
}
