/*
 * Process-wide singleton that turns a route source into a ready proxy instance. NeutronManage
 * supplies the target class name, which is loaded by reflection.
 */
package com.lanrovan.android.neutron;

import com.lanrovan.android.neutron.exception.NeutronException;
import com.lanrovan.android.neutron.router.ErrorInfo;
import com.lanrovan.android.neutron.router.NeutronError;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds the proxy of a source: the router table's target is the class name of an INeutronProxy,
 * which is created once and cached.
 */
public class NeutronMethodMap {

    private static NeutronMethodMap instance = new NeutronMethodMap();

    /**
     * Keyed by target class name, so sources that share a target share one instance; the
     * concurrent map lets routes resolve from any thread.
     */
    private final Map<String, INeutronProxy> proxies = new ConcurrentHashMap<>();

    public static NeutronMethodMap getInstance() {
        return instance;
    }

    private NeutronMethodMap() {
    }

    /**
     * Returns null for a source the table does not know, and throws TARGET_NOT_IMPLEMENT when its
     * target cannot be loaded as an INeutronProxy.
     */
    public INeutronProxy getProxy(String source) throws NeutronException {
        String target = NeutronManage.getInstance().resolveTarget(source);
        if (target == null || target.isEmpty()) {
            return null;
        }
        INeutronProxy proxy = proxies.get(target);
        if (proxy == null) {
            try {
                Class<?> clazz = Class.forName(target);
                // The type is checked before construction, so a class that is not a proxy is never
                // instantiated; the ClassCastException lands in the catch below.
                if (!INeutronProxy.class.isAssignableFrom(clazz)) {
                    throw new ClassCastException(target);
                }
                proxy = (INeutronProxy) clazz.getDeclaredConstructor().newInstance();
            } catch (Exception | LinkageError e) {
                throw new NeutronException(new NeutronError(ErrorInfo.TARGET_NOT_IMPLEMENT.getCode(),
                        ErrorInfo.TARGET_NOT_IMPLEMENT.getMessage() + ": " + target));
            }
            proxies.put(target, proxy);
        }
        return proxy;
    }
}
