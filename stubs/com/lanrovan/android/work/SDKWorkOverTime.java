// Stand-in for the maker's overtime business SDK (not served): owns the home route and a plain home screen.
package com.lanrovan.android.work;

public class SDKWorkOverTime {

    private static final SDKWorkOverTime instance = new SDKWorkOverTime();

    public static SDKWorkOverTime getInstance() {
        return instance;
    }

    public void init() {
    }
}
