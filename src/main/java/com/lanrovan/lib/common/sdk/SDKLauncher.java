/*
 * registerLaunchers calls createCallback once per distinct launcher class and keeps the result.
 */
package com.lanrovan.lib.common.sdk;

/**
 * An SDK that wants the host's lifecycle. SDKManager creates it through its public no-arg
 * constructor and keeps the callback it returns.
 */
public interface SDKLauncher {

    HostLifecycleCallback createCallback();
}
