// Stand-in for React Native (cannot run on a JVM): a context that tracks the current activity and logs what JS modules are sent.
package com.facebook.react;

public class ReactNativeHost {

    private final ReactInstanceManager reactInstanceManager;

    public ReactNativeHost(ReactInstanceManager reactInstanceManager) {
        // React Native's host builds its manager lazily on first use; this stub only returns the
        // one passed in.
        this.reactInstanceManager = reactInstanceManager;
    }

    public ReactInstanceManager getReactInstanceManager() {
        return reactInstanceManager;
    }
}
