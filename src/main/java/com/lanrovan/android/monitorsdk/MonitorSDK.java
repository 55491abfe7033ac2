/*
 * Sets up crash, performance and network monitoring for the host app and sends errors and events
 * to ReportManager. init does nothing in the ACRA process. Otherwise it reads the persisted on/off
 * switch, asks the server to refresh that switch, records boot and app info, then starts ACRA, the
 * lifecycle-driven PerformanceMonitor and, if configured, NetworkMonitor. The report methods do
 * nothing until init has finished and set initialized, so calls made before that, or while the
 * switch is off, are dropped.
 */
package com.lanrovan.android.monitorsdk;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.lanrovan.android.SDKManager.compiler.annotation.BypassSystem;
import com.lanrovan.android.SDKManager.compiler.annotation.Init;
import com.lanrovan.android.SDKManager.compiler.annotation.Public;
import com.lanrovan.android.monitorsdk.config.MonitorConfig;
import com.lanrovan.android.monitorsdk.crash.ACRA;
import com.lanrovan.android.monitorsdk.crash.CrashListener;
import com.lanrovan.android.monitorsdk.crash.prefs.SharedPreferencesFactory;
import com.lanrovan.android.monitorsdk.crash.util.PackageManagerWrapper;
import com.lanrovan.android.monitorsdk.data.MonitorField;
import com.lanrovan.android.monitorsdk.data.ReportData;
import com.lanrovan.android.monitorsdk.data.ReportField;
import com.lanrovan.android.monitorsdk.network.NetworkMonitor;
import com.lanrovan.android.monitorsdk.performance.ColdBootCheck;
import com.lanrovan.android.monitorsdk.performance.PerformanceMonitor;
import com.lanrovan.android.monitorsdk.report.ReportManager;
import com.lanrovan.android.monitorsdk.upload.IMonitorSuccListener;
import com.lanrovan.android.monitorsdk.upload.MonitorRequest;
import com.lanrovan.android.monitorsdk.utils.AcraLogDelegate;
import com.lanrovan.android.monitorsdk.utils.Log;
import com.lanrovan.android.monitorsdk.utils.MonitorUtils;
import com.lanrovan.android.monitorsdk.utils.Preconditions;
import com.lanrovan.android.monitorsdk.utils.ToastUtil;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.common.utils.MD5Util;
import com.lanrovan.lib.wacvolley.VolleyTools;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装调用ACRA及性能监控的入口类
 */
@Public
@BypassSystem
public class MonitorSDK {

    /**
     * 本地文件可保存的问题记录数
     */
    public static short maxRecords = 10;
    /**
     * 上传重试次数
     */
    public static short retryCount = 3;

    /**
     * 应用是否申请了大内存
     */
    public static boolean largeHeap;

    /**
     * 应用是否开启硬件加速
     */
    public static boolean appFlagEx;

    /**
     * 应用文件路径
     */
    public static String filesDirPath;

    /**
     * 应用的application对象
     */
    public static Context appContext;

    /**
     * setupBootInfo fills bootActivityFlags, bootActivities and bootActivityCount together, so the
     * flag array always matches the activity array's length. If no activities are configured and
     * no launcher activity is found, all three keep their previous values.
     */
    public static boolean[] bootActivityFlags;

    public static String[] bootActivities;

    public static short bootActivityCount;

    /**
     * Cold-boot start in epoch milliseconds: the configured time, or the moment init reached
     * setupBootInfo if no time was given.
     */
    public static long bootStartTime;

    public static boolean reportEnabled = true;

    public static ColdBootCheck coldBootCheck;

    private static SharedPreferences prefs;

    /**
     * Mirrors the persisted "monitor_open" preference and is rewritten whenever a switch response
     * arrives.
     */
    public static volatile boolean monitorOpen = true;

    /**
     * Extra fields merged into every reportError call. Its entries override default keys of the
     * same name.
     */
    private static Map<String, String> customData;

    private static PerformanceMonitor performanceMonitor;

    /**
     * Set only as init's last step, so it becomes true only once every monitor has started.
     */
    private static volatile boolean initialized = false;

