/*
 * Callbacks HotPatchManager uses to report a failed or a loaded patch.
 */
package com.lanrovan.android.hotpatch;

public interface PatchDownloadListener {

    void onPatchingFailed();

    void onPatchingFinished();
}
