// Stand-in for the maker's web container SDK (not served): a web activity that runs the registered middlewares.
package com.android.wacai.webview.utils;

public class WvStringUtils {

    public static String safeString(String s) {
        return s == null ? "" : s;
    }
}
