/*
 * Sets up the app process at startup. The environment type decides debug logging and HostConfig's
 * staging mode. Only in the process whose name equals the package name does it run initSDKs, a
 * fixed sequence that fills shared singletons: SDKManager, MiddlewareManager, AuthInfoRegister and
 * LoginStateUtils. The crash recovery install runs last and in every process. The user center
 * callback and the React Native listener are linked through LoginStateUtils, so login changes
 * reported by the login SDK reach React Native.
 */
package com.lanrovan.android.workovertime;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.android.wacai.webview.WebViewSDKLauncher;
import com.android.wacai.webview.middleware.MiddlewareManager;
import com.caimi.point.PointSDK;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.lanrovan.android.bbs.lib.profession.config.BBSHostConfig;
import com.lanrovan.android.bbs.lib.profession.config.BBSLibConfig;
import com.lanrovan.android.bbs.lib.profession.initialization.BBSLibSdkLauncher;
import com.lanrovan.android.bbs.sdk.initialization.BBSSDKLauncher;
import com.lanrovan.android.bbs.sdk.webview.BBSCloseOverScrollMiddleWare;
import com.lanrovan.android.bbs.sdk.webview.BBSCustomErrorViewMiddleWare;
import com.lanrovan.android.bbs.sdk.webview.BBSHideBackIconMiddleWare;
import com.lanrovan.android.bbs.sdk.webview.BBSInterceptFixMixedMiddleWare;
import com.lanrovan.android.bbs.sdk.webview.BBSInterceptMiddleWare;
import com.lanrovan.android.bbs.sdk.webview.BBSJS2PostMiddleWare;
import com.lanrovan.android.bbs.sdk.webview.BBSOpenHardWareMiddleWare;
import com.lanrovan.android.bbs.sdk.webview.BBSSurveyActive;
import com.lanrovan.android.bbs.sdk.webview.detail.BBSThreadDetailMiddleWare;
import com.lanrovan.android.bbs.sdk.webview.vote.BBSPostVoteMiddleWare;
import com.lanrovan.android.libfingerprint.FingerprintTask;
import com.lanrovan.android.loginregistersdk.ILoginRegisterCallback;
import com.lanrovan.android.loginregistersdk.LoginType;
import com.lanrovan.android.loginregistersdk.LrApplication;
import com.lanrovan.android.loginregistersdk.UserCenter;
import com.lanrovan.android.middleware.ex.GalleryBridgeMiddleWare;
import com.lanrovan.android.middleware.ex.GetContactsBridgeMiddleWare;
import com.lanrovan.android.middleware.ex.GetSelectContactBridgeMiddleWare;
import com.lanrovan.android.monitorsdk.MonitorSDK;
import com.lanrovan.android.monitorsdk.config.MonitorConfig;
import com.lanrovan.android.neutron.NeutronManage;
import com.lanrovan.android.reduxpigeon.PigeonReactModule;
import com.lanrovan.android.reduxpigeon.PigeonRegisterUtils;
import com.lanrovan.android.rn.bridge.ReactBridgeSDK;
import com.lanrovan.android.rn.bridge.ReactConfiguration;
import com.lanrovan.android.rn.bridge.ReactPackageManager;
import com.lanrovan.android.trinityconfig.TrinityConfig;
import com.lanrovan.android.work.SDKWorkOverTime;
import com.lanrovan.android.workovertime.config.HostConfig;
import com.lanrovan.android.workovertime.config.LinkConfig;
import com.lanrovan.android.workovertime.notification.ReactNativeNotification;
import com.lanrovan.android.workovertime.share.QQData;
import com.lanrovan.android.workovertime.share.QZoneData;
import com.lanrovan.android.workovertime.share.SinaData;
import com.lanrovan.android.workovertime.share.WeixinCircleData;
import com.lanrovan.android.workovertime.share.WeixinData;
import com.lanrovan.android.workovertime.utils.ActivateTaskUtils;
import com.lanrovan.android.workovertime.utils.EnvUtils;
import com.lanrovan.android.workovertime.utils.LoginStateUtils;
import com.lanrovan.android.workovertime.webview.ActionBarColorMiddleWare;
import com.lanrovan.android.workovertime.webview.BindPhoneMiddleWare;
import com.lanrovan.guarder.core.Recovery;
import com.lanrovan.lib.common.assist.Log;
import com.lanrovan.lib.common.sdk.SDKLauncher;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.extension.util.LogEx;
import com.soltabex.share.AuthType;
import com.soltabex.share.IAuthInfo;
import com.soltabex.share.util.AuthInfoRegister;

