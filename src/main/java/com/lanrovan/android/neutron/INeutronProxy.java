/*
 * Contract for classes that a route resolves to.
 */
package com.lanrovan.android.neutron;

import com.lanrovan.android.neutron.router.IBundle;

/**
 * A route target. invoke returns an Intent to start, a Fragment, or anything else when it answered
 * through the bundle's callback itself. Instances are cached, so they keep no state.
 */
public interface INeutronProxy {

    /**
     * NeutronMethodMap builds implementations with getDeclaredConstructor().newInstance(), so they
     * need an accessible no-argument constructor; otherwise loading fails as TARGET_NOT_IMPLEMENT.
     */
    Object invoke(IBundle bundle);
}
