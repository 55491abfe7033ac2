package com.lanrovan.android.monitorsdk.crash;

/**
 * Offered every uncaught exception first; true means it was handled there.
 */
public interface CrashListener {
    boolean uncaughtException(Thread thread, Throwable throwable);
}
