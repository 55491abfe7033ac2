/*
 * Two maps keyed by route source: target class name and router type. A repeated put overwrites,
 * and a lookup of an unknown source gives null.
 */
package com.lanrovan.android.neutron.vo;

import java.util.HashMap;
import java.util.Map;

/**
 * The router table: target class and type of each source.
 */
public class RouterConfig {

    private Map<String, String> targets = new HashMap<>();
    private Map<String, String> types = new HashMap<>();

    public RouterConfig() {
    }

    public void putTarget(String source, String target) {
        targets.put(source, target);
    }

    public void putType(String source, String type) {
        types.put(source, type);
    }

    public String getTargetCode(String source) {
        return targets.get(source);
    }

    public String getType(String source) {
        return types.get(source);
    }
}
