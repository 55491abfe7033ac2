package com.lanrovan.android.monitorsdk.crash;

import android.app.Application;

import com.lanrovan.android.monitorsdk.config.CrashMonitorConfig;
import com.lanrovan.android.monitorsdk.utils.AcraLogDelegate;
import com.lanrovan.android.monitorsdk.utils.TaskExecutor;

/**
 * The crash reporter's entry: init installs the ErrorReporter as the default uncaught exception
 * handler and sends the reports stored by earlier crashes.
 */
public class ACRA {

    public static final String LOG_TAG = "ACRA";

    public static boolean DEV_LOGGING = false;

    public static AcraLogDelegate log = new AcraLogDelegate();

    private static ErrorReporter errorReporter;

    private static CrashListener crashListener;

    public static synchronized void init(Application app, CrashMonitorConfig config) {
        if (errorReporter != null) {
            return;
        }
        final ErrorReporter reporter = new ErrorReporter(app, config, Thread.getDefaultUncaughtExceptionHandler());
        Thread.setDefaultUncaughtExceptionHandler(reporter);
        errorReporter = reporter;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                reporter.sendPendingReports();
            }
        });
    }

    /**
     * Null before init.
     */
    public static ErrorReporter getErrorReporter() {
        return errorReporter;
    }

    public static void setLog(AcraLogDelegate delegate) {
        log = delegate;
    }

    public static void setCrashListener(CrashListener listener) {
        crashListener = listener;
    }

    static CrashListener getCrashListener() {
        return crashListener;
    }
}
