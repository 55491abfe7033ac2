// Stand-in for React Native (cannot run on a JVM): a context that tracks the current activity and logs what JS modules are sent.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class WritableNativeMap implements WritableMap {

    private final Map<String, Object> values = new LinkedHashMap<>();

    @Override
    public void putString(String key, String value) {
        values.put(key, value);
    }

    @Override
    public void putMap(String key, WritableMap value) {
        values.put(key, value);
    }

    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object v = e.getValue();
            map.put(e.getKey(), v instanceof WritableNativeMap ? ((WritableNativeMap) v).toHashMap() : v);
        }
        return map;
    }

    @Override
    public String toString() {
        return toHashMap().toString();
    }
}
