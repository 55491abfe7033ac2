package com.lanrovan.android.monitorsdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts started activities for the foreground check and hands each resumed activity to the
 * cold boot check.
 */
public class ActivityLifeCycleCallback implements Application.ActivityLifecycleCallbacks {

    private volatile int startedCount;

    public ActivityLifeCycleCallback(Application app) {
    }

    public boolean isForeground() {
        return startedCount > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (MonitorSDK.coldBootCheck != null) {
            MonitorSDK.coldBootCheck.check(activity.getClass().getName());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0) {
            startedCount--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
