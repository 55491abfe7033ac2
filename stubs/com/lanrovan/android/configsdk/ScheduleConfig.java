// Stand-in for the maker's remote-config SDK (not served): one scheduled config download.
package com.lanrovan.android.configsdk;

import rx.functions.Action1;

public class ScheduleConfig {

    public Action1<String> callback;
    public int interval;
    public String name;
    public String url;
    public Option option;

    public enum Option {
        FOREGROUND
    }
}
