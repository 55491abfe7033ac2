/*
 * Argument check that rejects null or "" with an IllegalArgumentException carrying the given
 * message. A string of spaces passes. The value is returned, so a check can wrap an assignment.
 */
package com.lanrovan.android.monitorsdk.utils;

import android.text.TextUtils;

public class Preconditions {

    public static String checkNotEmpty(String value, String message) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException(message);
        }
        return value;
    }
}
