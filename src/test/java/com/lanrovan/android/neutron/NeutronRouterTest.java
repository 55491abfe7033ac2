package com.lanrovan.android.neutron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.lanrovan.android.neutron.router.BundleFactory;
import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.android.neutron.router.IBundle;
import com.lanrovan.android.neutron.router.NeutronError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class NeutronRouterTest {

    private static final String HOME = "nt://sdk-workovertime/home";
    private static final String HOME_PROXY = "com.lanrovan.android.work.WorkOverTimeHomeProxy";

    /**
     * Public, with a no-argument constructor, so a route naming this class can be built into a
     * proxy; each call returns a new Fragment.
     */
    public static class FragmentProxy implements INeutronProxy {
        @Override
        public Object invoke(IBundle bundle) {
            return new Fragment();
        }
    }

    static class Rec implements INeutronCallBack<Object> {
        final List<Object> done = new ArrayList<>();
        final List<NeutronError> errors = new ArrayList<>();

        @Override
        public void onDone(Object result) {
            done.add(result);
        }

        @Override
        public void onError(Error error) {
            // The cast means any error other than NeutronError fails the test.
            errors.add((NeutronError) error);
        }
    }

    private final NeutronManage router = NeutronManage.getInstance();
    private Activity activity;

    @Before
    public void setUp() {
        // A payload that cannot be decoded falls back to the shipped table, undoing config
        // delivered by an earlier test.
        deliverRaw("not a config");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void deliverRaw(String payload) {
        router.getScheduleConfig().callback.call(payload);
    }

    private void deliver(String json) throws Exception {
        // The 16-byte MD5 digest gives an AES-128 key.
        byte[] key = MessageDigest.getInstance("MD5").digest("<CONFIG_DECRYPT_KEY>".getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        deliverRaw(Base64.getEncoder().encodeToString(cipher.doFinal(json.getBytes("UTF-8"))));
    }

    private static String route(String source, String target, String type) {
        // Values are inserted without escaping, so no argument may contain a quote.
        return "{\"source\":\"" + source + "\",\"target\":\"" + target + "\",\"type\":\"" + type + "\"}";
    }

    private boolean open(String url, Rec cb) {
        return router.openBundle(BundleFactory.getInstance().createBundle(url, activity, cb));
    }

    @Test
    public void routedIntentResultsReachTheCallback() {
        ShadowActivity host = shadowOf(activity);
        Rec cb = new Rec();
        // Query parameters become string extras of the started activity, which is launched for a
        // result.
        assertTrue(open(HOME + "?debug=true", cb));
        ShadowActivity.IntentForResult started = host.getNextStartedActivityForResult();
        assertEquals("com.lanrovan.android.work.WorkOverTimeHomeActivity", started.intent.getComponent().getClassName());
        assertEquals("true", started.intent.getStringExtra("debug"));
        // The RESULT_OK extras reach onDone as a Bundle only after the main looper runs.
        host.receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("nick", "ann"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ann", ((Bundle) cb.done.get(0)).getString("nick"));

        assertTrue(open(HOME, cb));
        started = host.getNextStartedActivityForResult();
        // Result code -100 is read as an error, built from the NB_CODE and NB_MESSAGE extras.
        host.receiveResult(started.intent, -100, new Intent().putExtra("NB_CODE", 7).putExtra("NB_MESSAGE", "refused"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, cb.errors.get(0).getCode());
        assertEquals("refused", cb.errors.get(0).getMessage());

        // A requestCode parameter sets the request code. No result is delivered for this open, so
        // done stays at one.
        assertTrue(open(HOME + "?requestCode=42", cb));
        assertEquals(42, host.getNextStartedActivityForResult().requestCode);
        assertEquals(1, cb.done.size());
    }

    @Test
    public void callbacksComeFirstAndErrorsReachTheCaller() throws Exception {
        // Three routes are delivered: one of a callback type, one naming a class that does not
        // exist, and one naming a class that is not a proxy.
        deliver("[" + route("nt://test/cb", HOME_PROXY, "test-cb") + ","
                + route("nt://test/missing", "com.lanrovan.android.NoSuchProxy", "native") + ","
                + route("nt://test/notproxy", "java.lang.String", "native") + "]");
        List<IBundle> handled = new ArrayList<>();
        router.registerCallBack("test-cb", handled::add);
        // A null callback is accepted. The registered handler receives the bundle with its
        // parameters, and no activity is started.
        assertTrue(open("nt://test/cb?a=1", null));
        assertEquals("1", handled.get(0).getParams().getValue("a", null));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        Rec cb = new Rec();
        assertFalse(open("no route here", cb));
        assertFalse(open("nt://test/missing", cb));
        assertFalse(open("nt://test/notproxy", cb));
        assertFalse(open("nt://test/unknown", cb));
        // The four failed opens report only three errors to the callback, so one failure gives no
        // callback at all.
        assertEquals(3, cb.errors.size());
        assertEquals(1001, cb.errors.get(0).getCode());
        assertEquals(1003, cb.errors.get(1).getCode());
        assertEquals(1003, cb.errors.get(2).getCode());
        assertTrue(cb.done.isEmpty());
    }

    @Test
    public void firstMatchingRewriteRuleApplies() throws Exception {
        deliver("{\"router\":[" + route(HOME, HOME_PROXY, "native") + "],\"rewrite\":["
                + "{\"reg\":\"^nt://old/\",\"replace\":\"nt://sdk-workovertime/\"},"
                + "{\"reg\":\"home\",\"replace\":\"gone\"}]}");
        assertTrue(router.canHandle("nt://old/home"));
        assertTrue(open("nt://old/home?debug=x", new Rec()));
        // The query survives the rewrite and is passed on as an extra.
        assertEquals("x", shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("debug"));
    }

    @Test
    public void fragmentsComeFromCallbackOrProxy() throws Exception {
        deliver("[" + route("nt://test/frag", HOME_PROXY, "test-frag") + ","
                + route("nt://test/pfrag", FragmentProxy.class.getName(), "native") + "]");
        Fragment registered = new Fragment();
        router.registerFragmentCallback("test-frag", b -> registered);
        // The type's fragment callback returns the registered instance, a proxy route builds a
        // fragment through FragmentProxy, and an unknown URL gives null.
        assertSame(registered, router.getFragment("nt://test/frag"));
        assertTrue(router.getFragment("nt://test/pfrag") instanceof Fragment);
        assertNull(router.getFragment("nt://test/none"));
    }

    @Test
    public void canHandleAndResolveTargetAnswerFromTheShippedTable() {
        // A shipped route still matches when the URL carries a query.
        assertTrue(router.canHandle("nt://sdk-share/share?data=%7B%7D"));
        assertFalse(router.canHandle("nt://sdk-share/other"));
        assertEquals("com.lanrovan.android.loginregistersdk.UserInfoNeutronProxy",
                router.resolveTarget("nt://sdk-user/getuserinfo"));
        assertEquals("com.lanrovan.android.workovertime.share.ShareNeutronProxy",
                router.resolveTarget("nt://sdk-share/share"));
    }

    @Test
    public void deliveredTableReplacesTheAssetUntilAPayloadFails() throws Exception {
        NeutronConfigManage configs = NeutronConfigManage.getInstance();
        assertEquals(HOME_PROXY, router.resolveTarget(HOME));

        // An array payload replaces the whole table, so the shipped home route stops resolving.
        deliver("[" + route("nt://a/b", "x.Array", "native") + "]");
        assertEquals("x.Array", router.resolveTarget("nt://a/b"));
        assertNull(router.resolveTarget(HOME));

        // The object form holds a router list and a rewrite list, and each route keeps its
        // declared type.
        deliver("{\"router\":[" + route("nt://a/b", "x.Object", "web") + "],\"rewrite\":[]}");
        assertEquals("x.Object", router.resolveTarget("nt://a/b"));
        assertEquals("web", configs.getConfig().getRouter().getType("nt://a/b"));

        // A bare number, an object without rewrite and a route without target each count as failed
        // payloads and restore the shipped table.
        for (String bad : new String[]{"42", "{\"router\":[]}", "[{\"source\":\"nt://a/b\"}]"}) {
            deliver(bad);
            assertEquals(bad, HOME_PROXY, router.resolveTarget(HOME));
        }
        // Base64 of text that was never encrypted fails decryption, which also restores the
        // shipped table and drops the delivered route.
        deliverRaw(Base64.getEncoder().encodeToString("plain, not encrypted text".getBytes("UTF-8")));
        assertEquals(HOME_PROXY, router.resolveTarget(HOME));
        assertNull(router.resolveTarget("nt://a/b"));
    }
}
