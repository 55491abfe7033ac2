/*
 * Measures cold boot from MonitorSDK.bootStartTime until every class name in
 * MonitorSDK.bootActivities has been passed to check. Each one is marked in the parallel
 * bootActivityFlags array, and the report goes out once all flags are true.
 */
package com.lanrovan.android.monitorsdk.performance;

import com.lanrovan.android.monitorsdk.MonitorSDK;

/**
 * Reports the cold boot time once every boot activity has been resumed, at most once.
 */
public class ColdBootCheck {

    private boolean armed;

    public void start() {
        // Without a boot activity list, check stays a no-op; check also stays a no-op if start was
        // never called.
        armed = MonitorSDK.bootActivities != null;
    }

    public synchronized void check(String activityClassName) {
        if (!armed) {
            return;
        }
        boolean allShown = true;
        for (int i = 0; i < MonitorSDK.bootActivities.length; i++) {
            if (activityClassName.equals(MonitorSDK.bootActivities[i])) {
                MonitorSDK.bootActivityFlags[i] = true;
            }
            // With boot activities {Splash, Main}, check(Splash) sets flag 0 and allShown stays
            // false; check(Main) then sets flag 1 and the elapsed millis are reported.
            allShown &= MonitorSDK.bootActivityFlags[i];
        }
        if (allShown) {
            // Disarming before reporting stops later resumes from reporting again; this class
            // never clears the flags.
            armed = false;
            MonitorSDK.reportPerformanceEvent("coldBoot",
                  String.valueOf(System.currentTimeMillis() - MonitorSDK.bootStartTime));
        }
    }
}
