/*
 * Exercises the crash recovery flow under Robolectric. The default uncaught-exception handler
 * opens RecoveryActivity, whose fix button queries and downloads a hot patch, and whose other
 * buttons lead on or end the process. A FakeServer installed as the Volley network answers every
 * request through the swappable answer field. A security manager turns System.exit into a
 * SecurityException carrying the status, which exits() expects to be 10. setUp runs before each
 * test so the network, answer and patch singleton start fresh, and tearDown removes the manager so
 * it does not outlive the test.
 */
package com.lanrovan.guarder;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.lanrovan.android.hotpatch.HotPatchManager;
import com.lanrovan.android.monitorsdk.model.MLog;
import com.lanrovan.android.monitorsdk.store.MLogStoreMgr;
import com.lanrovan.android.workovertime.LaunchActivity;
import com.lanrovan.guarder.core.NextStepActivity;
import com.lanrovan.guarder.core.RecoveryActivity;
import com.lanrovan.lib.wacvolley.VolleyTools;
import com.lanrovan.testing.FakeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecoveryTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read at request time by the server's lambda, so a test may replace it between clicks; setUp
     * resets it to an empty JSON object with status 200.
     */
    private FakeServer.Answer answer;
    private final FakeServer server = new FakeServer(req -> answer.answer(req));

    @Before
    public void setUp() throws Exception {
        // Only exits are blocked. checkPermission is left empty so every other check passes,
        // including the later call in tearDown that removes this manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        // Clears the singleton's private patchManager field by reflection so a manager held from
        // an earlier test is not reused.
        Field patchManager = HotPatchManager.class.getDeclaredField("patchManager");
        patchManager.setAccessible(true);
        patchManager.set(HotPatchManager.getInstance(), null);
        answer = req -> FakeServer.json(200, "{}");
        // Routes all Volley traffic to the fake server, whose recorded requests stay available for
        // the test to inspect.
        VolleyTools.setNetwork(server);
    }

    @After
    public void tearDown() {
        System.setSecurityManager(null);
    }

    private RecoveryActivity open() {
        // Opens the recovery screen the way the crash handler does, with the Throwable extra set,
        // and runs it through setup().
        Intent intent = new Intent(app, RecoveryActivity.class).putExtra("Throwable", new RuntimeException("boom"));
        return Robolectric.buildActivity(RecoveryActivity.class, intent).setup().get();
    }

    private static String nextStarted(Application app) {
        // Pops the next started activity, so each call consumes one entry; it returns that
        // activity's class name, or null when none is queued.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static void exits(Runnable r) {
        // Passes only if the runnable triggers System.exit with status 10, which the security
        // manager reports with the message "exit 10"; returning normally fails the test.
        try {
            r.run();
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 10", e.getMessage());
        }
    }

    private static void crash(Throwable t) {
        try {
            // Feeds the throwable to the installed default handler. If that handler ends the
            // process, the SecurityException is swallowed so the test can go on to inspect what
            // was started.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
        } catch (SecurityException processEnded) {
        }
    }

    @Test
    public void crashOpensRecoveryScreenThatReports() {
        RuntimeException boom = new RuntimeException("boom");
        crash(boom);
        // The handler must start RecoveryActivity in a new task, since it starts it from outside
        // an activity, and must pass along the very same Throwable instance.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RecoveryActivity.class.getName(), intent.getComponent().getClassName());
        assertSame(boom, intent.getSerializableExtra("Throwable"));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        RecoveryActivity activity = Robolectric.buildActivity(RecoveryActivity.class, intent).setup().get();
        assertEquals("很抱歉，WorkOverTime 出现了异常",
                ((TextView) activity.findViewById(R.id.tv_crash_tips2)).getText().toString());
        // The report is sent in the background, so this polls until some recorded request body
        // contains appCrash; a request without a body reads as the string "null" through
        // String.valueOf.
        FakeServer.awaitMain(() -> server.requests.stream().anyMatch(r -> String.valueOf(FakeServer.body(r)).contains("appCrash")));
        FakeServer.awaitMain(() -> {
            MLogStoreMgr logs = MLogStoreMgr.getInstance(app);
            // Flushes pending entries before each load, so the poll, which reads up to 1000 logs,
            // also sees entries not yet stored.
            logs.flushPending();
            for (MLog log : logs.loadLogs(1000)) {
                if (log.getContent().contains("guarder")) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void fixLoadsThePatchAndRestarts() throws Exception {
        File dir = new File(app.getFilesDir(), "lanrovan/patch/" + app.getPackageName() + "/1.0.0");
        dir.mkdirs();
        // Only numbered .apatch files count as local patches. Here 3 and 12 qualify, x.apatch is
        // not a number and 40.txt has the wrong suffix, so the query must report 12, not 40.
        for (String name : new String[]{"3.apatch", "12.apatch", "x.apatch", "40.txt"}) {
            Files.write(new File(dir, name).toPath(), new byte[]{1});
        }
        // Patch queries get version 13 with a download URL. Every other request, which is the
        // download itself, gets the body PATCH.
        answer = req -> req.getUrl().contains("/app/patch")
                ? FakeServer.json(200, "{\"code\":0,\"data\":{\"url\":\"http://patch.example/13\",\"patchVersion\":13}}")
                : FakeServer.json(200, "PATCH");
        RecoveryActivity activity = open();
        activity.findViewById(R.id.btn_fix).performClick();
        // Waits until the downloaded patch has been copied to apatch/13.apatch under the files
        // dir.
        FakeServer.awaitMain(() -> new File(app.getFilesDir(), "apatch/13.apatch").exists());

        Request<?> patchQuery = server.requests.stream().filter(r -> r.getUrl().contains("/app/patch")).findFirst().get();
        Uri query = Uri.parse(patchQuery.getUrl());
        assertEquals("0", query.getQueryParameter("platform"));
        assertEquals("1.0.0", query.getQueryParameter("appVersion"));
        assertEquals("12", query.getQueryParameter("localPatchVersion"));
        assertEquals("AndFix", query.getQueryParameter("patchType"));
        assertTrue(patchQuery.getHeaders().containsKey("X-Access-Token"));
        // The download is also kept in the versioned patch directory, named after its version
        // number.
        assertEquals("PATCH", new String(Files.readAllBytes(new File(dir, "13.apatch").toPath()), "UTF-8"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("获取成功", ((TextView) content.getChildAt(1)).getText().toString());

        // The success dialog restarts the app after a delay. Idling one second lets that run, and
        // the restart ends the process with status 10.
        exits(() -> ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS));
        // After the restart, the recovery prefs must record the fix and clear both the crash flag
        // and the count, and LaunchActivity must be the activity started.
        SharedPreferences prefs = app.getSharedPreferences("guarder_recovery", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("fixed", false));
        assertFalse(prefs.getBoolean("crashed", true));
        assertEquals(0, prefs.getInt("crash_count", -1));
        assertEquals(LaunchActivity.class.getName(), nextStarted(app));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedFixShowsToastAndNextStep() {
        RecoveryActivity activity = open();
        // Three failing replies: a nonzero code; a success without patchVersion whose download
        // comes back empty; and a network error thrown from the transport. Each one must show the
        // failure toast and open NextStepActivity.
        FakeServer.Answer[] failures = {
                req -> FakeServer.json(200, "{\"code\":1,\"data\":{\"url\":\"http://patch.example/13\"}}"),
                req -> req.getUrl().contains("/app/patch")
                        ? FakeServer.json(200, "{\"code\":0,\"data\":{\"url\":\"http://patch.example/13\"}}")
                        : FakeServer.json(200, ""),
                req -> {
                    throw new NoConnectionError();
                }};
        for (FakeServer.Answer failure : failures) {
            answer = failure;
            ShadowToast.reset();
            activity.findViewById(R.id.btn_fix).performClick();
            // Each poll pops one started activity, so the wait ends once NextStepActivity is
            // popped. The empty loop after the assertion drains anything left, so the next round
            // starts from an empty queue.
            FakeServer.awaitMain(() -> NextStepActivity.class.getName().equals(nextStarted(app)));
            assertEquals("热修复失败", ShadowToast.getTextOfLatestToast());
            while (nextStarted(app) != null) ;
        }

        server.requests.clear();
        ShadowToast.reset();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the fix button must stop before any patch query: only the
        // network toast appears and nothing is started.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.findViewById(R.id.btn_fix).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("网络不给力，请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests.stream().anyMatch(r -> r.getUrl().contains("/app/patch")));
        assertNull(nextStarted(app));
    }

    @Test
    public void nextStepOpensAndBackEnds() {
        RecoveryActivity activity = open();
        activity.findViewById(R.id.next_step).performClick();
        assertEquals(NextStepActivity.class.getName(), nextStarted(app));
        // The back button on the recovery screen ends the process with status 10 and finishes the
        // activity.
        exits(() -> activity.findViewById(R.id.back2).performClick());
        assertTrue(activity.isFinishing());
    }
}
