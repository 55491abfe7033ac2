/*
 * Names every field a report can hold. MonitorUtils fills the device and app fields, and
 * PerformanceMonitor sets MONITOR_TYPE, STACK_TRACE, STACK_TRACE_HASH and IS_SILENT for an ANR.
 */
package com.lanrovan.android.monitorsdk.data;

/**
 * Keys of a report; name() is the key in the JSON and in the stored report file.
 */
public enum ReportField {
    APP_MODE,
    APP_VERSION_NAME,
    AVAILABLE_MEM_SIZE,
    BRAND,
    CONTENT,
    COST_TIME,
    CUSTOM_DATA,
    DEVICE_ID,
    IS_SILENT,
    MONITOR_TYPE,
    NETSTATE,
    NET_SUM_SIZE,
    PACKAGE_NAME,
    PHONE_MODEL,
    PLATFORM,
    REQUEST_SIZE,
    REQUEST_START_TIME,
    RESPONSE_INFO,
    RESPONSE_INFO_HASH,
    RESPONSE_SIZE,
    STACK_TRACE,
    STACK_TRACE_HASH,
    SYSTEM_MODEL,
    THREAD_DETAILS,
    TOTAL_MEM_SIZE,
    UID,
    URL,
    USER_COMMENT,
    USER_CRASH_DATE,
    UUID
}
