/*
 * Tests the share and sign-in channels under Robolectric. A local HTTP server plays the image host
 * and records the paths asked for, FakeServer stands in for the WeChat token and user-info
 * endpoints, and TestSubscribers registered with SubscribesManager receive whatever a channel
 * reports. WeChat replies are simulated by building WXEntryActivity with a response intent. The
 * route test installs a package carrying the SDK's own certificate so the share reaches a started
 * WeChat activity. Each subscriber is registered before the action that answers it.
 */
package com.soltabex.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.android.workovertime.utils.NeutronLaunchUtils;
import com.lanrovan.android.workovertime.wxapi.WXEntryActivity;
import com.lanrovan.lib.wacvolley.VolleyTools;
import com.lanrovan.testing.FakeServer;
import com.soltabex.share.auth.IAuth;
import com.soltabex.share.auth.QQShare;
import com.soltabex.share.auth.WeiXinShare;
import com.soltabex.share.ui.CustomProgressDialog;
import com.soltabex.share.util.AuthInfoRegister;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.observers.TestSubscriber;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private HttpServer images;
    /**
     * Paths requested from the image server, in order. The list is written on the server's threads
     * and read by the test, hence copy-on-write.
     */
    private final List<String> imageHits = new CopyOnWriteArrayList<>();
    private String base;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Binds to port 0 so the system picks a free port; base is then built from the port
        // actually bound.
        images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/", exchange -> {
            imageHits.add(exchange.getRequestURI().getPath());
            // Only /pic.png exists, served as the bytes of the share_logo.png asset. Any other
            // path gets a 404 with no body (length -1).
            if (exchange.getRequestURI().getPath().equals("/pic.png")) {
                byte[] png;
                try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("share_logo.png")) {
                    png = readAll(in);
                }
                exchange.sendResponseHeaders(200, png.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(png);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        images.start();
        base = "http://127.0.0.1:" + images.getAddress().getPort();
        // A bare Activity serves as the host for the share channels.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        images.stop(0);
    }

    @Test
    public void weChatReplyReachesThePendingSubscriberAndFinishes() {
        // The token endpoint answers with access and refresh tokens, an expiry of 7200 and an
        // openid; every other URL gets the user info with unionid and nickname.
        FakeServer server = new FakeServer(req -> FakeServer.json(200, req.getUrl().contains("/sns/oauth2/access_token")
                ? "{\"access_token\":\"tk\",\"refresh_token\":\"rt\",\"expires_in\":7200,\"openid\":\"oid\"}"
                : "{\"unionid\":\"un\",\"nickname\":\"Ann\"}"));
        VolleyTools.setNetwork(server);
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "c0de";
        // Subscribed before the reply arrives, so the entry activity has a pending subscriber to
        // deliver to.
        TestSubscriber<AuthResult> signIn = pending();
        Activity entry = reply(auth);
        FakeServer.awaitMain(() -> signIn.getValueCount() == 1);
        AuthResult result = signIn.getOnNextEvents().get(0);
        assertEquals("tk", result.getToken());
        assertEquals("rt", result.getRefreshToken());
        assertEquals(7200, result.getExpiresTime());
        assertEquals("un", result.getSourceAccount());
        assertEquals("Ann", result.getNickName());
        // The code from the reply goes into the token request, and the returned token goes into
        // the second request.
        assertTrue(server.requests.get(0).getUrl().contains("code=c0de"));
        assertTrue(server.requests.get(1).getUrl().contains("access_token=tk"));
        assertTrue(entry.isFinishing());

        // A share reply with the default error code 0 yields one WEIXIN result and completes. The
        // same object is then reused with other codes.
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        TestSubscriber<AuthResult> ok = pending();
        assertTrue(reply(shared).isFinishing());
        ok.assertCompleted();
        assertEquals(AuthType.TYPE_WEIXIN, ok.getOnNextEvents().get(0).getAuthType());

        // Code -2 completes without a value, and -4 delivers an error whose message is errStr.
        shared.errCode = -2;
        TestSubscriber<AuthResult> cancelled = pending();
        assertTrue(reply(shared).isFinishing());
        cancelled.assertCompleted();
        cancelled.assertNoValues();

        shared.errCode = -4;
        shared.errStr = "denied";
        TestSubscriber<AuthResult> denied = pending();
        assertTrue(reply(shared).isFinishing());
        assertEquals("denied", denied.getOnErrorEvents().get(0).getMessage());
    }

    @Test
    public void shareFetchesTheImageWithProgressAndEachChannelAnswers() {
        // No WeChat package is installed, so the share must fail after the image is fetched. The
        // progress dialog shows during the fetch and is dismissed at the end.
        TestSubscriber<AuthResult> weixin = share(new WeiXinShare(activity, info(AuthType.TYPE_WEIXIN)), base + "/pic.png");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof CustomProgressDialog && progress.isShowing());
        awaitTerminal(weixin);
        assertFalse(progress.isShowing());
        assertEquals(activity.getString(R.string.cs_weixinNotInstalledError), weixin.getOnErrorEvents().get(0).getMessage());
        // The fetched image is cached under its file name in a subfolder of the external cache.
        assertTrue(new File(activity.getExternalCacheDir(), "lanrovan_photo/pic.png").length() > 0);

        // The QQ share asks for a missing image. After the 404, both paths have been hit in order,
        // and share_logo.png has been written to the external cache.
        TestSubscriber<AuthResult> qq = share(new QQShare(activity, info(AuthType.TYPE_QQ)), base + "/gone.png");
        awaitTerminal(qq);
        assertEquals(Arrays.asList("/pic.png", "/gone.png"), imageHits);
        assertTrue(new File(activity.getExternalCacheDir(), "share_logo.png").length() > 0);
        assertEquals("QQ is not installed", qq.getOnErrorEvents().get(0).getMessage());
    }

    @Test
    public void doAuthWithoutTheAppsErrors() {
        // With neither app installed, sign-in fails at once with each channel's not-installed
        // message.
        TestSubscriber<AuthResult> weixin = new TestSubscriber<>();
        new WeiXinShare(activity, info(AuthType.TYPE_WEIXIN)).doAuth().subscribe(weixin);
        assertEquals(activity.getString(R.string.cs_weixinNotInstalledError), weixin.getOnErrorEvents().get(0).getMessage());
        TestSubscriber<AuthResult> qq = new TestSubscriber<>();
        new QQShare(activity, info(AuthType.TYPE_QQ)).doAuth().subscribe(qq);
        assertEquals("QQ is not installed", qq.getOnErrorEvents().get(0).getMessage());
    }

    @Test
    public void shareRouteStartsTheChosenChannel() throws Exception {
        // Installs a package under the WeChat package name, signed with the extracted certificate.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature(weChatCertificate())};
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        ShareJsonData data = new ShareJsonData();
        data.setTitle("T");
        data.setDescription("D");
        data.setImage(base + "/pic.png");
        data.setUrl("https://page.example/a");
        // Channel 3 alone skips the chooser and sends to a WeChat chat, as the scene check below
        // shows.
        data.setChannelList(new ArrayList<>(Arrays.asList(3)));
        NeutronLaunchUtils.share(activity, data, null);
        FakeServer.awaitMain(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        // Rebuilds the request from the started intent's extras to check the title, description,
        // page URL, and a non-empty thumbnail made from the fetched image.
        SendMessageToWX.Req req = new SendMessageToWX.Req(sent.getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("T", req.message.title);
        assertEquals("D", req.message.description);
        assertEquals("https://page.example/a", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertTrue(req.message.thumbData.length > 0);
        assertEquals(Arrays.asList("/pic.png"), imageHits);

        // An empty channel list shows a chooser of all four targets. Picking the first, QQ, fails
        // because QQ is not installed, and that failure reaches the callback's onError.
        data.setChannelList(new ArrayList<>());
        List<Throwable> errors = new ArrayList<>();
        NeutronLaunchUtils.share(activity, data, new INeutronCallBack<AuthResult>() {
            @Override
            public void onDone(AuthResult result) {
            }

            @Override
            public void onError(Error error) {
                errors.add(error);
            }
        });
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[]{"QQ", "QQ空间", "微信好友", "微信朋友圈"}, shadowOf(chooser).getItems());
        shadowOf(chooser).clickOnItem(0);
        FakeServer.awaitMain(() -> errors.size() == 1);
        assertEquals("QQ is not installed", errors.get(0).getMessage());
    }

    /** WeChat's public certificate, as the SDK holds it, so that the SDK takes the installed package for WeChat. */
    private static String weChatCertificate() throws Exception {
        try (InputStream in = ShareTest.class.getResourceAsStream("/com/tencent/mm/opensdk/openapi/WXApiImplComm.class")) {
            // ISO-8859-1 maps each byte to one char, so ASCII hex text inside the class file
            // survives intact. The first lowercase hex run starting with the fixed prefix is
            // taken, and the test fails if none is found.
            Matcher m = Pattern.compile("308202eb[0-9a-f]+").matcher(new String(readAll(in), StandardCharsets.ISO_8859_1));
            assertTrue(m.find());
            return m.group();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // Reads the stream to its end in 8 KB chunks; the caller owns and closes the stream.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static IAuthInfo info(AuthType type) {
        // Uses the auth info registered for the type in AuthInfoRegister's singleton.
        return AuthInfoRegister.getInstance().get(type);
    }

    private static TestSubscriber<AuthResult> pending() {
        TestSubscriber<AuthResult> subscriber = new TestSubscriber<>();
        // The subscriber is added to SubscribesManager's singleton before returning, so it is
        // already pending when the channel answers.
        SubscribesManager.getInstance().addSubscribe(subscriber);
        return subscriber;
    }

    private static TestSubscriber<AuthResult> share(IAuth auth, String image) {
        TestSubscriber<AuthResult> subscriber = pending();
        // Shares a fixed title, description and page URL together with the given image.
        auth.share(new ShareData("T", "D", image, "https://page.example/a"));
        return subscriber;
    }

    private static void awaitTerminal(TestSubscriber<AuthResult> subscriber) {
        // Done when the subscriber has either an error or a completion, whichever comes first.
        FakeServer.awaitMain(() -> !subscriber.getOnErrorEvents().isEmpty() || subscriber.getCompletions() > 0);
    }

    private static Activity reply(BaseResp resp) {
        Bundle extras = new Bundle();
        // Writes the response into the extras the way the SDK serializes it, then adds the message
        // fields an SDK message intent carries. The checksum extra is built from the same content,
        // SDK version and package, so all three must stay in step.
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"));
        // Only create() runs, and the tests read isFinishing right after it.
        return Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
    }
}
