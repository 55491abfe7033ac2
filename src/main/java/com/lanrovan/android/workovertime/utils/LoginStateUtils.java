/*
 * Keeps a static list of listeners and turns a boolean login state into onLogin or onLogout calls
 * on each.
 */
package com.lanrovan.android.workovertime.utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered listeners of login and logout, on the calling thread, in registration order.
 */
public class LoginStateUtils {

    /**
     * The list is copy-on-write, so a listener that adds another during a notification causes no
     * ConcurrentModificationException. The new listener is first called on the next notification.
     */
    private static final List<LoginStatusChangeListener> listeners = new CopyOnWriteArrayList<>();

    public interface LoginStatusChangeListener {
        void onLogin();

        void onLogout();
    }

    /**
     * Duplicates are not checked, so a listener added twice is called twice.
     */
    public static void addListener(LoginStatusChangeListener listener) {
        listeners.add(listener);
    }

    public static void notifyLoginStatusChanged(boolean loggedIn) {
        for (LoginStatusChangeListener listener : listeners) {
            if (loggedIn) {
                listener.onLogin();
            } else {
                listener.onLogout();
            }
        }
    }
}
