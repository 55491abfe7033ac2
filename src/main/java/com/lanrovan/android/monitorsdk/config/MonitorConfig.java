/*
 * Top-level monitoring settings: a master enable switch, silent upload, a time value, a list of
 * activity names, the set of monitor kinds to run, and one sub-config each for ANR, crash and
 * network monitoring. The constructor is private, so an instance comes only from Builder.build().
 * For each sub-config or field list the builder leaves null, the constructor builds a default from
 * an empty sub-builder. isMonitored answers whether a given MonitorField is in the active set.
 */
package com.lanrovan.android.monitorsdk.config;

import com.lanrovan.android.monitorsdk.data.MonitorField;

public class MonitorConfig {
    private boolean enabled;
    private boolean silent;
    private long time;
    private String[] activities;

    private MonitorField[] monitorFields;

    public long getTime() {
        return time;
    }

    public String[] getActivities() {
        return activities;
    }

    public boolean isSilent() {
        return silent;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public AnrMonitorConfig getAnrConfig() {
        return anrConfig;
    }

    public CrashMonitorConfig getCrashConfig() {
        return crashConfig;
    }

    public NetMonitorConfig getNetConfig() {
        return netConfig;
    }

    private AnrMonitorConfig anrConfig;
    private CrashMonitorConfig crashConfig;
    private NetMonitorConfig netConfig;

    private MonitorConfig(Builder builder) {
        // The default set holds five fields: ANR, app crash, memory leak, network and performance.
        // With this default, isMonitored(MONITOR_NETWORK) returns true.
        monitorFields = builder.monitorFields != null ? builder.monitorFields : new MonitorField[]{MonitorField.MONITOR_ANR, MonitorField.MONITOR_APP_CRASH, MonitorField.MONITOR_MEMORY_LEAK, MonitorField.MONITOR_NETWORK, MonitorField.MONITOR_PERFORMANCE};
        // Each default sub-config comes from an empty builder, so it holds Config's defaults plus
        // any defaults of its subclass.
        anrConfig = builder.anrConfig != null ? builder.anrConfig : new AnrMonitorConfig.AnrBuilder().build();
        crashConfig = builder.crashConfig != null ? builder.crashConfig : new CrashMonitorConfig.CrashBuilder().build();
        netConfig = builder.netConfig != null ? builder.netConfig : new NetMonitorConfig.NetBuilder().build();
        // The Builder's initializers give enabled true, silent false, time 0 and activities null
        // when their setters are never called.
        enabled = builder.enabled;
        silent = builder.silent;
        time = builder.time;
        activities = builder.activities;
    }

    /**
     * MonitorBuilder配置
     */
    public static class Builder {
        /*是否开启总开关*/
        private boolean enabled = true;
        /*是否silent 上传*/
        private boolean silent = false;
        /*干扰时间*/
        private long time;
        /*禁用页面*/
        private String[] activities;

        /**
         * The Builder has no setters for these four fields, so they stay null when it is used as
         * shown, and the constructor falls back to the defaults.
         */
        private MonitorField[] monitorFields;
        private AnrMonitorConfig anrConfig;
        private CrashMonitorConfig crashConfig;
        private NetMonitorConfig netConfig;

        public Builder setTime(long time) {
            this.time = time;
            return this;
        }

        public Builder setActivities(String[] activities) {
            this.activities = activities;
            return this;
        }

        public Builder setSilent(boolean silent) {
            this.silent = silent;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public MonitorConfig build() {
            return new MonitorConfig(this);
        }
    }

    /**
     * 判断是否监控该MonitorField
     */
    public boolean isMonitored(MonitorField field) {
        // This is a linear scan that compares enum constants by identity. A null or empty list
        // returns false, and duplicates do no harm because the first match returns.
        if ((monitorFields != null) && (monitorFields.length > 0)) {
            for (int i = 0; i < monitorFields.length; ++i) {
                if (field == monitorFields[i]) {
                    return true;
                }
            }
        }
        return false;
    }
}
