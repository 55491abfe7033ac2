/*
 * Tests the monitoring SDK under Robolectric against a fake Volley network. Each test starts from
 * a freshly initialized SDK and drives it through the reporting calls, simulated connectivity,
 * clock advances and crash handlers. It then checks what reached the fake server, the report
 * directories or the log database. The server's answers depend on the mutable switchJson and
 * failNextUpload fields, so a test changes a reply by writing a field. The SDK works on background
 * threads, so assertions poll through waitFor, and drainReports or flushPending let queued work
 * settle before anything is counted.
 */
package com.lanrovan.android.monitorsdk;

import android.app.Application;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Base64;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.toolbox.StringRequest;
import com.lanrovan.android.monitorsdk.config.MonitorConfig;
import com.lanrovan.android.monitorsdk.crash.ACRA;
import com.lanrovan.android.monitorsdk.crash.file.CrashReportPersister;
import com.lanrovan.android.monitorsdk.crash.prefs.SharedPreferencesFactory;
import com.lanrovan.android.monitorsdk.model.MLog;
import com.lanrovan.android.monitorsdk.network.ProxyVolleyNetwork;
import com.lanrovan.android.monitorsdk.network.ProxyVolleyResponseDelivery;
import com.lanrovan.android.monitorsdk.report.ReportManager;
import com.lanrovan.android.monitorsdk.store.MLogStoreMgr;
import com.lanrovan.android.monitorsdk.utils.Preconditions;
import com.lanrovan.android.monitorsdk.utils.TaskExecutor;
import com.lanrovan.android.workovertime.LaunchActivity;
import com.lanrovan.android.workovertime.WorkOverTimeApplication;
import com.lanrovan.lib.common.sdk.HostInfoExtractor;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.wacvolley.VolleyTools;
import com.lanrovan.testing.FakeServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MonitorSDKTest {
    private Application app;
    private FakeServer server;
    /**
     * The default handler from before init, put back in tearDown because init makes ACRA's error
     * reporter the process-wide default, as the first test asserts.
     */
    private Thread.UncaughtExceptionHandler handler;
    /**
     * Body of every /getAppSwitch reply. It is volatile because the fake server's handler reads it
     * from Volley's request path while tests rewrite it from the test thread.
     */
    private volatile String switchJson = "{\"status\":1}";
    /**
     * While set, the next /sendarraylog request falls through to the final ServerError instead of
     * the 200. getAndSet(false) clears it, so exactly one upload fails.
     */
    private final AtomicBoolean failNextUpload = new AtomicBoolean();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        handler = Thread.getDefaultUncaughtExceptionHandler();
        // Every test starts on a connected mobile (non-Wi-Fi) network; tests call online("WIFI")
        // or offline() to change it.
        online("MOBILE");
        server = new FakeServer(req -> {
            String url = req.getUrl();
            if (url.contains("/getAppSwitch")) {
                return FakeServer.json(200, switchJson);
            }
            // Upload paths under log.example/client/ answer 200 with "{}". The one exception is a
            // /sendarraylog request while failNextUpload is set.
            if (url.contains("log.example/client/") && !(url.contains("/sendarraylog") && failNextUpload.getAndSet(false))) {
                return FakeServer.json(200, "{}");
            }
            // An answer of 100001 NUL characters; the timing test expects this oversized reply to
            // be logged as netOverLoad.
            if (url.endsWith("/big")) {
                return FakeServer.json(200, new String(new char[100001]));
            }
            if (url.endsWith("/slow")) {
                // Holds the answer 2.1 s of real time so that the timing test sees a netSlow entry
                // for this path.
                sleep(2100);
                return FakeServer.json(200, "{}");
            }
            // Anything unmatched, such as /missing, fails, which the timing test expects to
            // produce a netError entry.
            throw new ServerError();
        });
        // Init must run after the server exists, because restart hands the server to VolleyTools
        // before calling initMonitor.
        restart();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(handler);
        // Leaves a network that always fails with NoConnectionError, so background work still
        // running after a test never reaches its server. The null delivery drops the proxy
        // delivery that init installed.
        VolleyTools.setNetwork(new FakeServer(req -> {
            throw new NoConnectionError();
        }));
        VolleyTools.setResponseDelivery(null);
    }

    /** A new process: fresh SDK singletons, then the app's own initMonitor with the fake servers. */
    private void restart() throws Exception {
        set(MonitorSDK.class, "initialized", false);
        set(ReportManager.class, "instance", null);
        set(MLogStoreMgr.class, "instance", null);
        set(ACRA.class, "errorReporter", null);
        // The executor singleton is cleared as well, so the new init builds a fresh executor
        // rather than reusing the previous test's pool.
        TaskExecutor.instance = null;
        // The plain fake network and null delivery go in before init; init then wraps them in its
        // ProxyVolleyNetwork and ProxyVolleyResponseDelivery, as the first test asserts.
        VolleyTools.setNetwork(server);
        VolleyTools.setResponseDelivery(null);
        // initMonitor is a private method of the application class, so it is called reflectively
        // on the Robolectric application instance.
        Method initMonitor = WorkOverTimeApplication.class.getDeclaredMethod("initMonitor");
        initMonitor.setAccessible(true);
        initMonitor.invoke(app);
    }

    @Test
    public void initSetsUpOnceAndASecondCallChangesNothing() {
        waitFor(() -> requests("/getAppSwitch").size() == 1);
        // The expected switch URL carries a 32-character upper-case hex token, key=0 and
        // version=1.0.0.
        assertTrue(requests("/getAppSwitch").get(0).getUrl().matches(
                "https://moblog.monitor.example/client/api/getAppSwitch\\?token=[0-9A-F]{32}&key=0&version=1.0.0"));
        assertTrue(VolleyTools.getNetwork() instanceof ProxyVolleyNetwork);
        assertTrue(VolleyTools.getResponseDelivery() instanceof ProxyVolleyResponseDelivery);
        assertSame(ACRA.getErrorReporter(), Thread.getDefaultUncaughtExceptionHandler());
        assertArrayEquals(new String[]{LaunchActivity.class.getName()}, MonitorSDK.bootActivities);

        Object network = VolleyTools.getNetwork();
        Object coldBootCheck = MonitorSDK.coldBootCheck;
        // A second init with a default config must leave the network proxy, coldBootCheck, the
        // crash handler and the switch request count exactly as the first init left them.
        MonitorSDK.init(app, new MonitorConfig.Builder().build());
        assertSame(network, VolleyTools.getNetwork());
        assertSame(coldBootCheck, MonitorSDK.coldBootCheck);
        assertSame(ACRA.getErrorReporter(), Thread.getDefaultUncaughtExceptionHandler());
        assertEquals(1, requests("/getAppSwitch").size());
    }

    @Test
    public void remoteSwitchTurnsMonitoringOffAndOn() {
        // Opens the same preferences the SDK writes monitor_open into. The opposite default in
        // each getBoolean proves that the key was actually written.
        SharedPreferences prefs = new SharedPreferencesFactory(app, null).create();
        switchJson = "{\"status\":0}";
        fetchSwitch();
        assertFalse(MonitorSDK.monitorOpen);
        assertFalse(prefs.getBoolean("monitor_open", true));
        // A reply that is not JSON must keep the last known state (off) rather than flip it.
        switchJson = "<html>";
        fetchSwitch();
        assertFalse(MonitorSDK.monitorOpen);
        switchJson = "{\"status\":1}";
        fetchSwitch();
        assertTrue(MonitorSDK.monitorOpen);
        assertTrue(prefs.getBoolean("monitor_open", false));
    }

    @Test
    public void reportExceptionIsStoredThenUploadedAndDeleted() throws Exception {
        File dir = app.getDir("anr-monitor", 0);
        // With no active network the report is written to the directory instead of being sent.
        offline();
        MonitorSDK.reportException("loadPatch", new Throwable("load patch!"));
        drainReports();
        assertEquals(1, dir.list().length);
        File file = dir.listFiles()[0];
        JSONObject report = new CrashReportPersister().load(file).toJSON();
        // Cached reports are named after their USER_CRASH_DATE field with a .anr suffix.
        assertEquals(report.getString("USER_CRASH_DATE") + ".anr", file.getName());
        assertEquals("loadPatch", report.getString("MONITOR_TYPE"));
        assertTrue(report.getString("STACK_TRACE").contains("load patch!"));
        assertTrue(report.getString("CUSTOM_DATA").contains("ERROR_TYPE = loadPatch"));

        // online again: the cached report and the new one are sent as JSON, then deleted
        online("MOBILE");
        // Coming back online, a new report also flushes the cached one, so two uploads arrive and
        // the directory empties.
        MonitorSDK.reportException("loadPatchFailed", new RuntimeException("failed"));
        waitFor(() -> uploads("/sendlog").size() == 2 && dir.list().length == 0);
        assertEquals("application/json", requests("/sendlog").get(0).getBodyContentType());
        assertEquals("https://log.example/client/api/sendlog", requests("/sendlog").get(0).getUrl());

        // more than 20 cached files: the new report is not saved, and off Wi-Fi the 3 oldest are sent
        for (int i = 0; i < 21; i++) {
            File cached = new File(dir, i + ".anr");
            try (FileOutputStream out = new FileOutputStream(cached)) {
                out.write(("MONITOR_TYPE=cached" + i + "\n").getBytes());
            }
            cached.setLastModified(1000000L * (i + 1));
        }
        MonitorSDK.reportException("full", new Throwable());
        // The expected counts follow from 2 earlier uploads plus the 3 oldest files, giving 5
        // uploads, and from 21 minus 3, leaving 18 files. The count of 18 also shows that the
        // report named "full" was not saved.
        waitFor(() -> uploads("/sendlog").size() == 5 && dir.list().length == 18);
        List<String> sent = new ArrayList<>();
        for (JSONObject upload : uploads("/sendlog")) {
            sent.add(upload.getString("MONITOR_TYPE"));
        }
        assertTrue(sent.toString(), sent.containsAll(Arrays.asList("cached0", "cached1", "cached2")));
        // 3.anr is the fourth oldest file, so it must survive the three-file send.
        assertTrue(new File(dir, "3.anr").exists());
    }

    @Test
    public void eventsAreBatchedIntoTheDatabaseThenUploaded() throws Exception {
        for (int i = 0; i < 5; i++) {
            MonitorSDK.reportPerformanceEvent("render", String.valueOf(i));
        }
        // Performance events reach the database without any clock advance.
        waitFor(() -> storedLogs().size() == 5);
        MonitorSDK.reportEvent("guarder");
        // Even after the report queue drains, the "guarder" event is not yet stored; it appears
        // only once the clock moves 5 s.
        drainReports();
        assertEquals(5, storedLogs().size());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        waitFor(() -> storedLogs().size() == 6);

        // the upload tick (5 min off Wi-Fi) sends 4 rows; only a 200 deletes them
        failNextUpload.set(true);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
        waitFor(() -> requests("/sendarraylog").size() == 1 && TaskExecutor.getInstance().hasPending(1));
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
        // The second tick succeeds and deletes the 4 rows it sent, so 6 rows minus 4 leaves 2.
        waitFor(() -> requests("/sendarraylog").size() == 2 && storedLogs().size() == 2);
        Request<?> upload = requests("/sendarraylog").get(1);
        assertTrue(upload.getUrl().matches(
                "https://log.example/client/api/sendarraylog\\?token=[0-9A-F]{32}&key=APP_KEY_PLACEHOLDER"));
        // The request body is JSON whose "data" field is Base64 (flag 0, Base64.DEFAULT) of a JSON
        // array, and each element of that array is itself a JSON string.
        String data = new JSONObject(FakeServer.body(upload)).getString("data");
        JSONArray logs = new JSONArray(new String(Base64.decode(data, 0)));
        assertEquals(4, logs.length());
        JSONObject first = new JSONObject(logs.getString(0));
        assertEquals("render", first.getString("MONITOR_TYPE"));
        assertEquals("android", first.getString("SYSTEM_MODEL"));
        // Of the two rows left after the upload, the second is the guarder event.
        assertEquals("guarder", type(storedLogs().get(1)));
    }

    @Test
    public void storeDropsExpiredRowsAndTrimsBeyond3000() throws Exception {
        // Lets the current manager's startup cleanup finish first, so only the new manager created
        // below cleans up the inserted rows.
        awaitCleanup();
        SQLiteDatabase db = app.openOrCreateDatabase("monitor.db", 0, null);
        db.beginTransaction();
        // The table name "montor_log" is used exactly as the store defines it.
        SQLiteStatement insert = db.compileStatement("INSERT INTO montor_log (content, time) VALUES (?, ?)");
        long now = System.currentTimeMillis();
        // Inserts 3102 rows in one transaction; only row 1 is dated four days back.
        for (int i = 0; i < 3102; i++) {
            insert.bindString(1, i == 1 ? "old" : "{}");
            insert.bindString(2, String.valueOf(i == 1 ? now - 4 * 86400000L : now));
            insert.executeInsert();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        set(MLogStoreMgr.class, "instance", null);
        MLogStoreMgr store = MLogStoreMgr.getInstance(app);
        // 2101 = 3102 rows, less the expired row, less 1000 trimmed rows. The limit of 5000 is
        // large enough never to cap the count.
        waitFor(() -> store.loadLogs(5000).size() == 2101);
    }

    @Test
    public void storeOpensAgainAfterAFailedOpen() throws Exception {
        awaitCleanup();
        // A directory placed at the database path makes the next open fail.
        app.deleteDatabase("monitor.db");
        File path = app.getDatabasePath("monitor.db");
        assertTrue(path.mkdirs());
        set(MLogStoreMgr.class, "instance", null);
        MLogStoreMgr store = MLogStoreMgr.getInstance(app);
        // After a failed open the store answers with an empty list instead of throwing.
        assertTrue(store.loadLogs(1).isEmpty());
        // Once the directory is removed, addLog followed by flushPending must reopen the database
        // and write the row.
        assertTrue(path.delete());
        MLog log = new MLog();
        log.setContent("{}");
        log.setTime(String.valueOf(System.currentTimeMillis()));
        store.addLog(log);
        store.flushPending();
        assertEquals(1, store.loadLogs(5).size());
    }

    /** Lets the current manager's cleanup finish on its pool, so only a new manager cleans up. */
    private void awaitCleanup() throws Exception {
        // The call forces the manager to exist, so its cleanup task is already queued on the pool
        // before the pool is taken.
        MLogStoreMgr.getInstance(app).loadLogs(1);
        // Takes the current pool and nulls the static field so later tasks get a new pool.
        // Shutting the old pool down then waits up to 5 s for the queued cleanup to finish.
        ThreadPoolExecutor pool = ReflectionHelpers.getStaticField(TaskExecutor.class, "threadPool");
        set(TaskExecutor.class, "threadPool", null);
        pool.shutdown();
        assertTrue(pool.awaitTermination(5, TimeUnit.SECONDS));
    }

    @Test
    public void appRequestsAreTimedAndErrorsReportedButOwnUploadsAreNot() throws Exception {
        // On Wi-Fi the upload tick comes after one minute, which the clock advance further down
        // relies on.
        online("WIFI");
        for (String path : Arrays.asList("big", "missing", "slow")) {
            // Three app requests go through the default queue with a no-op listener and a null
            // error listener.
            VolleyTools.getDefaultRequestQueue().add(new StringRequest("https://api.test.example/" + path, r -> { }, null));
        }
        // a timing for each answered request, and one report of each kind
        waitFor(() -> {
            List<String> types = types();
            Collections.sort(types);
            // The sorted list expects two "net" timings, one for each answered request (big and
            // slow), plus one netError, one netOverLoad and one netSlow.
            return types.equals(Arrays.asList("net", "net", "netError", "netOverLoad", "netSlow"));
        });

        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        // Waits until the SDK's own upload has had its response delivered, so any logging of that
        // upload has already happened.
        waitFor(() -> requests("/sendarraylog").size() == 1 && requests("/sendarraylog").get(0).hasHadResponseDelivered());
        drainReports();
        MLogStoreMgr.getInstance(app).flushPending();
        for (MLog log : storedLogs()) {
            // None of the stored entries mention log.example, so requests to the SDK's own upload
            // host are neither timed nor reported.
            assertFalse(log.getContent(), log.getContent().contains("log.example"));
        }
    }

    @Test
    public void crashGoesToTheListenerFirstElseIsStoredAndSentAtTheNextStart() throws Exception {
        File dir = app.getDir("crash-reports", 0);
        Throwable crash = new IllegalStateException("boom");
        // A listener that returns true consumes the crash, so nothing is written.
        MonitorSDK.setCrashListener((thread, t) -> true);
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertEquals(0, dir.list().length);

        MonitorSDK.setCrashListener((thread, t) -> false);
        // With a listener returning false the crash takes the stored path and then exits. This
        // security manager allows everything except exit, which becomes a SecurityException so the
        // test JVM keeps running.
        SecurityManager security = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        try {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(security);
            MonitorSDK.setCrashListener(null);
        }
        // The crash report must have been written before the exit attempt.
        assertTrue(dir.list().length >= 1);

        // A fresh init stands in for the next app start, which must send the stored crash and
        // empty the directory.
        restart();
        waitFor(() -> uploads("/sendlog").size() >= 1 && dir.list().length == 0);
        JSONObject report = uploads("/sendlog").get(0);
        assertEquals("appCrash", report.optString("MONITOR_TYPE"));
        assertTrue(report.optString("STACK_TRACE").contains("boom"));
        String custom = report.optString("CUSTOM_DATA");
        assertTrue(custom, custom.contains("UID = 0") && custom.contains("PLATFORM = 0") && custom.contains("ERROR_TYPE = appCrash"));
    }

    @Test
    public void resumingTheBootActivityReportsColdBootOnce() throws Exception {
        // setup() resumes the activity once, and pause().resume() resumes it a second time; only
        // one coldBoot entry may result.
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        launch.pause().resume();
        drainReports();
        assertEquals(1, types().stream().filter("coldBoot"::equals).count());
        // The coldBoot content parses as a non-negative number.
        assertTrue(Long.parseLong(content("coldBoot")) >= 0);
    }

    @Test
    public void blockedMainThreadInTheForegroundReportsAnr() throws Exception {
        // Three 5-second clock steps before any activity is shown must produce no ANR report.
        for (int i = 0; i < 3; i++) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
            sleep(50);
        }
        Robolectric.buildActivity(LaunchActivity.class).setup();
        assertTrue(uploads("/sendlog").isEmpty());
        // the main looper is no longer idled: the watchdog's tick stays unrun
        waitFor(() -> {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
            return !uploads("/sendlog").isEmpty();
        });
        JSONObject report = uploads("/sendlog").get(0);
        assertEquals("anr", report.getString("MONITOR_TYPE"));
        assertTrue(report.getString("STACK_TRACE").contains("Application Not Responding"));
        // The captured stack is the main thread's stack, taken while it is blocked inside this
        // test method.
        assertTrue(report.getString("STACK_TRACE").contains("blockedMainThreadInTheForegroundReportsAnr"));
        assertTrue(report.getString("CUSTOM_DATA").contains("ERROR_TYPE = anr"));
    }

    @Test
    public void processorReportsCrashesFromMonitoredPackagesOnly() throws Exception {
        SDKManager sdk = SDKManager.getInstance();
        HostInfoExtractor host = sdk.getHostInfoExtractor();
        // Replaces the host info with a proxy returning false for boolean methods, 0 for long
        // methods and null for everything else. The finally block restores the original extractor.
        sdk.init(app, (HostInfoExtractor) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{HostInfoExtractor.class},
                (proxy, m, args) -> m.getReturnType() == boolean.class ? false : m.getReturnType() == long.class ? 0L : null),
                sdk.getHostInfoUpdater());
        try {
            Throwable own = null;
            try {
                // This exception is thrown inside the SDK's own Preconditions code, so its stack
                // starts in a monitored package.
                Preconditions.checkNotEmpty("", "empty");
            } catch (IllegalArgumentException e) {
                own = e;
            }
            Throwable other = new IllegalStateException("app");
            // This exception's only frame is in android.os.Handler, outside the monitored
            // packages.
            other.setStackTrace(new StackTraceElement[]{new StackTraceElement("android.os.Handler", "dispatchMessage", null, 1)});
            ExceptionProcessor processor = new ExceptionProcessor();
            Thread main = Looper.getMainLooper().getThread();
            // Returns false and sends nothing for the foreign crash, and returns true with one
            // silent appCrash upload for the SDK's own.
            assertFalse(processor.uncaughtException(main, other));
            assertTrue(processor.uncaughtException(main, own));
            waitFor(() -> uploads("/sendlog").size() == 1);
            JSONObject report = uploads("/sendlog").get(0);
            assertEquals("appCrash", report.getString("MONITOR_TYPE"));
            assertEquals("true", report.getString("IS_SILENT"));
            assertTrue(report.getString("STACK_TRACE").contains("empty"));
        } finally {
            sdk.init(app, host, sdk.getHostInfoUpdater());
        }
    }

    private void fetchSwitch() {
        // Remembers the request count, so the wait targets the new request and ends only when its
        // response has been delivered.
        int n = requests("/getAppSwitch").size();
        MonitorSDK.fetchAppSwitch(app);
        waitFor(() -> requests("/getAppSwitch").size() > n && requests("/getAppSwitch").get(n).hasHadResponseDelivered());
    }

    private void online(String typeName) {
        // Builds a connected NetworkInfo and sets its type name by reflection, which is how
        // "MOBILE" and "WIFI" are told apart.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 0, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", typeName);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
    }

    private void offline() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /**
     * Substring match over every request the server has seen since setUp, in arrival order.
     */
    private List<Request<?>> requests(String path) {
        List<Request<?>> list = new ArrayList<>();
        for (Request<?> request : server.requests) {
            if (request.getUrl().contains(path)) {
                list.add(request);
            }
        }
        return list;
    }

    private List<JSONObject> uploads(String path) {
        List<JSONObject> list = new ArrayList<>();
        for (Request<?> request : requests(path)) {
            // Each body must be a JSON object; anything else fails the test through json().
            list.add(json(FakeServer.body(request)));
        }
        return list;
    }

    private List<MLog> storedLogs() {
        return MLogStoreMgr.getInstance(app).loadLogs(5000);
    }

    /** Types of the stored logs, pending ones flushed first. */
    private List<String> types() {
        MLogStoreMgr.getInstance(app).flushPending();
        List<String> types = new ArrayList<>();
        for (MLog log : storedLogs()) {
            types.add(type(log));
        }
        return types;
    }

    private String content(String type) {
        for (MLog log : storedLogs()) {
            if (type.equals(type(log))) {
                // Returns the CONTENT field of the first stored entry of that type, or null when
                // none exists.
                return json(log.getContent()).optString("CONTENT");
            }
        }
        return null;
    }

    private static String type(MLog log) {
        return json(log.getContent()).optString("MONITOR_TYPE");
    }

    private static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            throw new AssertionError(text, e);
        }
    }

    private static void waitFor(BooleanSupplier condition) {
        // Polls every 20 ms and fails the test once 5 s by System.currentTimeMillis have passed.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("condition not met within 5 s", System.currentTimeMillis() < end);
            sleep(20);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // The null target means only static fields can be set this way.
        field.set(null, value);
    }

    /** Waits for the reports queued so far: ReportManager runs them one by one as AsyncTasks. */
    private static void drainReports() throws InterruptedException {
        // The countdown runs on the same serial executor only after everything queued ahead of it,
        // so its release means those tasks have finished.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }
}
