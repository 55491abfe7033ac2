/*
 * Collects crash and ANR report data, stores each report as a file in a private app directory, and
 * uploads stored files as JSON POST requests. The constructor builds a shared set of default
 * fields once. addDefaultFields merges those defaults into each incoming ReportData, adding fresh
 * memory and crash-date values. saveReport then writes the report under a name derived from that
 * crash date. The Object-typed overrides are Reporter hooks that cast to ReportData and forward to
 * the typed methods, and sendCachedReports drains the directory in the order
 * LastModifiedComparator sets, capped by connection type.
 */
package com.lanrovan.android.monitorsdk.report;

import android.content.Context;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.android.volley.Request;

import com.lanrovan.android.monitorsdk.config.Config;
import com.lanrovan.android.monitorsdk.crash.ACRA;
import com.lanrovan.android.monitorsdk.crash.collector.CrashReportData;
import com.lanrovan.android.monitorsdk.crash.file.CrashReportPersister;
import com.lanrovan.android.monitorsdk.crash.file.LastModifiedComparator;
import com.lanrovan.android.monitorsdk.crash.util.JSONReportBuilder;
import com.lanrovan.android.monitorsdk.data.ReportData;
import com.lanrovan.android.monitorsdk.data.ReportField;
import com.lanrovan.android.monitorsdk.utils.MonitorUtils;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.wacvolley.VolleyTools;
import com.lanrovan.lib.wacvolley.toolbox.InternalRequest;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

public class ExceptionReporter extends Reporter{

    /**
     * Directory name passed to Context.getDir and the report file suffix; the constructor fixes
     * both.
     */
    protected String reportDirName;
    protected String reportFileSuffix;
    protected Context context;
    /**
     * Default fields shared by every report from this instance: built in the constructor, changed
     * by setCustomData and copied into each report by addDefaultFields.
     */
    protected ReportData reportData = new ReportData();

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

    /**
     * The passed report itself is not used; whatever is already cached on disk is uploaded, so a
     * report goes out only once it has been saved to the directory.
     */
    @Override
    protected void sendReport(Object o) {
        sendCachedReports((ReportData) o);
    }

    protected void sendCachedReports(ReportData reportData) {
        File[] files = listReports();

        // Per-call cap: 10 files when the active network type name is WIFI, and 3 otherwise,
        // including when there is no active network and ni is null.
        int MAX_SEND_REPORTS;
        NetworkInfo ni = MonitorUtils.getActiveNetworkInfo(context);
        if (ni != null && "WIFI".equals(ni.getTypeName())) {
            MAX_SEND_REPORTS = 10;
        } else {
            MAX_SEND_REPORTS = 3;
        }

        int reportsSentCount = 0;
        // Every visited file counts toward the cap, whether or not it loaded. With a cap of 3 and
        // five files, the first three in sorted order are handled and two stay for a later call.
        for (File file : files) {

            //限制最大发送数量上限
            if (reportsSentCount >= MAX_SEND_REPORTS) {
                break;
            }

            // The file is deleted once its upload request is queued. It is also deleted when it
            // can't be read or parsed, so an unreadable file is not picked up again on every call.
            try {
                CrashReportPersister persister = new CrashReportPersister();
                CrashReportData crashData = persister.load(file);
                uploadReport(crashData);
                deleteFile(file);
            } catch (RuntimeException e) {
                deleteFile(file);
            } catch (IOException e) {
                deleteFile(file);
            }
            reportsSentCount++;
        }
    }

    /**
     * If the JSON can't be built, the request is still queued, only without a body.
     */
    private void uploadReport(CrashReportData crashData) {
        // The upload URL comes from the config inherited from Reporter.
        InternalRequest request = new InternalRequest(Request.Method.POST, config.getUploadUrl(), null);
        try {
            request.setBodyContentType("application/json");
            String json = crashData.toJSON().toString();
            // String.getBytes uses the platform default charset, which is UTF-8 on Android.
            request.setBody(json.getBytes());
        } catch (JSONReportBuilder.JSONReportException e) {
        }
        // The request runs asynchronously on the shared Volley queue, so this returns before the
        // server answers.
        VolleyTools.getDefaultRequestQueue().add(request);
    }

    private void deleteFile(File file) {
        // A failed delete is only logged; the file stays in the directory and the next send will
        // list it again.
        boolean deleted = file.delete();
        if (!deleted) {
            ACRA.log.w(ACRA.LOG_TAG, "Could not delete error report : " + file);
        }
    }

