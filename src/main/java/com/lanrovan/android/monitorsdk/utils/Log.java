/*
 * Thin gate over android.util.Log.
 */
package com.lanrovan.android.monitorsdk.utils;

/**
 * The SDK's log; writes only while enabled.
 */
public class Log {

    /**
     * Static and false by default, so nothing is logged until some code sets it.
     */
    public static boolean enabled;

    public static void debug(String tag, String msg) {
        if (enabled) {
            android.util.Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            android.util.Log.i(tag, msg);
        }
    }
}
