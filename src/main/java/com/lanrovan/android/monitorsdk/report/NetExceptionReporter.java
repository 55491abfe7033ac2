/*
 * A reporter with its own storage directory and file suffix, keeping network reports apart from
 * other reports. The fields are assigned after super returns, so any use of them inside the base
 * constructor sees the base values.
 */
package com.lanrovan.android.monitorsdk.report;

import android.content.Context;

import com.lanrovan.android.monitorsdk.config.Config;

import java.util.Map;

/**
 * An ExceptionReporter that keeps its files in "net-monitor" with suffix ".net".
 */
public class NetExceptionReporter extends ExceptionReporter {

    public NetExceptionReporter(Context context, Config config, Map<String, String> customData) {
        super(context, config, customData);
        this.reportDirName = "net-monitor";
        this.reportFileSuffix = ".net";
    }
}
