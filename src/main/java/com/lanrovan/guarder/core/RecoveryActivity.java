/*
 * Shows a crash recovery screen: it reports the Throwable from the starting intent to MonitorSDK,
 * logs a "guarder" event, and fills in a tip text with the app's name. When a network is
 * available, the fix button asks HotPatchManager for an update and registers a listener. On
 * success the listener saves a reset CrashData and relaunches the app; on failure it opens
 * NextStepActivity. finish() is overridden to also kill the process, so each call to finish(),
 * from the back icon or from restartApp, ends the process. showLoading and dismissLoading share
 * the single loadingDialog field.
 */
package com.lanrovan.guarder.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovan.android.hotpatch.HotPatchManager;
import com.lanrovan.android.hotpatch.PatchDownloadListener;
import com.lanrovan.android.monitorsdk.MonitorSDK;
import com.lanrovan.guarder.R;
import com.lanrovan.guarder.tools.RecoverySharedPrefsUtil;
import com.lanrovan.guarder.utils.LrLoadingDialog;

public final class RecoveryActivity extends Activity{

    private Button fixButton;
    private TextView nextStepText;
    private ImageView backIcon;
    private LrLoadingDialog loadingDialog;
    /**
     * Both icons are loaded once in initViews and are later passed to showLoading as dialog icons.
     */
    private Drawable progressDrawable;
    private Drawable successDrawable;
    private TextView crashTipsText;
    /**
     * 配置 Crash 信息 UI
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guarder);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The Throwable is expected under the "Throwable" key and is only reported, never shown on
        // screen.
        Throwable throwable = (Throwable) bundle.getSerializable("Throwable");

        initViews();

        setListeners();

        MonitorSDK.reportException("appCrash", throwable);
        MonitorSDK.reportEvent("guarder");
    }

    private void initViews(){
        fixButton = (Button) findViewById(R.id.btn_fix);
        nextStepText = (TextView) findViewById(R.id.next_step);
        backIcon = (ImageView) findViewById(R.id.back2);
        progressDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.guarder_anim_progress, null);
        successDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ico_success, null);
        crashTipsText = (TextView) findViewById(R.id.tv_crash_tips2);
        String appName = getAppName(this);
        String crashTips = getResources().getString(R.string.crash_tips2);
        // The crash_tips2 string is used as a format pattern with the app name as its one
        // argument.
        crashTipsText.setText(String.format(crashTips, appName));
    }

    private void setListeners(){
        fixButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isNetworkAvailable()){
                    showLoading("获取中...", progressDrawable);
                    HotPatchManager.getInstance().checkUpdate(0L, null);
                    dismissLoading();
                    // On success a new loading dialog shows the success icon. On failure a toast
                    // is shown and NextStepActivity is opened on top of this screen, which stays
                    // open.
                    HotPatchManager.getInstance().setPatchFinishedListener(new PatchDownloadListener() {
                        @Override
                        public void onPatchingFinished() {
                            showLoading("获取成功", successDrawable);
                            Handler handler = new Handler();
                            // new Handler() needs a Looper on the thread that runs
                            // onPatchingFinished(); the save and restart happen 1000 ms later.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    CrashData crashData = CrashData.create()
                                            .setCrashCount(0)
                                            .setCrashed(false)
                                            .setFixed(true);
                                    // The record must be saved before restartApp, because
                                    // restartApp calls finish(), which kills the process.
                                    RecoverySharedPrefsUtil.save(crashData);

                                    dismissLoading();
                                    restartApp();
                                }
                            }, 1000);
                        }

                        @Override
                        public void onPatchingFailed() {
                            Toast.makeText(RecoveryActivity.this, "热修复失败", Toast.LENGTH_LONG).show();
                            startActivity(new Intent(RecoveryActivity.this, NextStepActivity.class));
                        }
                    });
                } else {
                    Toast.makeText(RecoveryActivity.this, "网络不给力，请检查网络设置", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Both this link and a failed patch lead to NextStepActivity.
        nextStepText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RecoveryActivity.this, NextStepActivity.class));
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void restartApp() {
        // With no launch intent for the package, only finish() runs, and that still ends the
        // process.
        Intent intent = getApplication().getPackageManager().getLaunchIntentForPackage(
                getPackageName());
        if(intent != null){
            // NEW_TASK together with CLEAR_TASK starts the launch activity in a fresh task and
            // clears the activities already in it. The zero transitions suppress the switch
            // animation.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
        finish();
    }

    private void exitProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();
        // This runs after super.finish(), so the activity is marked finishing first. Because the
        // process is killed here, code placed after a finish() call in this class does not run.
        exitProcess();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The dialog is created lazily. If it is already showing, the call does nothing, so its tips
     * and icon are not replaced. The icon is set only together with non-empty tips.
     */
    public void showLoading(String tips, Drawable drawable) {
        if (loadingDialog == null) {
            loadingDialog = new LrLoadingDialog(this, true);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
            if(!TextUtils.isEmpty(tips)){
                loadingDialog.setTips(tips);
                if(drawable != null){
                    loadingDialog.setIcon(drawable);
                }
            }
        }
    }

    /**
     * The field is always cleared, so the next showLoading builds a new dialog. While the activity
     * is finishing, the dismiss call is skipped.
     */
    public void dismissLoading() {
        if (loadingDialog != null && !isFinishing()) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        loadingDialog = null;
    }

    /**
     * A label given as a literal string has labelRes 0 and is held in nonLocalizedLabel. Otherwise
     * the label resource is resolved for the current locale.
     */
    public static String getAppName(Context context) {
        int labelRes = context.getApplicationInfo().labelRes;
        if (labelRes == 0) {
            return context.getApplicationInfo().nonLocalizedLabel.toString();
        } else {
            return context.getString(labelRes);
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // A null active network means no network. A connection that is still being set up counts
        // as available.
        return (networkInfo != null) && networkInfo.isConnectedOrConnecting();
    }
}
