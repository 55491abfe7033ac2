/*
 * Shows the next-step layout. Its restart button relaunches the app in a fresh task and then ends
 * the current process.
 */
package com.lanrovan.guarder.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanrovan.guarder.R;

/**
 * Next step after a failed or skipped fix: tells the user what to do and restarts the app.
 */
public class NextStepActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guarder_next_step);
        findViewById(R.id.guarder_restart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restartApp();
            }
        });
    }

    private void restartApp() {
        // This is null when the package has no launcher activity. Then nothing new starts, but the
        // process still ends.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
        // Ending the process drops whatever state the crash left behind. System.exit runs only if
        // the process is still alive after killProcess.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }
}
