/*
 * Detects a blocked main thread from a background HandlerThread. The watch runnable posts tick to
 * the main looper and comes back every 5 s to see whether tick ran. The volatile ticked flag is
 * the only state the two threads share. start must run once to create the watchdog handler; later
 * calls return early. When the main looper guard is enabled, start hands this monitor to
 * ExceptionProcessor.guardMainLooper first.
 */
package com.lanrovan.android.monitorsdk.performance;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.lanrovan.android.monitorsdk.ActivityLifeCycleCallback;
import com.lanrovan.android.monitorsdk.ExceptionProcessor;
import com.lanrovan.android.monitorsdk.anr.AnrError;
import com.lanrovan.android.monitorsdk.data.MonitorField;
import com.lanrovan.android.monitorsdk.data.ReportData;
import com.lanrovan.android.monitorsdk.data.ReportField;
import com.lanrovan.android.monitorsdk.report.ReportManager;
import com.lanrovan.android.monitorsdk.utils.Log;
import com.lanrovan.android.monitorsdk.utils.MonitorUtils;
import com.lanrovan.lib.common.sdk.SDKManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts the main looper guard (release hosts only) and the ANR watchdog. Every 5 s the watchdog
 * checks that the tick it posted to the main thread has run; if not, while the app is in the
 * foreground, the blocked stretch is reported once as an ANR.
 */
public class PerformanceMonitor {

    public boolean mainThreadGuardEnabled;

    private ActivityLifeCycleCallback callback;
    /**
     * Bound to the main looper, so tick runs on the UI thread whatever thread built this monitor.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Handler watchdog;
    /**
     * Written by tick on the main thread and read by watch on the watchdog thread, hence volatile;
     * starting true makes the first watch post a tick instead of reporting.
     */
    private volatile boolean ticked = true;
    /**
     * Only the watchdog thread touches this; it is cleared whenever a tick is seen, so each new
     * blocked stretch can report once.
     */
    private boolean reported;

    public PerformanceMonitor(Application app, ActivityLifeCycleCallback callback) {
        this.callback = callback;
        // Public and set only here, so a caller can change it after construction, before start.
        mainThreadGuardEnabled = !SDKManager.getInstance().getHostInfo().isDebug();
    }

    public synchronized void start() {
        // A non-null watchdog means the thread already runs; without this check a second start
        // would spawn a second watchdog thread.
        if (watchdog != null) {
            return;
        }
        if (mainThreadGuardEnabled) {
            new ExceptionProcessor().guardMainLooper(this, new Runnable() {
                @Override
                public void run() {
                    Log.debug("PerformanceMonitor", "main looper guarded");
                }
            });
        }
        HandlerThread thread = new HandlerThread("Monitor:anr");
        // Daemon, so the watchdog thread never keeps the process alive.
        thread.setDaemon(true);
        thread.start();
        watchdog = new Handler(thread.getLooper());
        watchdog.post(watch);
    }

    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            ticked = true;
        }
    };

    private Runnable watch = new Runnable() {
        @Override
        public void run() {
            try {
                // If the main thread blocks at 2 s after a tick ran, the watch at 5 s sees ticked
                // true and posts a new tick. The watch at 10 s finds it unrun and reports, so
                // detection takes 5 to 10 s. In the background reported stays false, so a stretch
                // that is still blocked is reported once the app returns to the foreground.
                if (ticked) {
                    ticked = false;
                    reported = false;
                    mainHandler.post(tick);
                } else if (!reported && callback.isForeground()) {
                    reported = true;
                    reportAnr();
                }
            } catch (Throwable ignore) {
            }
            // Rescheduled outside the try, so a failure in a check or a report never stops the
            // watchdog.
            watchdog.postDelayed(this, 5000);
        }
    };

    private void reportAnr() {
        AnrError error = AnrError.createAnrError();
        ReportData data = new ReportData();
        data.put(ReportField.MONITOR_TYPE, "anr");
        data.put(ReportField.STACK_TRACE, MonitorUtils.getThrowableField(ReportField.STACK_TRACE, error, null));
        data.put(ReportField.STACK_TRACE_HASH, MonitorUtils.getThrowableField(ReportField.STACK_TRACE_HASH, error, null));
        // ANRs are marked as not silent.
        data.put(ReportField.IS_SILENT, "false");

        Map<String, String> customData = new HashMap<>();
        customData.put("ERROR_TYPE", "anr");
        customData.put("UID", String.valueOf(SDKManager.getInstance().getHostInfo().getUid()));
        customData.put("PLATFORM", String.valueOf(SDKManager.getInstance().getPlatform()));
        ReportManager.getInstance().report(MonitorField.MONITOR_ANR, data, customData);
    }
}
