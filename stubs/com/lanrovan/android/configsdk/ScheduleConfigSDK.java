// Stand-in for the maker's remote-config SDK (not served): keeps the configs; the config host is a placeholder, so nothing is fetched or cached.
package com.lanrovan.android.configsdk;

import com.lanrovan.android.configsdk.vo.CacheData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScheduleConfigSDK {

    private static final List<ScheduleConfig> configs = new ArrayList<>();

    public static synchronized void addScheduleConfig(ScheduleConfig config) {
        configs.add(config);
    }

    public static CacheData getCacheData(String name) {
        List<CacheData> list = getCacheDataList(name);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public static List<CacheData> getCacheDataList(String name) {
        return Collections.emptyList();
    }

    public static void clearHostCache(String host) {
    }
}
