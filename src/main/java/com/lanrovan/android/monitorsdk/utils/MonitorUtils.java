/*
 * Stateless helpers for the monitor SDK. They read connectivity, the launcher activity and device
 * or app values, turn a Throwable into a report field, and format a map. Every reader catches
 * Throwable and falls back to null, "" or the default value, so callers never see an exception.
 */
package com.lanrovan.android.monitorsdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.lanrovan.android.monitorsdk.crash.util.PackageManagerWrapper;
import com.lanrovan.android.monitorsdk.data.ReportField;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

public class MonitorUtils {

    /**
     * Returns null without a context or an active network, and on any failure.
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm.getActiveNetworkInfo();
        } catch (Throwable e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo ni = getActiveNetworkInfo(context);
        // A network that is only connecting counts as unavailable.
        return ni != null && ni.isConnected();
    }

    public static String getLauncherActivity(Context context) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            return intent.getComponent().getClassName();
        } catch (Throwable e) {
            // Also the path when the package has no launch intent, since getComponent then fails
            // on null.
            return null;
        }
    }

    /**
     * Device and app values of a report. Any other field, or a failure, gives "".
     */
    public static String getReportFieldValue(Context context, ReportField field) {
        try {
            switch (field) {
                case DEVICE_ID:
                    return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                case APP_VERSION_NAME:
                    return new PackageManagerWrapper(context).getPackageInfo().versionName;
                case PACKAGE_NAME:
                    return context.getPackageName();
                case PHONE_MODEL:
                    return Build.MODEL;
                case BRAND:
                    return Build.BRAND;
                case USER_CRASH_DATE:
                    // Wall-clock millis at the time of the call, not at the time of the crash.
                    return String.valueOf(System.currentTimeMillis());
                case AVAILABLE_MEM_SIZE:
                case TOTAL_MEM_SIZE:
                    ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                    ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
                    // Both memory fields come from one MemoryInfo read and differ only in the
                    // member picked.
                    return String.valueOf(field == ReportField.TOTAL_MEM_SIZE ? info.totalMem : info.availMem);
                default:
                    return "";
            }
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * STACK_TRACE is the printed stack trace, causes included. STACK_TRACE_HASH hashes only class
     * and method names, so one crash site always gives one hash.
     */
    public static String getThrowableField(ReportField field, Throwable t, String defaultValue) {
        if (t == null) {
            return defaultValue;
        }
        if (field == ReportField.STACK_TRACE) {
            StringWriter writer = new StringWriter();
            t.printStackTrace(new PrintWriter(writer));
            // Includes the message and line numbers of each frame, so two throws from the same
            // site can differ here.
            return writer.toString();
        }
        if (field == ReportField.STACK_TRACE_HASH) {
            StringBuilder sb = new StringBuilder();
            for (Throwable cause = t; cause != null; cause = cause.getCause()) {
                sb.append(cause.getClass().getName()).append('\n');
                for (StackTraceElement element : cause.getStackTrace()) {
                    // Messages and line numbers are left out, so throws along the same call path
                    // with different messages give the same text. The cause chain is walked
                    // outward from t.
                    sb.append(element.getClassName()).append('.').append(element.getMethodName()).append('\n');
                }
            }
            // String.hashCode is 32-bit, so the result is at most eight hex digits with no leading
            // zeros; for example, a hashCode of -1 gives "ffffffff". Distinct traces can collide.
            return Integer.toHexString(sb.toString().hashCode());
        }
        return defaultValue;
    }

    public static String mapToString(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // Each entry becomes "key = value" plus a newline, in the map's iteration order;
                // {a=1} gives "a = 1\n", and a null or empty map gives "".
                sb.append(entry.getKey()).append(" = ").append(entry.getValue()).append('\n');
            }
        }
        return sb.toString();
    }
}
