package com.lanrovan.lib.common.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.lanrovan.android.workovertime.WorkOverTimeHostInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SDKManagerTest {
    static final List<String> events = new ArrayList<>();

    static class Recorder implements HostLifecycleCallback {
        final String name;

        Recorder(String name) {
            this.name = name;
        }

        @Override
        public void a(Application app, HostInfoExtractor extractor, HostInfoUpdater updater) {
            events.add(name + ".init:" + (app != null && extractor != null && updater != null));
        }

        @Override
        public void a(Application app) {
            events.add(name + ".start");
        }

        @Override
        public void g_() {
            events.add(name + ".login");
        }

        @Override
        public void b() {
            events.add(name + ".logout");
        }
    }

    public static class Early implements SDKLauncher {
        @Override
        public HostLifecycleCallback a() {
            return new Recorder("early");
        }
    }

    public static class Late implements SDKLauncher {
        @Override
        public HostLifecycleCallback a() {
            return new Recorder("late");
        }
    }

    @Test
    public void launchersStartOnceAndHearLoginAndLogout() {
        events.clear();
        SDKManager manager = new SDKManager();
        manager.registerLaunchers(Collections.<Class<? extends SDKLauncher>>singletonList(Early.class));
        assertEquals(Collections.emptyList(), events);

        Application app = RuntimeEnvironment.getApplication();
        WorkOverTimeHostInfo host = new WorkOverTimeHostInfo(app);
        manager.init(app, host, host);
        manager.registerLaunchers(Arrays.<Class<? extends SDKLauncher>>asList(Late.class, Early.class));
        manager.init(app, host, host);
        assertEquals(Arrays.asList("early.init:true", "early.start", "late.init:true", "late.start"), events);

        events.clear();
        manager.notifyLogin();
        manager.notifyLogout();
        assertEquals(Arrays.asList("early.login", "late.login", "early.logout", "late.logout"), events);
    }
}
