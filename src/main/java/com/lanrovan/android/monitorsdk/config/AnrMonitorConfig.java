package com.lanrovan.android.monitorsdk.config;

/**
 * ANR监控配置
 */
public class AnrMonitorConfig extends Config {

    public static class AnrBuilder extends Config.Builder<AnrMonitorConfig> {
        @Override
        public AnrMonitorConfig build() {
            return new AnrMonitorConfig(this);
        }
    }

    public AnrMonitorConfig(AnrBuilder builder) {
        super(builder);
    }
}
