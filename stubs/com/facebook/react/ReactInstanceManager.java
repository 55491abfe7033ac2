// Stand-in for React Native (cannot run on a JVM): a context that tracks the current activity and logs what JS modules are sent.
package com.facebook.react;

import com.facebook.react.bridge.ReactContext;

public class ReactInstanceManager {

    private final ReactContext reactContext;

    public ReactInstanceManager(ReactContext reactContext) {
        this.reactContext = reactContext;
    }

    public ReactContext getCurrentReactContext() {
        // This returns the context given to the constructor, unlike React Native, where it is null
        // until the JS context is created.
        return reactContext;
    }
}
