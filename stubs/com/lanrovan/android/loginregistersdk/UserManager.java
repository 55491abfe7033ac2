// Stand-in for the maker's login/register SDK (sign-in service, not served): signed out until a test or run signs a user in.
package com.lanrovan.android.loginregistersdk;

import com.lanrovan.lib.common.sdk.SDKManager;

public class UserManager {

    private static final UserManager instance = new UserManager();

    private User user = new User(0, "");
    private UserInfo userInfo = new UserInfo("");
    private boolean login;

    public static UserManager getInstance() {
        return instance;
    }

    public User getUser() {
        return user;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public String getAvatar() {
        return "";
    }

    public String getPhone() {
        return userInfo.getMobile();
    }

    public boolean isLogin() {
        return login;
    }

    /**
     * Only a test's or run's own call signs a user in; the registered callback hears of it as from the SDK.
     */
    public void signIn(long id, String name, String mobile, String token) {
        String previous = login ? String.valueOf(user.getId()) : "";
        user = new User(id, name);
        userInfo = new UserInfo(mobile);
        login = true;
        SDKManager.getInstance().getTokenManager().setAccessToken(token);
        if (LrApplication.getLoginRegisterCallback() != null) {
            LrApplication.getLoginRegisterCallback().onUserChange(previous, String.valueOf(id));
        }
    }

    public void signOut() {
        user = new User(0, "");
        userInfo = new UserInfo("");
        login = false;
        SDKManager.getInstance().getTokenManager().setAccessToken("");
        if (LrApplication.getLoginRegisterCallback() != null) {
            LrApplication.getLoginRegisterCallback().onLogout();
        }
    }
}
