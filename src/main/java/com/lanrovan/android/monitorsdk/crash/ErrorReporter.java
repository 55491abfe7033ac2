package com.lanrovan.android.monitorsdk.crash;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.lanrovan.android.monitorsdk.config.CrashMonitorConfig;
import com.lanrovan.android.monitorsdk.crash.collector.CrashReportData;
import com.lanrovan.android.monitorsdk.crash.file.CrashReportPersister;
import com.lanrovan.android.monitorsdk.crash.file.LastModifiedComparator;
import com.lanrovan.android.monitorsdk.crash.sender.HttpSender;
import com.lanrovan.android.monitorsdk.data.ReportField;
import com.lanrovan.android.monitorsdk.utils.MonitorUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stores a report of each crash the CrashListener does not take, then hands the crash on to the
 * previous handler. Stored reports are sent, and deleted, at the next start.
 */
public class ErrorReporter implements Thread.UncaughtExceptionHandler {

    private Context context;
    private CrashMonitorConfig config;
    private Thread.UncaughtExceptionHandler previous;
    private Map<String, String> customData = new HashMap<>();

    ErrorReporter(Context context, CrashMonitorConfig config, Thread.UncaughtExceptionHandler previous) {
        this.context = context;
        this.config = config;
        this.previous = previous;
    }

    public synchronized void putCustomData(String key, String value) {
        customData.put(key, value);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable t) {
        CrashListener listener = ACRA.getCrashListener();
        if (listener != null && listener.uncaughtException(thread, t)) {
            return;
        }
        try {
            CrashReportData data = new CrashReportData();
            for (ReportField field : config.getReportFields()) {
                String value;
                if (field == ReportField.STACK_TRACE || field == ReportField.STACK_TRACE_HASH) {
                    value = MonitorUtils.getThrowableField(field, t, null);
                } else if (field == ReportField.CUSTOM_DATA) {
                    synchronized (this) {
                        value = MonitorUtils.mapToString(customData);
                    }
                } else if (field == ReportField.IS_SILENT) {
                    value = "false";
                } else if (field == ReportField.THREAD_DETAILS) {
                    value = "id=" + thread.getId() + "\nname=" + thread.getName();
                } else {
                    value = MonitorUtils.getReportFieldValue(context, field);
                }
                if (!TextUtils.isEmpty(value)) {
                    data.put(field, value);
                }
            }
            data.put(ReportField.MONITOR_TYPE, "appCrash");
            new CrashReportPersister().store(data,
                  new File(getReportDir(), data.getField(ReportField.USER_CRASH_DATE) + ".stacktrace"));
        } catch (Throwable e) {
            ACRA.log.w(ACRA.LOG_TAG, "Could not store the crash report: " + e);
        }

        if (previous != null) {
            previous.uncaughtException(thread, t);
        } else {
            Process.killProcess(Process.myPid());
            System.exit(10);
        }
    }

    /**
     * Oldest first; each file is deleted whether it could be sent or not.
     */
    void sendPendingReports() {
        File[] files = getReportDir().listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new LastModifiedComparator());
        CrashReportPersister persister = new CrashReportPersister();
        for (File file : files) {
            try {
                new HttpSender(config.getUploadUrl()).send(persister.load(file));
            } catch (Exception e) {
                ACRA.log.w(ACRA.LOG_TAG, "Could not send crash report " + file + ": " + e);
            }
            if (!file.delete()) {
                ACRA.log.w(ACRA.LOG_TAG, "Could not delete error report : " + file);
            }
        }
    }

    private File getReportDir() {
        return context.getDir("crash-reports", Context.MODE_PRIVATE);
    }
}
