// Stand-in for AndFix's PatchManager (not served; a running JVM cannot be patched): it records the patch files added.
package com.alipay.euler.andfix.patch;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PatchManager {

    private final SharedPreferences prefs;
    private final File patchDir;

    public PatchManager(Context context) {
        prefs = context.getSharedPreferences("_andfix_", Context.MODE_PRIVATE);
        patchDir = new File(context.getFilesDir(), "apatch");
    }

    /** A new app version forgets the patches recorded for the old one. */
    public void init(String appVersion) {
        if (!TextUtils.equals(appVersion, prefs.getString("version", null))) {
            File[] files = patchDir.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
            prefs.edit().putString("version", appVersion).commit();
        }
        patchDir.mkdirs();
    }

    /** The recorded patches are the files in patchDir; a JVM has no code to patch with them. */
    public void loadPatch() {
    }

    /** Records the patch by copying it into patchDir. */
    public void addPatch(String path) throws IOException {
        File src = new File(path);
        if (!src.isFile() || src.length() == 0) {
            throw new IOException("no patch at " + path);
        }
        // AndFix's addPatch also loads the copied patch at once, but this stub only copies the
        // file, and loadPatch here has an empty body, so no method is replaced.
        File dest = new File(patchDir, src.getName());
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        }
    }
}
