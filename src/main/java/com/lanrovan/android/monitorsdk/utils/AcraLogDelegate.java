/*
 * Routes warnings at debug level, so they show only while Log.enabled is set.
 */
package com.lanrovan.android.monitorsdk.utils;

/**
 * The crash package's log, handed on to the SDK's Log.
 */
public class AcraLogDelegate {

    public void w(String tag, String msg) {
        Log.debug(tag, msg);
    }
}
