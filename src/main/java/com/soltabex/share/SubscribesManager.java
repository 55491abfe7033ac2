/*
 * Keeps at most one subscriber: addSubscribe replaces the previous one, and removeSubscribe hands
 * it back once and clears it, or returns null if none is waiting.
 */
package com.soltabex.share;

import rx.Subscriber;

/**
 * Holds the one subscriber waiting for a share or sign-in result, across the jump to WeChat.
 */
public class SubscribesManager {
    private static final SubscribesManager INSTANCE = new SubscribesManager();

    private Subscriber<? super AuthResult> mSubscriber;

    public static SubscribesManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addSubscribe(Subscriber<? super AuthResult> subscriber) {
        mSubscriber = subscriber;
    }

    public synchronized Subscriber<? super AuthResult> removeSubscribe() {
        Subscriber<? super AuthResult> subscriber = mSubscriber;
        // Clearing means a second result for the same share finds null.
        mSubscriber = null;
        return subscriber;
    }
}
