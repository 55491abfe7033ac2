/*
 * Writes error logs through android.util.Log only while the static flag is set; a null message is
 * logged as empty.
 */
package com.lanrovan.lib.common.assist;

/**
 * Logging for the SDKs, written only while debug is on.
 */
public class Log {
    public static boolean debug;

    public static void e(String tag, String msg, Throwable tr) {
        if (debug) {
            android.util.Log.e(tag, msg == null ? "" : msg, tr);
        }
    }
}