import java.util.ArrayList;
import java.util.List;

public class WorkOverTimeApplication extends Application {

    /**
     * MultiDex.install runs here, before onCreate, so classes in secondary dex files can load
     * before any init code uses them.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The staging flag is set before initSDKs, where initBBS reads it back through
        // HostConfig.isStagingMode.
        HostConfig.setStagingMode(EnvUtils.getEnvType() == EnvUtils.EnvType.STAGING);

        // Debug logging is on for any environment type other than RELEASE. The same rule drives
        // PointSDK debug and WorkOverTimeHostInfo.isDebugMode.
        LogEx.debug = EnvUtils.getEnvType() != EnvUtils.EnvType.RELEASE;
        Log.debug = EnvUtils.getEnvType() != EnvUtils.EnvType.RELEASE;

        //在主进程中执行
        if (isMainProcess()) {
            // Other processes of the app skip all SDK setup. If the process name can't be found,
            // isMainProcess returns false, so that case skips it too.
            initSDKs();
            registerActivityLifecycleCallbacks(new StatusBarColorActivityLifecycleCallbacks());
        }
        // Guarde捕获异常要放到最后面，在除了主进程的其他进程也能捕获异常
        initGuarder();
    }

    /**
     * Steps run in this fixed order. SDKManager.init runs before initWebView and initBBS register
     * launchers with it. The user center callback is installed before initRN adds its login
     * listener. ActivateTaskUtils and the FingerprintTask start only after every init call.
     */
    private void initSDKs() {
        LinkConfig.register();
        initFresco();
        initSDKManager();
        initWebView();
        initBBS();
        initUserCenter();
        initShare();
        initNeutron();
        initMonitor();
        initPoint();
        initWorkOverTime();
        initRN();

        ActivateTaskUtils.activate();
        new FingerprintTask().execute(false, false);

        // Added after the middlewares from initWebView and initBBS: one goes to the plain list and
        // one to the bridge list.
        MiddlewareManager.getInstance().addMiddleware(new ActionBarColorMiddleWare());
        MiddlewareManager.getInstance().addBridgeMiddleware(new BindPhoneMiddleWare());
    }

    private void initWorkOverTime() {
        SDKWorkOverTime.getInstance().init();
    }

    /**
     * The time stamped into the config is taken during Application.onCreate in the main process.
     * LaunchActivity is named by its fully qualified class name. The built config has silent and
     * enabled both false.
     */
    private void initMonitor() {
        MonitorConfig config = new MonitorConfig.Builder()
                .setTime(System.currentTimeMillis())
                .setActivities(new String[]{LaunchActivity.class.getName()})
                .setSilent(false)
                .setEnabled(false)
                .build();
        MonitorSDK.init(this, config);
    }

    /**
     * PigeonReactModule is registered before ReactBridgeSDK.init, and the configuration, with dev
     * mode off in every environment, is also set before init.
     */
    private void initRN() {
        ReactPackageManager.register(PigeonReactModule.class);

        ReactConfiguration configuration = new ReactConfiguration();
        configuration.setDevMode(false);
        ReactBridgeSDK.setConfiguration(configuration);
        ReactBridgeSDK.init(this);
        // initUserCenter's callback calls LoginStateUtils.notifyLoginStatusChanged with true on
        // login and false on logout. These are the changes this listener forwards to
        // ReactNativeNotification.
        LoginStateUtils.addListener(new LoginStateUtils.LoginStatusChangeListener() {
            @Override
            public void onLogin() {
                ReactNativeNotification.notifyUserLogin();
            }

            @Override
            public void onLogout() {
                ReactNativeNotification.emitLogoutSuccess();
            }
        });
    }

