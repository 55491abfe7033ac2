/*
 * Forwarding wrapper around the caller's callback.
 */
package com.lanrovan.android.neutron.router;

/**
 * Wraps the caller's callback so the router can report its own errors through it.
 */
public class ProxyNeutronCallBack<T> implements INeutronCallBack<T> {

    private final INeutronCallBack<T> target;

    public ProxyNeutronCallBack(INeutronCallBack<T> target) {
        this.target = target;
    }

    @Override
    public void onDone(T result) {
        target.onDone(result);
    }

    @Override
    public void onError(Error error) {
        target.onError(error);
    }

    /**
     * Goes to the same onError as other errors, so the target can tell router errors apart only by
     * their NeutronError type.
     */
    public void onProxyError(NeutronError e) {
        target.onError(e);
    }
}
