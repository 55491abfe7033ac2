/*
 * Robolectric shadow that replaces SoLoader.init(Context, int) with a switch into SoLoader's test
 * mode, so no native libraries are looked up.
 */
package com.lanrovan.testing;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's part for Fresco under Robolectric: there is no nativeLibraryDir, so SoLoader runs in test mode. */
@Implements(SoLoader.class)
public class ShadowSoLoader {
    @Implementation
    public static void init(Context context, int flags) {
        SoLoader.setInTestMode();
    }
}
