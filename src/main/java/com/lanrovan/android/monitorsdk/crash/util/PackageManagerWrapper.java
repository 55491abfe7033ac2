package com.lanrovan.android.monitorsdk.crash.util;

import android.content.Context;
import android.content.pm.PackageInfo;

public class PackageManagerWrapper {
    private Context context;

    public PackageManagerWrapper(Context context) {
        this.context = context;
    }

    /**
     * Null on any failure.
     */
    public PackageInfo getPackageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Throwable e) {
            return null;
        }
    }
}
