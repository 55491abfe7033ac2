// Stand-in for the maker's Redux-Pigeon message bridge (not served): nothing in the app dispatches its messages.
package com.lanrovan.android.reduxpigeon;

public class PigeonRegisterUtils {

    public static void registerNativeHandlers() {
    }

    public static void registerWebViewHandlers() {
    }

    public static void registerReactHandlers() {
    }

    public static void registerNeutronHandlers() {
    }
}
