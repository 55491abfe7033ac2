/*
 * Turns performance ReportData into JSON log entries and hands them to MLogStoreMgr, which buffers
 * and stores them in SQLite. Unlike the file-based exception path, nothing is cached here:
 * saveReport does nothing, and both the network check and the room check return true. Device and
 * app fields are gathered once in initDefaults, and addDefaultFields copies them into each report.
 * The Object-typed overrides are Reporter hooks that cast to ReportData and forward to the typed
 * versions.
 */
package com.lanrovan.android.monitorsdk.report;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lanrovan.android.monitorsdk.config.Config;
import com.lanrovan.android.monitorsdk.crash.util.JSONReportBuilder;
import com.lanrovan.android.monitorsdk.data.ReportData;
import com.lanrovan.android.monitorsdk.data.ReportField;
import com.lanrovan.android.monitorsdk.model.MLog;
import com.lanrovan.android.monitorsdk.store.MLogStoreMgr;
import com.lanrovan.android.monitorsdk.utils.MonitorUtils;
import com.lanrovan.lib.common.sdk.SDKManager;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.UUID;

public class PerformanceReporter extends Reporter {

    /**
     * Defaults built once by initDefaults and never replaced, since setCustomData ignores its
     * input.
     */
    private ReportData reportData;
    private Context context;

    @Override
    protected void addDefaultFields(Object o) {
        addDefaultFields((ReportData) o);
    }

    @Override
    protected boolean hasRoomForReport(Object o) {
        return hasRoomForReport((ReportData) o);
    }

    @Override
    protected void saveReport(Object o) {
        saveReport((ReportData) o);
    }

    @Override
    protected boolean isNetworkAvailable(Object o) {
        return isNetworkAvailable((ReportData) o);
    }

    @Override
    protected void sendReport(Object o) {
        sendReport((ReportData) o);
    }

    protected void sendReport(ReportData reportData) {
        // A null report is skipped. The JSON is wrapped in an MLog stamped with the current epoch
        // milliseconds as text, the value MLogSqliteStore orders and expires logs by. A JSON build
        // failure drops the report.
        if(reportData != null){
            try {
                String jsonReport = reportData.toJSON().toString();
                if(!TextUtils.isEmpty(jsonReport)) {
                    MLog log = new MLog(jsonReport);
                    String time = String.valueOf(System.currentTimeMillis());
                    log.setTime(time);
                    // addLog only buffers the entry; MLogStoreMgr writes it to the database later.
                    MLogStoreMgr.getInstance(context).addLog(log);
                }
            } catch (JSONReportBuilder.JSONReportException e) {
            }
        }
    }

    protected void saveReport(ReportData reportData) {

    }

    /**
     * Always true: there is no directory limit or connectivity check on this path, because entries
     * go to the log store rather than to files.
     */
    protected boolean isNetworkAvailable(ReportData reportData) {
        return true;
    }

    protected boolean hasRoomForReport(ReportData reportData) {
        return true;
    }

    protected void addDefaultFields(ReportData reportData) {
        // putAll copies the defaults into the given report; a null report is ignored.
        if(reportData != null) {
            reportData.putAll(this.reportData);
        }
    }

    @Override
    public void setCustomData(Map reportCustomData) {

    }

    public PerformanceReporter(Context context, Config monitorConfig) {
        super(monitorConfig);
        this.context = context;
        // initDefaults reads through context, so context has to be assigned first.
        initDefaults();
    }

    private void initDefaults() {
        reportData = new ReportData();
        reportData.put(ReportField.BRAND, Build.BRAND);
        reportData.put(ReportField.DEVICE_ID, MonitorUtils.getReportFieldValue(context, ReportField.DEVICE_ID));
        reportData.put(ReportField.PHONE_MODEL, MonitorUtils.getReportFieldValue(context, ReportField.PHONE_MODEL));
        reportData.put(ReportField.APP_VERSION_NAME, MonitorUtils.getReportFieldValue(context, ReportField.APP_VERSION_NAME));
        reportData.put(ReportField.PACKAGE_NAME, MonitorUtils.getReportFieldValue(context, ReportField.PACKAGE_NAME));
        reportData.put(ReportField.PLATFORM, String.valueOf(SDKManager.getInstance().getPlatform()));
        // One random UUID per reporter instance, so every report from the same instance carries
        // the same UUID.
        reportData.put(ReportField.UUID, UUID.randomUUID().toString());
        reportData.put(ReportField.UID, String.valueOf(SDKManager.getInstance().getAppInfo().getUserId()));
        //保存版本信息
        if (!SDKManager.getInstance().getAppInfo().isDebugEnvironment()) {
            //生产环境
            reportData.put(ReportField.APP_MODE, "Release");
        } else {
            // Debug environments read the host app's BuildConfig.DEBUG by reflection: Debug when
            // it is true, and Test when it is false or can't be read. Non-debug environments get
            // Release, and an empty package name sets no mode.
            String packageName = MonitorUtils.getReportFieldValue(this.context, ReportField.PACKAGE_NAME);
            if (!TextUtils.isEmpty(packageName)) {
                String classFullName = packageName + ".BuildConfig";
                try {
                    Class<?> buildConfigClass = Class.forName(classFullName);
                    Field isDebuggable = buildConfigClass.getField("DEBUG");
                    boolean isDebug = isDebuggable.getBoolean(null);
                    if (isDebug) {
                        reportData.put(ReportField.APP_MODE, "Debug");
                    } else {
                        reportData.put(ReportField.APP_MODE, "Test");
                    }
                } catch (Exception e) {
                    reportData.put(ReportField.APP_MODE, "Test");
                }
            }
        }
        // Set last, so every default set ends with SYSTEM_MODEL equal to android.
        reportData.put(ReportField.SYSTEM_MODEL, "android");
    }
}
