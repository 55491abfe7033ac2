/*
 * Picks one build environment from the BuildConfig flags, checked in the order DEBUG, TEST,
 * STAGING.
 */
package com.lanrovan.android.workovertime.utils;

import com.lanrovan.android.workovertime.BuildConfig;

/**
 * Maps BuildConfig's flags to one environment; the first flag set wins, and none set means RELEASE.
 */
public class EnvUtils {

    public enum EnvType {
        DEBUG, TEST, STAGING, RELEASE
    }

    public static EnvType getEnvType() {
        // Boolean.TRUE.equals treats a null or false flag as unset. With TEST and STAGING both
        // true, the result is TEST.
        if (Boolean.TRUE.equals(BuildConfig.DEBUG_ENABLED)) {
            return EnvType.DEBUG;
        }
        if (Boolean.TRUE.equals(BuildConfig.TEST_ENABLED)) {
            return EnvType.TEST;
        }
        if (Boolean.TRUE.equals(BuildConfig.STAGING_ENABLED)) {
            return EnvType.STAGING;
        }
        return EnvType.RELEASE;
    }
}
