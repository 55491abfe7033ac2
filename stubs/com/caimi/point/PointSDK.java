// Stand-in for the analytics SDK (not served): events are only written to the log when debug is on.
package com.caimi.point;

import android.util.Log;

import java.util.Map;

public class PointSDK {

    private static final PointSDK instance = new PointSDK();
    private static boolean debug;

    private String host;

    public static PointSDK getInstance() {
        return instance;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public static void setDebug(boolean debug) {
        PointSDK.debug = debug;
    }

    public static void init(boolean upload, String channel, String appKey) {
    }

    public static void logEvent(String event, Map<String, String> params) {
        if (debug) {
            Log.d("PointSDK", event + " " + params);
        }
    }
}
