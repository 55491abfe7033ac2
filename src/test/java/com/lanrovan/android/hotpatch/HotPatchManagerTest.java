/*
 * Asserts that checkUpdate on the HotPatchManager singleton refuses to run without prior setup,
 * throwing a RuntimeException whose message must match exactly.
 */
package com.lanrovan.android.hotpatch;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

/** Plain JVM: SDKManager is never initialised here. */
public class HotPatchManagerTest {
    @Test
    public void checkUpdateBeforeSdkInitThrows() {
        RuntimeException e = assertThrows(RuntimeException.class,
                () -> HotPatchManager.getInstance().checkUpdate(0L, null));
        assertEquals("You must init SdkManager first!!!", e.getMessage());
    }
}
