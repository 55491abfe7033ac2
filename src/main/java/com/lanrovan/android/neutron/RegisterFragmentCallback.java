/*
 * Factory registered for a router type that turns a route bundle into a Fragment.
 */
package com.lanrovan.android.neutron;

import android.support.v4.app.Fragment;

import com.lanrovan.android.neutron.router.IBundle;

/**
 * Creates the fragment for every route whose router type equals the key it was registered under.
 */
public interface RegisterFragmentCallback {

    Fragment createFragment(IBundle bundle);
}
