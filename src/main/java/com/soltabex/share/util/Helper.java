/*
 * Stateless file and image helpers for sharing: copy an asset into a cache file, make a photo
 * folder, download an image to a path, and turn a Bitmap into PNG bytes. The cache helpers prefer
 * the external cache and fall back to the internal one.
 */
package com.soltabex.share.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.lanrovan.lib.common.utils.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Helper {

    /**
     * Copies the asset once into the cache folder (external first, internal as fallback) and returns its path.
     */
    public static String getAssetFilePath(Context context, String assetName) {
        // A null directory, as getExternalCacheDir gives when external storage is unavailable, is
        // skipped so the internal cache is tried.
        for (File dir : new File[]{context.getExternalCacheDir(), context.getCacheDir()}) {
            if (dir == null) {
                continue;
            }
            File file = new File(dir, assetName);
            // A non-empty file counts as an earlier copy and is reused. A missing or empty file
            // also has length 0, so it is written again.
            if (file.length() > 0) {
                return file.getAbsolutePath();
            }
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(FileUtil.readBytes(context.getAssets().open(assetName)));
                return file.getAbsolutePath();
            } catch (IOException e) {
                // The partial file is removed so the length check cannot later take it as a
                // finished copy. The loop then tries the next directory, and null means both
                // failed.
                file.delete();
            }
        }
        return null;
    }

    public static String createLanrovanPhotoFile(Context context) {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File photoDir = new File(dir, "lanrovan_photo");
        // The path is returned whether or not mkdirs created anything.
        photoDir.mkdirs();
        return photoDir.getAbsolutePath();
    }

    /**
     * Blocking GET of the image into destPath; true only when HTTP 200 gave some bytes.
     */
    public static boolean downloadShareImageFile(String url, String destPath) {
        HttpURLConnection connection = null;
        File file = new File(destPath);
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            byte[] bytes = FileUtil.readBytes(connection.getInputStream());
            if (bytes.length > 0) {
                try (OutputStream out = new FileOutputStream(file)) {
                    out.write(bytes);
                }
                return true;
            }
        } catch (Exception e) {
            // falls through to the failure below
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Reached after an exception or an empty body, and the destination file is deleted. A
        // non-200 code returns earlier and leaves any existing file alone.
        file.delete();
        return false;
    }

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect. The bitmap is recycled only after
        // compress has read it.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
