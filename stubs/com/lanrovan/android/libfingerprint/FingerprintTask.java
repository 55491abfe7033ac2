// Stand-in for the maker's device-fingerprint service (not served): does nothing.
package com.lanrovan.android.libfingerprint;

public class FingerprintTask {

    public void execute(boolean b, boolean b1) {
    }
}