    /**
     * Registers one auth data object for each of five share types. QQ and QQ_ZONE get separate
     * objects, as do WEIXIN and WEIXIN_CIRCLE.
     */
    private void initShare() {
        AuthInfoRegister.getInstance().register(AuthType.TYPE_QQ, new QQData());
        AuthInfoRegister.getInstance().register(AuthType.TYPE_QQ_ZONE, new QZoneData());
        AuthInfoRegister.getInstance().register(AuthType.TYPE_SINA_WEIBO, new SinaData());
        AuthInfoRegister.getInstance().register(AuthType.TYPE_WEIXIN, new WeixinData());
        AuthInfoRegister.getInstance().register(AuthType.TYPE_WEIXIN_CIRCLE, new WeixinCircleData());
    }

    /**
     * Maps EnvType to TrinityConfig's env: STAGING to staging, RELEASE to production and any other
     * type to test. The env is set before NeutronManage init, and the four Pigeon handler groups
     * are registered after it.
     */
    private void initNeutron() {
        if (EnvUtils.getEnvType() == EnvUtils.EnvType.STAGING) {
            TrinityConfig.getInstance().setEnv(TrinityConfig.EnvType.staging);
        } else if (EnvUtils.getEnvType() == EnvUtils.EnvType.RELEASE) {
            TrinityConfig.getInstance().setEnv(TrinityConfig.EnvType.production);
        } else {
            TrinityConfig.getInstance().setEnv(TrinityConfig.EnvType.test);
        }
        NeutronManage.getInstance().init();

        PigeonRegisterUtils.registerNativeHandlers();
        PigeonRegisterUtils.registerWebViewHandlers();
        PigeonRegisterUtils.registerReactHandlers();
        PigeonRegisterUtils.registerNeutronHandlers();
    }

    /**
     * The host is set on the instance before the static init call. Debug follows the same
     * non-RELEASE rule as logging.
     */
    private void initPoint() {
        PointSDK.getInstance().setHost(HostConfig.getUserHost());
        PointSDK.setDebug(EnvUtils.getEnvType() != EnvUtils.EnvType.RELEASE);
        PointSDK.init(false, null, "POINT_APP_KEY_PLACEHOLDER");
    }

    /**
     * Hosts are set on LrApplication before UserCenter.init, and the callback is installed after
     * it.
     */
    private void initUserCenter() {
        LrApplication.setUserHost(HostConfig.getUserUrl());
        LrApplication.setWebHost(HostConfig.getWebHost());
        UserCenter.init();
        LrApplication.setLoginRegisterCallback(new ILoginRegisterCallback() {
            @Override
            public IAuthInfo getAuthInfo(LoginType loginType) {
                IAuthInfo info;
                switch (loginType) {
                    case QQ:
                        info = new QQData();
                        break;
                    case SINA:
                        info = new SinaData();
                        break;
                    case WEIXIN:
                        info = new WeixinData();
                        break;
                    default:
                        info = null;
                        break;
                }
                return info;
            }

            @Override
            public void onLogout() {
                SDKManager.getInstance().notifyLogout();
                LoginStateUtils.notifyLoginStatusChanged(false);
            }

            @Override
            public void onUserChange(String previousUserId, String userId) {
                // Login is announced only when userId is non-empty and the user is logged in. Any
                // other user change is ignored here, and no logout is sent.
                if (!TextUtils.isEmpty(userId) && SDKManager.getInstance().getHostInfoExtractor().isLoggedIn()) {
                    SDKManager.getInstance().notifyLogin();
                    LoginStateUtils.notifyLoginStatusChanged(true);
                }
            }
        });
    }

