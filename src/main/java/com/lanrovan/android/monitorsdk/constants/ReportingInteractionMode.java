package com.lanrovan.android.monitorsdk.constants;

public enum ReportingInteractionMode {
    SILENT,
    TOAST
}
