// Stand-in for the maker's login/register SDK (sign-in service, not served): signed out until a test or run signs a user in.
package com.lanrovan.android.loginregistersdk;

public class LrApplication {

    private static String userHost;
    private static String webHost;
    private static ILoginRegisterCallback callback;

    public static void setUserHost(String host) {
        userHost = host;
    }

    public static void setWebHost(String host) {
        webHost = host;
    }

    public static void setLoginRegisterCallback(ILoginRegisterCallback loginRegisterCallback) {
        callback = loginRegisterCallback;
    }

    public static ILoginRegisterCallback getLoginRegisterCallback() {
        return callback;
    }
}
