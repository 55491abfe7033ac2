/*
 * Handler registered for a router type that answers a route without returning a value.
 */
package com.lanrovan.android.neutron;

import com.lanrovan.android.neutron.router.IBundle;

/**
 * Serves every route whose router type equals the key it was registered under; it comes before the proxy.
 */
public interface RegisterCallBack {

    void handle(IBundle bundle);
}
