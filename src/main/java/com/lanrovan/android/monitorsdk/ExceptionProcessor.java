/*
 * Keeps the app running when a crash comes from the monitored packages, and reports it instead.
 * guardMainLooper stores the PerformanceMonitor, takes over the main thread's message loop, and
 * only then registers this object as the crash listener. uncaughtException then decides, crash by
 * crash, whether to report and claim it. Both paths use isFromMonitoredPackage. While the host
 * runs in debug mode, both let every crash through.
 */
package com.lanrovan.android.monitorsdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanrovan.android.monitorsdk.crash.CrashListener;
import com.lanrovan.android.monitorsdk.performance.PerformanceMonitor;
import com.lanrovan.android.monitorsdk.utils.Log;
import com.lanrovan.lib.common.sdk.SDKManager;

import java.util.ArrayList;
import java.util.List;

public class ExceptionProcessor implements CrashListener {
    private PerformanceMonitor monitor;

    public void guardMainLooper(PerformanceMonitor monitor, final Runnable runnable) {
        this.monitor = monitor;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
          @Override
          public void run() {
              // 接管主线程消息循环：监控包内的异常上报后继续循环，其余异常照常抛出
              while (true) {
                  // The posted task never returns. Each pass runs the given runnable and then
                  // re-enters Looper.loop(), so after a reported crash the runnable runs again
                  // before the loop resumes. Rethrowing ends the guard.
                  try {
                      runnable.run();
                      Looper.loop();
                  } catch (Throwable t) {
                      if (SDKManager.getInstance().getHostInfo().isDebug() || !isFromMonitoredPackage(t)) {
                          throw t;
                      }
                      MonitorSDK.reportError("appCrash", t, true);
                  }
              }
          }
        });

        MonitorSDK.setCrashListener(this);
    }

    /**
     * Returns true after reporting and false when the crash is left alone. Any failure while
     * deciding also gives false, such as a null monitor before guardMainLooper has run.
     */
    @Override
    public boolean uncaughtException(Thread thread, Throwable t) {
        try {
            if (!SDKManager.getInstance().getHostInfo().isDebug() && isFromMonitoredPackage(t)) {
                MonitorSDK.reportError("appCrash", t, true);
                return true;
            }
            // A main-thread crash that is not from a monitored package falls through to false.
            // Crashes on other threads are reported unless the main-thread guard is on.
            if (thread != Looper.getMainLooper().getThread()) {
                if (monitor.mainThreadGuardEnabled) {
                    // 开启了主线程异常劫持功能
                    return false;
                }
                MonitorSDK.reportError("appCrash", t, true);
                return true;
            }
        } catch (Throwable ignore) {
        }

        return false;
    }

    /**
     * A crash counts as monitored if any frame's class name contains any listed package name as a
     * substring, not as a prefix, and that frame is not this class. With the default list, a frame
     * in com.lanrovan.android.monitorsdk.crash.ACRA matches, while a frame only in
     * ExceptionProcessor does not.
     */
    private boolean isFromMonitoredPackage(Throwable t) {
        try {
            StackTraceElement[] stackTraces = t.getStackTrace();
            boolean belongsToPackage = false;
            // The list comes from a different SDKManager than the one that supplies host info. The
            // monitor SDK's own package is used only when that list is null or empty.
            List<String> packages = com.lanrovan.android.SDKManager.sdk.SDKManager.getInstance().getBypassSystems();
            if (packages == null || packages.isEmpty()) {
                packages = new ArrayList<>();
                packages.add("com.lanrovan.android.monitorsdk");
            }
            if (stackTraces != null && stackTraces.length > 0) {
                for (StackTraceElement trace : stackTraces) {
                    if (trace == null) {
                        continue;
                    }
                    String clzName = trace.getClassName();
                    if (TextUtils.isEmpty(clzName)) {
                        continue;
                    }
                    for (String packageName : packages) {
                        Log.debug("ExceptionProcessor", packageName);

                        if (clzName.contains(packageName) &&
                                !clzName.contains(ExceptionProcessor.class.getName())) {
                            // 周知模块内抛出的异常监测并上报
                            belongsToPackage = true;
                        }
                    }
                }

            }
            return belongsToPackage;
        } catch (Throwable ignore) {
        }

        return false;
    }
}
