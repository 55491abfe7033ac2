/*
 * Shows the act_launch layout as a splash screen. After 2000 ms it opens the home screen through
 * NeutronLaunchUtils.launchHome, passing the host's debug flag, and it finishes itself 1000 ms
 * after that. Both delayed steps go through the one Handler made in onCreate, which onDestroy
 * clears.
 */
package com.lanrovan.android.workovertime;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.lanrovan.android.workovertime.utils.NeutronLaunchUtils;
import com.lanrovan.lib.common.sdk.SDKManager;

public class LaunchActivity extends AppCompatActivity {
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_launch);

        handler = new Handler();
        handler.postDelayed(() -> launchNeutronAndFinish(handler), 2000);
    }

    /**
     * Runs on the main thread once the 2000 ms delay passes. The finish is posted to the same
     * handler so that onDestroy can still cancel it.
     */
    private void launchNeutronAndFinish(Handler handler) {
        NeutronLaunchUtils.launchHome(this, SDKManager.getInstance().getHostInfoExtractor().isDebugMode());
        handler.postDelayed(() -> finish(), 1000);
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash early drops the pending launch and finish.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
