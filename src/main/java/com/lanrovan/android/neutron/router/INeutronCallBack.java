/*
 * Result callback for a route call, taking a value or an Error.
 */
package com.lanrovan.android.neutron.router;

public interface INeutronCallBack<T> {

    void onDone(T result);

    void onError(Error error);
}