    /**
     * 开启监控的入口方法，需要告诉SDK，监控哪些问题，SDK将在特定场景下监控和上报问题
     *
     * @param app    应用的application实现对象
     * @param config 需要监控的项目配置信息
     */
    @Init
    public static void init(final Application app, final MonitorConfig config) {
        // A second call after a successful init, or a call with a null app or config, does
        // nothing. An init that stops early leaves initialized false, so it can be tried again.
        if (initialized || config == null || app == null) {
            return;
        }

        // 如果当前是ACRA进程，则直接跳过，不需要做任何初始化
        if (isAcraProcess(app)) {
            return;
        }

        // 日志和Toast打印控制
        Log.enabled = config.isEnabled();
        ToastUtil.silent = config.isSilent();

        long startTime = System.currentTimeMillis();

        SharedPreferencesFactory prefsFactory = new SharedPreferencesFactory(app, null);
        prefs = prefsFactory.create();
        // The stored value is whatever the last switch response persisted, and defaults to on.
        // fetchAppSwitch runs before the check, so a server answer can turn monitoring back on for
        // a later launch even while it is off now.
        boolean monitorOpen = prefs.getBoolean("monitor_open", true);
        MonitorSDK.monitorOpen = monitorOpen;
        fetchAppSwitch(app);
        if (!monitorOpen) {
            return;
        }
        // Application.registerActivityLifecycleCallbacks, used below, exists only from API level
        // 14.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return;
        }
        // appContext must be set before setupBootInfo, which needs it to look up the launcher
        // activity.
        appContext = app;
        //冷启动监测时间
        setupBootInfo(config.getTime(), config.getActivities());

        ApplicationInfo appInfo = app.getApplicationInfo();
        largeHeap = (appInfo.flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
        appFlagEx = (appInfo.flags & ApplicationInfo.FLAG_HARDWARE_ACCELERATED) != 0;
        // getExternalFilesDir returns null when external storage is unavailable, so a path built
        // from the package name is used instead.
        File externalFilesDir = app.getExternalFilesDir("");
        if (externalFilesDir != null) {
            filesDirPath = externalFilesDir.getAbsolutePath();
        } else {
            filesDirPath =
                  "/sdcard/Android/data/" + app.getPackageName() + "/files";
        }

        // 初始化上传管理器
        ReportManager.getInstance().init(config, app);

        // 同步ACRA配置
        if (config.isMonitored(MonitorField.MONITOR_APP_CRASH)) {
            // ACRA is set up only when app crashes are monitored, and its developer logging
            // follows the host's debug flag. putAcraCustomData must run after ACRA.init; it skips
            // if no error reporter exists.
            ACRA.setLog(new AcraLogDelegate());
            ACRA.DEV_LOGGING = SDKManager.getInstance().getHostInfo().isDebug();
            ACRA.init(app, config.getCrashConfig());
            putAcraCustomData();
        }

        // 初始化性能监控器
        ActivityLifeCycleCallback activityLifeCycleCallback =
              new ActivityLifeCycleCallback(app);
        // The callback is registered before it is handed to PerformanceMonitor, so it already
        // receives activity events when the monitor starts.
        app.registerActivityLifecycleCallbacks(activityLifeCycleCallback);
        performanceMonitor = new PerformanceMonitor(app, activityLifeCycleCallback);
        performanceMonitor.start();

        if (config.isMonitored(MonitorField.MONITOR_NETWORK)) {
            NetworkMonitor networkMonitor = new NetworkMonitor(app, config.getNetConfig());
            networkMonitor.start();
        }
        long endTime = System.currentTimeMillis();
        Log.debug("PerformanceMonitor", "init time:" + (endTime - startTime));

        initialized = true;
    }

