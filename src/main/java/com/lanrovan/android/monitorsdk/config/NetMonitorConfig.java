/*
 * Network-monitoring config that adds a slow-request threshold and two retry counts to Config's
 * shared settings. A builder value of zero or less falls back to 3000 ms, 3 and 3.
 */
package com.lanrovan.android.monitorsdk.config;

import android.net.NetworkInfo;

import com.lanrovan.android.monitorsdk.MonitorSDK;
import com.lanrovan.android.monitorsdk.utils.MonitorUtils;

/**
 * 网络监控配置
 */
public class NetMonitorConfig extends Config {
    private int slowThreshold;
    private int retryLimit;
    private int maxRetries;

    /**
     * NetBuilder配置
     */
    public static class NetBuilder extends Config.Builder<NetMonitorConfig> {
        private int slowThreshold;
        private int retryLimit;
        private int maxRetries;

        @Override
        public NetMonitorConfig build() {
            return new NetMonitorConfig(this);
        }
    }

    public NetMonitorConfig(NetBuilder builder) {
        super(builder);
        // A builder slowThreshold of 0 or -5 becomes 3000, while 1500 stays 1500.
        slowThreshold = builder.slowThreshold > 0 ? builder.slowThreshold : 3000;
        retryLimit = builder.retryLimit > 0 ? builder.retryLimit : 3;
        maxRetries = builder.maxRetries > 0 ? builder.maxRetries : 3;
    }

    /**
     * 网络慢的判断阈值，wifi状态下固定为2000ms
     */
    public int getSlowThreshold() {

        // The threshold is worked out on each call. When the active network's type name is "WIFI",
        // the result is 2000 whatever was configured; with no active network (null) or another
        // type, the configured value applies.
        NetworkInfo netInfo = MonitorUtils.getActiveNetworkInfo(MonitorSDK.appContext);
        if (netInfo != null && "WIFI".equals(netInfo.getTypeName())) {
            return 2000;
        }
        return slowThreshold;
    }
}
