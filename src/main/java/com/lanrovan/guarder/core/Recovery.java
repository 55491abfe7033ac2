/*
 * A singleton; install must run before any crash. It records the Application that is used to start
 * RecoveryActivity and keeps the earlier default handler to chain to.
 */
package com.lanrovan.guarder.core;

import android.app.Application;
import android.content.Intent;

/**
 * Catches uncaught exceptions in every process, opens RecoveryActivity with the Throwable and then
 * hands the crash on to the handler installed before it.
 */
public class Recovery {

    private static final Recovery instance = new Recovery();

    private Application application;
    private Thread.UncaughtExceptionHandler previous;
    private final Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            // Any failure while starting the screen is swallowed, so the crash still reaches the
            // code below.
            try {
                Intent intent = new Intent(application, RecoveryActivity.class);
                intent.putExtra("Throwable", throwable);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                application.startActivity(intent);
            } catch (Throwable ignored) {
            }
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            } else {
                // With no earlier handler, the process ends itself with exit status 10.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(10);
            }
        }
    };

    private Recovery() {
    }

    public static Recovery getInstance() {
        return instance;
    }

    public Application getApplication() {
        return application;
    }

    public void install(Application app) {
        application = app;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // The comparison makes a second install harmless. It updates application but never stores
        // this handler as its own previous one, which would make it call itself forever.
        if (current != handler) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }
}
