package com.lanrovan.android.workovertime;

public final class BuildConfig {
    public static final Boolean DEBUG_ENABLED = false;
    public static final Boolean TEST_ENABLED = true;
    public static final Boolean STAGING_ENABLED = false;
    public static final Boolean RELEASE_ENABLED = false;
}
