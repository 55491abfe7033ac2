/*
 * Routes each monitoring event to a reporter chosen by its MonitorField and runs the report on an
 * AsyncTask. One lazily created instance keeps a reporter per field, built on first use from the
 * config and context given to init, so init must run before the first report. ANR and custom-error
 * events each get their own ExceptionReporter, network events a NetExceptionReporter and
 * performance events a PerformanceReporter. Reporting is skipped when monitoring is off or the
 * field or data is null, and any Throwable thrown here is swallowed.
 */
package com.lanrovan.android.monitorsdk.report;

import android.content.Context;
import android.os.AsyncTask;

import com.lanrovan.android.monitorsdk.MonitorSDK;
import com.lanrovan.android.monitorsdk.config.MonitorConfig;
import com.lanrovan.android.monitorsdk.data.MonitorField;
import com.lanrovan.android.monitorsdk.data.ReportData;

import java.util.HashMap;
import java.util.Map;

public class ReportManager {

    private Context context;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ReportManager instance;
    /**
     * One reporter per field, created on first report; access is guarded by report being
     * synchronized.
     */
    private Map<MonitorField, Reporter> reporters = new HashMap<MonitorField, Reporter>();
    private MonitorConfig config;

    private ReportManager() {

    }

    public static ReportManager getInstance() {

        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    public void init(MonitorConfig config, Context context){
        this.config = config;
        this.context = context;
    }

    /**
     * synchronized stops two callers from creating two reporters for the same field. Only lookup
     * and creation run under the lock; the report itself runs later on the task.
     */
    public synchronized void report(final MonitorField monitorField, final ReportData data, final Map<String, String> customData) {
        try {
            if (MonitorSDK.monitorOpen && monitorField != null && data != null) {
                Reporter reporter = null;
                if(reporters.get(monitorField) != null){
                    reporter = reporters.get(monitorField);
                    // For a cached reporter, non-null customData replaces its custom data; on
                    // first use the map goes to the constructor instead.
                    if(customData != null){
                        reporter.setCustomData(customData);
                    }
                }else {
                    if(monitorField == MonitorField.MONITOR_ANR
                            || monitorField == MonitorField.MONITOR_CUSTOM_ERROR) {
                        reporter = new ExceptionReporter(context, config.getAnrConfig(), customData);
                        reporters.put(monitorField, reporter);
                    }else if(monitorField == MonitorField.MONITOR_NETWORK){
                        reporter = new NetExceptionReporter(context, config.getNetConfig(), customData);
                        reporters.put(monitorField, reporter);
                    }else if(monitorField == MonitorField.MONITOR_PERFORMANCE){
                        reporter = new PerformanceReporter(context, config.getNetConfig());
                        reporters.put(monitorField, reporter);
                    }
                }
                final Reporter finalReporter = reporter;
                // doInBackground runs off the calling thread, so report returns before the
                // reporter handles the data.
                AsyncTask<ReportData, Void, Void> asyncTask = new AsyncTask<ReportData, Void, Void>(){
                    @Override
                    protected Void doInBackground(ReportData... params) {
                        finalReporter.report(params[0]);
                        return null;
                    }
                };
                asyncTask.execute(data);
            }
        } catch (Throwable e){
            // ignored
        }
    }
}
