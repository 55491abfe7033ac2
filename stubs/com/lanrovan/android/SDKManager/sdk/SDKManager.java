// Stand-in for the maker's generated SDK registry (not served): no annotation processor runs, so no @BypassSystem list exists.
package com.lanrovan.android.SDKManager.sdk;

import java.util.Collections;
import java.util.List;

public class SDKManager {
    private static final SDKManager INSTANCE = new SDKManager();

    public static SDKManager getInstance() {
        return INSTANCE;
    }

    public List<String> getBypassSystems() {
        return Collections.emptyList();
    }
}
