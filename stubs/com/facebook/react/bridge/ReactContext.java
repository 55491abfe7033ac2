// Stand-in for React Native (cannot run on a JVM): a context that tracks the current activity and keeps what JS modules are sent.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {

    private final List<Object[]> jsCalls = new CopyOnWriteArrayList<>();
    private Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void onHostResume(Activity activity) {
        currentActivity = activity;
    }

    public void onHostDestroy() {
        currentActivity = null;
    }

    /**
     * Each call on the module is logged and kept as its arguments.
     */
    public <T extends JavaScriptModule> T getJSModule(Class<T> moduleInterface) {
        return moduleInterface.cast(Proxy.newProxyInstance(moduleInterface.getClassLoader(), new Class<?>[]{moduleInterface},
                (proxy, method, args) -> {
                    Object[] call = args == null ? new Object[0] : args;
                    jsCalls.add(call);
                    Log.d("ReactContext", moduleInterface.getSimpleName() + "." + method.getName() + Arrays.toString(call));
                    return null;
                }));
    }

    public List<Object[]> getJSCalls() {
        return jsCalls;
    }
}