    /**
     * Ignores the report and checks only the device's current connectivity.
     */
    protected boolean isNetworkAvailable(ReportData reportData) {
        return MonitorUtils.isNetworkAvailable(context);
    }

    protected void saveReport(ReportData reportData) {
        String reportFileName = "";

        // The file name is the report's crash date plus the suffix, or the current epoch
        // milliseconds when no crash date is set. For a crash date of 1234567890123 the file is
        // 1234567890123.anr, and two reports with the same crash date get the same name.
        String crashDate = reportData.getField(ReportField.USER_CRASH_DATE);
        if (null == crashDate) {
            reportFileName = new Date().getTime() + reportFileSuffix;
        } else {
            reportFileName = crashDate + reportFileSuffix;
        }
        File reportFile = new File(getReportDir(), reportFileName);

        CrashReportPersister persister = new CrashReportPersister();
        // A failed write is not passed to the caller.
        try {
            persister.store(reportData, reportFile);
        } catch (IOException e) {

        }
    }

    protected boolean hasRoomForReport(ReportData reportData) {
        File[] files = listReports();
        if (files == null) {
            return true;
        }

        // Room is judged by file count alone: up to 20 files allows another report, while 21 or
        // more refuses it.
        if (files.length > 20) {
            //目录超过20条crash
            return false;
        }
        return true;
    }

    protected void addDefaultFields(ReportData reportData) {
        // A null target or null defaults leaves the report unchanged.
        if(reportData == null || this.reportData == null){
            return ;
        }

        // Defaults are copied first, then memory sizes and crash date are overwritten with values
        // read now. The crash date set here is what saveReport uses to name the file.
        reportData.putAll(this.reportData);
        reportData.put(ReportField.AVAILABLE_MEM_SIZE, MonitorUtils.getReportFieldValue(context, ReportField.AVAILABLE_MEM_SIZE));
        reportData.put(ReportField.USER_CRASH_DATE, MonitorUtils.getReportFieldValue(context, ReportField.USER_CRASH_DATE));
        reportData.put(ReportField.TOTAL_MEM_SIZE, MonitorUtils.getReportFieldValue(context, ReportField.TOTAL_MEM_SIZE));
    }

    @Override
    public void setCustomData(Map reportCustomData) {
        reportData.put(ReportField.CUSTOM_DATA, MonitorUtils.mapToString(reportCustomData));
    }

    /**
     * Builds the defaults once. Each field listed in the config is looked up through MonitorUtils
     * and stored only when non-empty, except CUSTOM_DATA, which is always stored as the serialized
     * customData map.
     */
    public ExceptionReporter(Context context, Config monitorConfig, Map<String, String> customData) {
        super(monitorConfig);
        this.context = context;
        this.reportDirName = "anr-monitor";
        this.reportFileSuffix = ".anr";

        ReportField[] fields = monitorConfig.getReportFields();
        if(null != fields && fields.length > 0){
            String value = null;
            for(ReportField field: fields){
                if(field == ReportField.CUSTOM_DATA){
                    reportData.put(field, MonitorUtils.mapToString(customData));
                    continue;
                }

                value = MonitorUtils.getReportFieldValue(context, field);
                if(!TextUtils.isEmpty(value)){
                    reportData.put(field, value);
                }
            }
        }

        //保存版本信息
        if (!SDKManager.getInstance().getAppInfo().isDebugEnvironment()) {
            //生产环境
            reportData.put(ReportField.APP_MODE, "Release");
        } else {
            // In a debug environment the mode comes from the host app's BuildConfig.DEBUG, read by
            // reflection: true gives Debug, false gives Test, and any lookup failure also gives
            // Test. An empty package name leaves APP_MODE unset.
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
        // Set after the config loop, so it replaces any SYSTEM_MODEL value the loop stored.
        reportData.put(ReportField.SYSTEM_MODEL, "android");
    }

    public File getReportDir() {
        // Context.getDir creates the directory when it doesn't exist, so callers can list or write
        // into it directly.
        return context.getDir(reportDirName, Context.MODE_PRIVATE);
    }

    public File[] listReports() {
        // listFiles returns null on an I/O error; an empty array is returned in its place so
        // callers can loop without a null check.
        File[] files = getReportDir().listFiles();
        if (null == files) {
            return new File[0];
        }
        // Sorts in place with LastModifiedComparator; sendCachedReports processes files in this
        // order.
        Arrays.sort(files, new LastModifiedComparator());
        return files;
    }

}
