package com.lanrovan.android.bbs.lib.profession.config;

/**
 * Holds whether the forum runs against its staging hosts.
 */
public class BBSHostConfig {

    private static boolean staging;

    public static void setStaging(boolean staging) {
        BBSHostConfig.staging = staging;
    }
}