    /**
     * Both BBS launchers go to SDKManager in one list, the lib launcher before the SDK launcher.
     * Then two bridge middlewares and eight plain ones are added. BBSCustomErrorViewMiddleWare is
     * the only one taken from getInstance rather than created new.
     */
    private void initBBS() {
        BBSLibConfig.setPreCover(true);
        // 论坛链接环境配置
        BBSHostConfig.setStaging(HostConfig.isStagingMode());

        List<Class<? extends SDKLauncher>> sdkList = new ArrayList<>();
        sdkList.add(BBSLibSdkLauncher.class);
        sdkList.add(BBSSDKLauncher.class);
        SDKManager.getInstance().registerLaunchers(sdkList);

        MiddlewareManager.getInstance().addBridgeMiddleware(new BBSSurveyActive());
        MiddlewareManager.getInstance().addBridgeMiddleware(new BBSInterceptMiddleWare());
        MiddlewareManager.getInstance().addMiddleware(new BBSOpenHardWareMiddleWare());
        MiddlewareManager.getInstance().addMiddleware(new BBSThreadDetailMiddleWare());
        MiddlewareManager.getInstance().addMiddleware(new BBSJS2PostMiddleWare());
        MiddlewareManager.getInstance().addMiddleware(new BBSInterceptFixMixedMiddleWare());
        MiddlewareManager.getInstance().addMiddleware(new BBSPostVoteMiddleWare());
        MiddlewareManager.getInstance().addMiddleware(new BBSCloseOverScrollMiddleWare());
        MiddlewareManager.getInstance().addMiddleware(new BBSHideBackIconMiddleWare());
        MiddlewareManager.getInstance().addMiddleware(BBSCustomErrorViewMiddleWare.getInstance());
    }

    /**
     * Registers the single web view launcher and three bridge middlewares. This runs before
     * initBBS, so these bridge middlewares are added ahead of the BBS ones.
     */
    private void initWebView() {
        List<Class<? extends SDKLauncher>> sdkList = new ArrayList<>();
        sdkList.add(WebViewSDKLauncher.class);
        SDKManager.getInstance().registerLaunchers(sdkList);

        MiddlewareManager.getInstance().addBridgeMiddleware(new GalleryBridgeMiddleWare());
        MiddlewareManager.getInstance().addBridgeMiddleware(new GetContactsBridgeMiddleWare());
        MiddlewareManager.getInstance().addBridgeMiddleware(new GetSelectContactBridgeMiddleWare());
    }

    /**
     * One WorkOverTimeHostInfo object is passed as both the extractor and the updater, since it
     * implements both interfaces. LaunchActivity and onUserChange later read isDebugMode and
     * isLoggedIn through SDKManager's getHostInfoExtractor.
     */
    private void initSDKManager() {
        WorkOverTimeHostInfo hostInfo = new WorkOverTimeHostInfo(this);
        SDKManager.getInstance().init(this, hostInfo, hostInfo);
    }

    private void initFresco() {
        Fresco.initialize(this);
    }

    private void initGuarder() {
        Recovery.getInstance().install(this);
    }

    /**
     * Finds this process's name by matching Process.myPid against the running app processes.
     * Returns null if that list is null or empty, or if no entry has this pid.
     */
    private String getCurrentProcessName() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
        if (processInfoList == null || processInfoList.isEmpty()) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : processInfoList) {
            if (procInfo.pid == android.os.Process.myPid()) {
                return procInfo.processName;
            }
        }

        return null;
    }

    /**
     * TextUtils.equals treats a null name as unequal to the package string, so an unknown name
     * counts as not main. A name like the package name followed by ":push" is also not main.
     */
    private boolean isMainProcess() {
        String procName = getCurrentProcessName();
        return TextUtils.equals(procName, "com.lanrovan.android.workovertime");
    }
}
