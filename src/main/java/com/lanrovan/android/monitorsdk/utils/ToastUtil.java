/*
 * Holds a single global silent flag that defaults to false; nothing in this class reads it.
 */
package com.lanrovan.android.monitorsdk.utils;

public class ToastUtil {

    public static boolean silent;
}