    /**
     * Finds this process's name by matching its pid among the running app processes, then checks
     * whether the name contains ":acra". If the pid is not found, the name stays empty and the
     * result is false. Any exception also gives false.
     */
    private static boolean isAcraProcess(Context context) {
        try {
            int pid = android.os.Process.myPid();
            String processName = "";
            ActivityManager manager =
                  (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null) {
                Iterator<ActivityManager.RunningAppProcessInfo> iterator =
                      manager.getRunningAppProcesses().iterator();
                while (iterator.hasNext()) {
                    ActivityManager.RunningAppProcessInfo process = iterator.next();
                    if (process.pid == pid && process.processName != null) {
                        processName = process.processName;
                        break;
                    }
                }
            }

            if (null != processName) {
                return processName.contains(":acra");
            }
        } catch (Throwable ignore) {
        }

        return false;
    }

    /**
     * Asks the server whether monitoring should be on and persists the answer. The request goes on
     * Volley's default queue, so the result arrives after this method returns and affects only
     * later reads of monitorOpen and later launches. Any failure while building or queueing the
     * request is swallowed.
     */
    public static void fetchAppSwitch(Context ctx) {
        try {
            String time = String.valueOf(System.currentTimeMillis());
            // 时间戳末5位置0后参与token计算
            String timestamp = time.substring(0, time.length() - 5) + "00000";
            // The token is the upper-case MD5 hex of "P", the platform, a fixed salt and that
            // timestamp.
            String token = MD5Util.md5Hex(
                  "P" + SDKManager.getInstance().getPlatform() +
                        "<MONITOR_TOKEN_SALT>" + timestamp).toUpperCase();
            String switchUrl =
                  "https://moblog.monitor.example/client/api/getAppSwitch?token=" + token + "&key="
                        + SDKManager.getInstance().getPlatform();

            PackageManagerWrapper pm = new PackageManagerWrapper(ctx);
            PackageInfo pi = pm.getPackageInfo();
            if (pi != null) {
                String version = pi.versionName;
                if (!TextUtils.isEmpty(version)) {
                    switchUrl += "&version=" + version;
                }
            }

            MonitorRequest request = new MonitorRequest(Request.Method.GET, switchUrl, null);
            request.setSuccListener(new IMonitorSuccListener() {
                @Override
                public void onSuccess(NetworkResponse response) {
                    if (response == null || response.data == null) {
                        return;
                    }
                    String res = new String(response.data);

                    try {
                        JSONObject obj = new JSONObject(res);
                        // optInt gives 0 for a missing or non-numeric status, so such a reply also
                        // turns monitoring off; any other number turns it on. commit saves
                        // synchronously. A reply that cannot be parsed leaves the switch as it
                        // was.
                        int status = obj.optInt("status");
                        if (status == 0) {
                            monitorOpen = false;
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("monitor_open", false);
                            editor.commit();
                        } else {
                            monitorOpen = true;
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("monitor_open", true);
                            editor.commit();
                        }
                    } catch (JSONException ignore) {

                    }


                }
            });
            VolleyTools.getDefaultRequestQueue().add(request);
        } catch (Throwable ignore) {
        }
    }


    /**
     * Uses the configured activities if given, otherwise the launcher activity as a one-element
     * array. With neither, the boot arrays are left untouched. A time of zero or less means the
     * boot is timed from now. ColdBootCheck starts only after these fields are set.
     */
    private static void setupBootInfo(long time, String[] activities) {
        if (activities != null) {
            bootActivities = activities;
            bootActivityCount = (short) bootActivities.length;
            bootActivityFlags = new boolean[bootActivityCount];
        } else {
            // 这里动态获取启动页
            String launcherActivity = MonitorUtils.getLauncherActivity(appContext);

            if (!TextUtils.isEmpty(launcherActivity)) {
                Log.debug("MonitorSDK", "LauncherActivity : " + launcherActivity);
                bootActivities = new String[]{launcherActivity};
                bootActivityCount = (short) bootActivities.length;
                bootActivityFlags = new boolean[bootActivityCount];
            }
        }

        if (time <= 0) {
            bootStartTime = System.currentTimeMillis();
        } else {
            bootStartTime = time;
        }

        coldBootCheck = new ColdBootCheck();
        coldBootCheck.start();
    }

