/*
 * Checks the app shell that application startup wires together: splash timing and the home launch,
 * status-bar styling, the web container, auth info and share links through UrlDistributor, login
 * and logout fan-out, toasts, host selection and one-time activation. Many effects are observed
 * indirectly: started intents through shadowOf(app), routing through "PointSDK" log lines and
 * React Native calls through "ReactContext" log lines. Each of these logs is cleared after it is
 * read. Tests depend on what the application set up itself, such as the SDKManager context and
 * Recovery, rather than building that state themselves.
 */
package com.lanrovan.android.workovertime;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Network;
import com.android.wacai.webview.WacWebViewActivity;
import com.facebook.react.bridge.ReactContext;
import com.google.gson.Gson;
import com.lanrovan.android.loginregistersdk.ILoginRegisterCallback;
import com.lanrovan.android.loginregistersdk.LoginType;
import com.lanrovan.android.loginregistersdk.LrApplication;
import com.lanrovan.android.loginregistersdk.UserManager;
import com.lanrovan.android.rn.bridge.ReactBridgeSDK;
import com.lanrovan.android.work.WorkOverTimeHomeActivity;
import com.lanrovan.android.workovertime.config.HostConfig;
import com.lanrovan.android.workovertime.config.ToastGenerator;
import com.lanrovan.android.workovertime.share.QQData;
import com.lanrovan.android.workovertime.share.SinaData;
import com.lanrovan.android.workovertime.share.WeixinData;
import com.lanrovan.android.workovertime.utils.ActivateTaskUtils;
import com.lanrovan.guarder.core.Recovery;
import com.lanrovan.lib.common.sdk.HostInfoExtractor;
import com.lanrovan.lib.common.sdk.HostInfoUpdater;
import com.lanrovan.lib.common.sdk.HostLifecycleCallback;
import com.lanrovan.lib.common.sdk.SDKLauncher;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.link.UrlDistributor;
import com.lanrovan.lib.link.result.ObjectResultData;
import com.lanrovan.lib.wacvolley.VolleyTools;
import com.lanrovan.testing.FakeServer;
import com.soltabex.share.AuthType;
import com.soltabex.share.IAuthInfo;
import com.soltabex.share.ui.CustomProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppShellTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Registered by class, so the SDK creates the instances. The counters are static and build up
     * across tests, so tests compare them before and after an action.
     */
    public static class RecLauncher implements SDKLauncher {
        static int logins;
        static int logouts;

        @Override
        public HostLifecycleCallback createCallback() {
            return new HostLifecycleCallback() {
                public void onInit(Application a, HostInfoExtractor e, HostInfoUpdater u) {
                }

                public void afterInit(Application a) {
                }

                public void onLogin() {
                    logins++;
                }

                public void onLogout() {
                    logouts++;
                }
            };
        }
    }

    private String nextStarted() {
        // Pops the next intent started from the application; returns null when there is none.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void startInitsTheAppThenLaunchesHomeAndFinishes() {
        assertSame(app, SDKManager.getInstance().getContext());
        assertSame(app, Recovery.getInstance().getApplication());
        assertNotNull(UrlDistributor.distribute(app, "get://AuthInfoList", null));

        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Nothing has started at 1900 ms and home has started at 2000 ms. The splash finishes once
        // another 1000 ms has passed.
        shadowOf(Looper.getMainLooper()).idleFor(1900, TimeUnit.MILLISECONDS);
        assertNull(nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        assertEquals(WorkOverTimeHomeActivity.class.getName(), nextStarted());
        assertFalse(launch.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
        assertTrue(launch.isFinishing());

        // leaving the splash before the delay ends opens no home route
        ShadowLog.clear();
        // A splash destroyed before the delay ends must never invoke the home route; this is
        // checked through the absence of PointSDK log lines.
        Robolectric.buildActivity(LaunchActivity.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(3000, TimeUnit.MILLISECONDS);
        assertTrue(ShadowLog.getLogsForTag("PointSDK").stream().noneMatch(item -> item.msg.contains("sdk-workovertime/home")));
    }

    @Test
    public void createdActivitiesGetTheLightStatusBar() {
        Activity activity = Robolectric.buildActivity(WorkOverTimeHomeActivity.class).setup().get();
        assertEquals(Color.WHITE, activity.getWindow().getStatusBarColor());
        // The light-status-bar flag asks for dark status icons on the white bar.
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        assertTrue((flags & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
    }

    @Test
    public void webLinksOpenTheContainerWithTheWhiteBarAndBindPagesAreVerified() {
        // An https link is opened in WacWebViewActivity.
        UrlDistributor.distribute(app, "https://web.example/page", null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WacWebViewActivity.class.getName(), intent.getComponent().getClassName());
        Activity web = Robolectric.buildActivity(WacWebViewActivity.class, intent).setup().get();
        // The layout is read by position: the bar is child 0 of the content root and the WebView
        // is child 1.
        ViewGroup root = (ViewGroup) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        TextView bar = (TextView) root.getChildAt(0);
        WebView webView = (WebView) root.getChildAt(1);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertEquals("https://web.example/page", shadowOf(webView).getLastLoadedUrl());
        assertBarWhite(bar);

        // Setting the bar to red before each callback shows that every callback paints it white
        // again.
        bar.setBackgroundColor(Color.RED);
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://web.example/next"));
        assertBarWhite(bar);
        bar.setBackgroundColor(Color.RED);
        client.onPageFinished(webView, "https://web.example/next");
        assertBarWhite(bar);
        bar.setBackgroundColor(Color.RED);
        client.onReceivedError(webView, -2, "offline", "https://web.example/next");
        assertBarWhite(bar);

        // Bind and change pages get needVerify=0 appended with ? or & as needed, are loaded, and
        // the call returns true.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://web.example/bind_mob_h5"));
        assertEquals("https://web.example/bind_mob_h5?needVerify=0", shadowOf(webView).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://web.example/change_mob_h5?a=1"));
        assertEquals("https://web.example/change_mob_h5?a=1&needVerify=0", shadowOf(webView).getLastLoadedUrl());
        // A URL that already carries needVerify is not overridden, so the last loaded URL stays
        // the same.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://web.example/bind_mob_h5?needVerify=1"));
        assertEquals("https://web.example/change_mob_h5?a=1&needVerify=0", shadowOf(webView).getLastLoadedUrl());
    }

    private static void assertBarWhite(TextView bar) {
        assertEquals(Color.WHITE, ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals(Color.BLACK, bar.getCurrentTextColor());
    }

    @Test
    public void authInfoListGivesAllOrTheAskedOne() {
        List<?> all = (List<?>) ((ObjectResultData) UrlDistributor.distribute(app, "get://AuthInfoList", null)).getData();
        List<AuthType> types = new ArrayList<>();
        for (Object info : all) {
            types.add(((IAuthInfo) info).getType());
        }
        // Without a filter all five auth infos come back in this order; asking for TYPE_SINA_WEIBO
        // returns only SinaData.
        assertEquals(Arrays.asList(AuthType.TYPE_QQ, AuthType.TYPE_QQ_ZONE, AuthType.TYPE_SINA_WEIBO,
                AuthType.TYPE_WEIXIN_CIRCLE, AuthType.TYPE_WEIXIN), types);
        List<?> one = (List<?>) ((ObjectResultData) UrlDistributor.distribute(app, "get://AuthInfoList", AuthType.TYPE_SINA_WEIBO)).getData();
        assertEquals(1, one.size());
        assertTrue(one.get(0) instanceof SinaData);
    }

    @Test
    public void shareLinksFromAnActivityReachTheShareRoute() {
        Activity activity = Robolectric.buildActivity(WorkOverTimeHomeActivity.class).setup().get();
        // The link's fields map onto the expected data: imgurl becomes image and url arrives
        // decoded. With type=3 the channelList is [3], and without a type it is empty.
        String link = "lanrovan://share?title=T&url=https%3A%2F%2Fs.example%2Fp&imgurl=logo.png&description=D";
        String data = "{\"title\":\"T\",\"description\":\"D\",\"image\":\"logo.png\",\"url\":\"https://s.example/p\",\"channelList\":";

        // distribute returns null for share links, so the route call is read from the log. A typed
        // share shows a CustomProgressDialog and an untyped one shows an AlertDialog chooser.
        assertNull(UrlDistributor.distribute(activity, link + "&type=3", null));
        assertEquals(1, shareInvocations(data + "[3]}"));
        Dialog weixin = ShadowDialog.getLatestDialog();
        assertTrue(weixin instanceof CustomProgressDialog);
        assertNull(UrlDistributor.distribute(activity, link, null));
        assertEquals(1, shareInvocations(data + "[]}"));
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser instanceof AlertDialog);
        // Sent from the application context, the link triggers no share route and no new dialog.
        assertNull(UrlDistributor.distribute(app, link + "&type=3", null));
        assertEquals(0, shareInvocations(""));
        assertSame(chooser, ShadowDialog.getLatestDialog());
    }

    private static int shareInvocations(String data) {
        // The expected parameters are Gson's JSON of {"data": data}. With an expected count of 0
        // this string is never checked.
        String params = "parameters=" + new Gson().toJson(Collections.singletonMap("data", data));
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PointSDK")) {
            if (item.msg.startsWith("NeutronInvoking") && item.msg.contains("source=nt://sdk-share/share")) {
                assertTrue(item.msg, item.msg.contains(params));
                count++;
            }
        }
        ShadowLog.clear();
        return count;
    }

    @Test
    public void loginAndLogoutReachSdksListenersAndReactNative() {
        // The launcher must be registered before sign-in so that its onLogin counter moves.
        SDKManager.getInstance().registerLaunchers(Collections.<Class<? extends SDKLauncher>>singletonList(RecLauncher.class));
        Activity home = Robolectric.buildActivity(WorkOverTimeHomeActivity.class).setup().get();
        ReactContext rn = ReactBridgeSDK.getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        // React Native's current activity is the home activity that was just created.
        assertSame(home, rn.getCurrentActivity());
        ShadowLog.clear();
        int logins = RecLauncher.logins;
        try {
            // signIn must call onLogin once and emit a login event whose user map holds string
            // values, including uid "42" and isMobileBind "true".
            UserManager.getInstance().signIn(42, "ann", "13800000000", "tok");
            assertEquals(logins + 1, RecLauncher.logins);
            Map<String, Object> user = new HashMap<>();
            user.put("isMobileBind", "true");
            user.put("mobileNum", "13800000000");
            user.put("nickName", "ann");
            user.put("token", "tok");
            user.put("uid", "42");
            List<String> sent = emitted();
            assertFalse(sent.isEmpty());
            for (String call : sent) {
                assertEquals("RCTDeviceEventEmitter.emit[JJB_UserLoginSuccess, " + Collections.singletonMap("userInfo", user) + "]", call);
            }
            // A user change with the same uid emits nothing and does not count as another login.
            LrApplication.getLoginRegisterCallback().onUserChange("42", "");
            assertTrue(emitted().isEmpty());
            assertEquals(logins + 1, RecLauncher.logins);
        } finally {
            int logouts = RecLauncher.logouts;
            // Signing out in finally leaves later tests logged out; the logout event is emitted
            // with a null payload.
            UserManager.getInstance().signOut();
            assertEquals(logouts + 1, RecLauncher.logouts);
            List<String> sent = emitted();
            assertFalse(sent.isEmpty());
            for (String call : sent) {
                assertEquals("RCTDeviceEventEmitter.emit[JJB_UserLogoutSuccess, null]", call);
            }
        }
    }

    /** What was sent to React Native since the last call. */
    private static List<String> emitted() {
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReactContext")) {
            sent.add(item.msg);
        }
        ShadowLog.clear();
        return sent;
    }

    @Test
    public void loginSdkGetsAuthInfoForItsThreePlatforms() {
        ILoginRegisterCallback callback = LrApplication.getLoginRegisterCallback();
        // The three social login types get their share data classes; PHONE gets null.
        assertTrue(callback.getAuthInfo(LoginType.QQ) instanceof QQData);
        assertTrue(callback.getAuthInfo(LoginType.SINA) instanceof SinaData);
        assertTrue(callback.getAuthInfo(LoginType.WEIXIN) instanceof WeixinData);
        assertNull(callback.getAuthInfo(LoginType.PHONE));
    }

    @Test
    public void toastsFromAnyThreadReplaceThePreviousOne() throws Exception {
        // A toast requested from a worker thread appears only after the main looper runs.
        Thread worker = new Thread(() -> ToastGenerator.showToast("first"));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("first", ShadowToast.getTextOfLatestToast());
        Toast first = ShadowToast.getLatestToast();
        ToastGenerator.showToast("second");
        // The null text shows nothing, so two toasts were shown in total, and "second" cancels
        // "first".
        ToastGenerator.showToast(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("second", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(first).isCancelled());
    }

    @Test
    public void hostsFollowStagingDebugAndOverride() {
        // These are the default non-staging hosts; staging mode switches them, while the
        // activation URL is asserted only in staging.
        assertEquals("http://money.test-service.example", HostConfig.getUserHost());
        assertEquals("http://www.test-service.example", HostConfig.getWebHost());
        HostConfig.setStagingMode(true);
        try {
            assertEquals("https://money.service.example", HostConfig.getUserHost());
            assertEquals("https://user.service.example", HostConfig.getUserUrl());
            assertEquals("http://127.0.0.1:9/appActive", HostConfig.getAppActiveUrl());
        } finally {
            // HostConfig's mode is static, so the finally block restores it for later tests.
            HostConfig.setStagingMode(false);
        }
    }

    @Test
    public void activationIsReportedOnceToTheAppActiveUrl() {
        // The activation request must carry platform 0 and the app version; the flag key is built
        // from the same version.
        String url = "http://127.0.0.1:9/appActive?platform=0&appVersion=1.0.0";
        String flag = "activated_1.0.0";
        assertFalse(app.getSharedPreferences("activate_task", 0).getBoolean(flag, false));
        Network previous = VolleyTools.getNetwork();
        // Replaces the network with a server that answers every request 200 and records it; the
        // finally block restores the previous network.
        FakeServer server = new FakeServer(req -> FakeServer.json(200, "{}"));
        VolleyTools.setNetwork(server);
        try {
            ActivateTaskUtils.activate();
            // Waits until the activation has been marked as done in the preferences.
            FakeServer.awaitMain(() -> app.getSharedPreferences("activate_task", 0).getBoolean(flag, false));
            assertEquals(1, server.requests.size());
            assertEquals(url, server.requests.get(0).getUrl());
            // With the flag set, a second activation sends no request.
            ActivateTaskUtils.activate();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, server.requests.size());
        } finally {
            VolleyTools.setNetwork(previous);
        }
    }
}
