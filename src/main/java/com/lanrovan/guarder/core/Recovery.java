package com.lanrovan.guarder.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

/**
 * Catches uncaught exceptions in every process, opens RecoveryActivity with the Throwable and then
 * hands the crash on to the handler installed before it.
 */
public class Recovery {

    private static final Recovery instance = new Recovery();

    private Application application;
    private ScreenCounter screens;
    private Thread.UncaughtExceptionHandler previous;
    private final Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            if (screens.count == 0) {
                try {
                    Intent intent = new Intent(application, RecoveryActivity.class);
                    intent.putExtra("Throwable", throwable);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    application.startActivity(intent);
                } catch (Throwable ignored) {
                }
            }
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            } else {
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
        screens = new ScreenCounter();
        app.registerActivityLifecycleCallbacks(screens);
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != handler) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    private static boolean isRecoveryScreen(Activity activity) {
        return activity instanceof RecoveryActivity || activity instanceof NextStepActivity;
    }

    private static class ScreenCounter implements Application.ActivityLifecycleCallbacks {
        volatile int count;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (isRecoveryScreen(activity)) {
                count++;
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (isRecoveryScreen(activity)) {
                count--;
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