    /**
     * Gives ACRA's error reporter the same UID, PLATFORM and ERROR_TYPE keys that reportError adds
     * to its own reports, with ERROR_TYPE fixed to appCrash.
     */
    private static void putAcraCustomData() {

        if (null != ACRA.getErrorReporter()) {
            ACRA.getErrorReporter().putCustomData(
                  "UID", String.valueOf(SDKManager.getInstance().getHostInfo().getUid()));
            ACRA.getErrorReporter().putCustomData(
                  "PLATFORM", String.valueOf(SDKManager.getInstance().getPlatform()));
            ACRA.getErrorReporter().putCustomData("ERROR_TYPE", "appCrash");
        }
    }

    /**
     * 初始化完成后上报指定类型的异常
     */
    public static void reportException(String type, Throwable throwable) {
        // Reports as non-silent. reportError repeats the initialized check.
        if (initialized) {
            reportError(type, throwable, false);
        }
    }

    /**
     * 保存或上传指定的异常数据
     *
     * @param errorType    异常类型
     * @param throwable    异常对象
     * @param isSilentType 是否静默上报
     */
    public static void reportError(String errorType, Throwable throwable,
                                   boolean isSilentType) {
        // Every error goes to ReportManager under MONITOR_CUSTOM_ERROR, whatever its type; the
        // type travels in MONITOR_TYPE and ERROR_TYPE. For example, ExceptionProcessor's
        // "appCrash" reports arrive here with IS_SILENT set to "true".
        if (!initialized) {
            return;
        }


        Log.info("MonitorSDK", "errorType:" + errorType);
        Preconditions.checkNotEmpty(errorType, "errorType must not be empty");

        ReportData detailReportData = new ReportData();
        detailReportData.put(ReportField.MONITOR_TYPE, errorType);
        detailReportData.put(ReportField.STACK_TRACE,
              MonitorUtils.getThrowableField(ReportField.STACK_TRACE, throwable, null));
        detailReportData.put(ReportField.STACK_TRACE_HASH,
              MonitorUtils.getThrowableField(ReportField.STACK_TRACE_HASH, throwable, null));
        detailReportData.put(ReportField.IS_SILENT, String.valueOf(isSilentType));

        Map<String, String> customData = new HashMap<>();
        customData.put("ERROR_TYPE", errorType);
        customData.put("UID", String.valueOf(SDKManager.getInstance().getHostInfo().getUid()));
        customData.put("PLATFORM", String.valueOf(SDKManager.getInstance().getPlatform()));

        // Custom entries are added last, so a custom UID, PLATFORM or ERROR_TYPE replaces the
        // default.
        if (MonitorSDK.customData != null && !MonitorSDK.customData.isEmpty()) {
            customData.putAll(MonitorSDK.customData);
        }


        ReportManager.getInstance().report(MonitorField.MONITOR_CUSTOM_ERROR,
              detailReportData,
              customData);
    }

    /**
     * 记录一个无异常对象的事件，用于在异常后查看哪些基本操作在异常前已发生
     *
     * @param eventType 事件名称
     */
    public static void reportEvent(String eventType) {
        if (initialized) {
            Preconditions.checkNotEmpty(eventType, "errorType must not be empty");
            // An event is a performance report whose content is the empty string.
            reportPerformanceEvent(eventType, "");
        }
    }

    public static void reportPerformanceEvent(String errorType, String data) {
        if (initialized) {
            Preconditions.checkNotEmpty(errorType, "errorType must not be empty");
            ReportData reportData = new ReportData();
            reportData.put(ReportField.MONITOR_TYPE, errorType);
            reportData.put(ReportField.CONTENT, data);
            // Performance reports pass no custom data map, unlike reportError.
            ReportManager.getInstance().report(MonitorField.MONITOR_PERFORMANCE, reportData, null);
        }
    }

    /**
     * Forwards the listener to ACRA. ExceptionProcessor registers itself this way from
     * guardMainLooper.
     */
    public static void setCrashListener(CrashListener crashListener) {
        ACRA.setCrashListener(crashListener);
    }

}
