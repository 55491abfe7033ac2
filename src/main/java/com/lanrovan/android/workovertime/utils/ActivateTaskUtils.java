/*
 * Sends a GET with the platform and version to the activation URL. A success sets a per-version
 * flag in private preferences, so later calls return early.
 */
package com.lanrovan.android.workovertime.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.lanrovan.android.workovertime.config.HostConfig;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.wacvolley.VolleyTools;

/**
 * Reports the app's activation once per app version; a failed report is sent again on the next start.
 */
public class ActivateTaskUtils {

    private static final String PREFS = "activate_task";

    public static void activate() {
        SDKManager sdk = SDKManager.getInstance();
        final SharedPreferences prefs = sdk.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // There is one flag per version name, e.g. version 2.1 gives the key activated_2.1, so an
        // upgrade reports again.
        final String key = "activated_" + sdk.getAppVersion();
        if (prefs.getBoolean(key, false)) {
            return;
        }
        String url = HostConfig.getAppActiveUrl() + "?platform=" + sdk.getPlatform() + "&appVersion=" + sdk.getAppVersion();
        // The error listener does nothing, so the flag stays unset and the next activate call
        // sends the request again.
        VolleyTools.getDefaultRequestQueue().add(new StringRequest(Request.Method.GET, url,
                response -> prefs.edit().putBoolean(key, true).apply(),
                error -> {
                }));
    }
}
