package com.lanrovan.android.bbs.lib.profession.config;

/**
 * Holds the forum library's pre-cover flag.
 */
public class BBSLibConfig {

    private static boolean preCover;

    public static void setPreCover(boolean preCover) {
        BBSLibConfig.preCover = preCover;
    }
}
