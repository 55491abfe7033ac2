/*
 * Kinds of monitoring; PerformanceMonitor passes MONITOR_ANR to ReportManager.report.
 */
package com.lanrovan.android.monitorsdk.data;

public enum MonitorField {
    MONITOR_ANR,
    MONITOR_APP_CRASH,
    MONITOR_MEMORY_LEAK,
    MONITOR_NETWORK,
    MONITOR_PERFORMANCE,
    MONITOR_CUSTOM_ERROR
}
