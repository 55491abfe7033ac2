// Stand-in for the maker's login/register SDK (sign-in service, not served): signed out until a test or run signs a user in.
package com.lanrovan.android.loginregistersdk;

public enum LoginType {
    QQ, SINA, WEIXIN, PHONE
}
