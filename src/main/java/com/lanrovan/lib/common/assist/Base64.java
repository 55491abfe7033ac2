/*
 * Passes straight to android.util.Base64; the NO_WRAP flag gives one line with no breaks.
 */
package com.lanrovan.lib.common.assist;

/**
 * Base64 with android.util.Base64's flags (0 is DEFAULT: 76-character lines).
 */
public class Base64 {

    public static String encodeToString(byte[] input, int flags) {
        return android.util.Base64.encodeToString(input, flags);
    }
}
