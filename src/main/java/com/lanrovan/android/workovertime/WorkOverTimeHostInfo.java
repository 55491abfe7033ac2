/*
 * Answers the SDK framework's host queries from the login SDK's UserManager and from EnvUtils:
 * user id, name, avatar, phone, login state, and debug mode, which is on for any environment other
 * than RELEASE. It also receives SDK log output. onLog ignores every message, and logError writes
 * the throwable and its message under the class's simple name.
 */
package com.lanrovan.android.workovertime;

import android.content.Context;

import com.lanrovan.android.loginregistersdk.UserManager;
import com.lanrovan.android.workovertime.utils.EnvUtils;
import com.lanrovan.lib.common.assist.Log;
import com.lanrovan.lib.common.sdk.HostInfoExtractor;
import com.lanrovan.lib.common.sdk.HostInfoUpdater;

public class WorkOverTimeHostInfo implements HostInfoExtractor, HostInfoUpdater {
    private static final String TAG = WorkOverTimeHostInfo.class.getSimpleName();

    private Context appContext;

    /**
     * Keeps the application context, so holding this object doesn't keep a passed activity or
     * service alive.
     */
    public WorkOverTimeHostInfo(Context context) {
        appContext = context.getApplicationContext();
    }

    @Override
    public long getUserId() {
        return UserManager.getInstance().getUser().getId();
    }

    @Override
    public String getUserName() {
        return UserManager.getInstance().getUser().getName();
    }

    @Override
    public String getUserAvatar() {
        return UserManager.getInstance().getAvatar();
    }

    @Override
    public String getUserPhone() {
        return UserManager.getInstance().getPhone();
    }

    @Override
    public boolean isDebugMode() {
        return EnvUtils.getEnvType() != EnvUtils.EnvType.RELEASE;
    }

    @Override
    public boolean isLoggedIn() {
        return UserManager.getInstance().isLogin();
    }

    @Override
    public void onLog(int logLevel, String logMessage) {
    }

    @Override
    public void logError(Throwable throwable) {
        Log.e(TAG, throwable.getMessage(), throwable);
    }
}
