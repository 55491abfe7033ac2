// Stand-in for the maker's React Native bridge SDK (React Native cannot run on a JVM): one context that tracks the resumed activity.
package com.lanrovan.android.rn.bridge;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactPackageManager {

    private static final List<Class<?>> modules = new CopyOnWriteArrayList<>();

    public static void register(Class<?> moduleClass) {
        modules.add(moduleClass);
    }
}
