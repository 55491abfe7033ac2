/*
 * Writes a CrashData's three values into the guarder_recovery preferences under crash_count,
 * crashed and fixed, overwriting the last save.
 */
package com.lanrovan.guarder.tools;

import android.content.Context;

import com.lanrovan.guarder.core.CrashData;
import com.lanrovan.guarder.core.Recovery;

public class RecoverySharedPrefsUtil {

    private static final String PREFS_NAME = "guarder_recovery";

    /**
     * Saves at once, because the process is ended right after.
     */
    public static void save(CrashData data) {
        // Recovery.install must have run first; before it, getApplication is null and this throws
        // NullPointerException.
        Recovery.getInstance().getApplication()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt("crash_count", data.getCrashCount())
                .putBoolean("crashed", data.isCrashed())
                .putBoolean("fixed", data.isFixed())
                .commit();
    }
}
