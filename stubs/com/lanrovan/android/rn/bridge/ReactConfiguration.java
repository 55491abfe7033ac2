// Stand-in for the maker's React Native bridge SDK (React Native cannot run on a JVM): one context that tracks the resumed activity.
package com.lanrovan.android.rn.bridge;

public class ReactConfiguration {

    private boolean devMode;

    public void setDevMode(boolean devMode) {
        this.devMode = devMode;
    }
}
