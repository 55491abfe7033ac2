/*
 * Template for reporters: report runs the subclass hooks in a fixed order, and every hook receives
 * the same data object. Defaults are added first, so both the saved copy and the sent copy carry
 * them. Saving and sending are decided separately, so a report can be stored without being sent,
 * or sent without being stored.
 */
package com.lanrovan.android.monitorsdk.report;

import com.lanrovan.android.monitorsdk.config.Config;

import java.util.Map;

/**
 * Base of every reporter: add the default fields, save the report when there is room, then send
 * when the network is up. It runs inside ReportManager's AsyncTask, so nothing is thrown out.
 */
public abstract class Reporter {

    protected Config config;

    public Reporter(Config config) {
        this.config = config;
    }

    public void report(Object data) {
        try {
            addDefaultFields(data);
            if (hasRoomForReport(data)) {
                saveReport(data);
            }
            if (isNetworkAvailable(data)) {
                sendReport(data);
            }
        } catch (Throwable ignore) {
        }
    }

    protected abstract void addDefaultFields(Object data);

    protected abstract boolean hasRoomForReport(Object data);

    protected abstract void saveReport(Object data);

    protected abstract boolean isNetworkAvailable(Object data);

    protected abstract void sendReport(Object data);

    public abstract void setCustomData(Map customData);
}
