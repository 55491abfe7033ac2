// Stand-in for the maker's web container SDK (not served): a web activity that runs the registered middlewares.
package com.android.wacai.webview;

public class WebViewHost {

    private final NavBar navBar;

    WebViewHost(NavBar navBar) {
        this.navBar = navBar;
    }

    public NavBar getNavBar() {
        return navBar;
    }
}
