package com.lanrovan.android.monitorsdk.crash.collector;

import com.lanrovan.android.monitorsdk.data.ReportData;

/**
 * A report built for, or loaded from, a report file.
 */
public class CrashReportData extends ReportData {
}
