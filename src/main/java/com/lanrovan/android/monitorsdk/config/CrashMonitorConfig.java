package com.lanrovan.android.monitorsdk.config;

/**
 * Crash监控配置
 */
public class CrashMonitorConfig extends Config {

    public static class CrashBuilder extends Config.Builder<CrashMonitorConfig> {
        @Override
        public CrashMonitorConfig build() {
            return new CrashMonitorConfig(this);
        }
    }

    public CrashMonitorConfig(CrashBuilder builder) {
        super(builder);
    }
}
