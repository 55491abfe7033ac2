// Stand-in for React Native (cannot run on a JVM): a context that tracks the current activity and logs what JS modules are sent.
package com.facebook.react.bridge;

public interface WritableMap {

    void putString(String key, String value);

    void putMap(String key, WritableMap value);
}
