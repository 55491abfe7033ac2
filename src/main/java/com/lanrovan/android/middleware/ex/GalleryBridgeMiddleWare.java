package com.lanrovan.android.middleware.ex;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.android.wacai.webview.WacWebViewContext;
import com.android.wacai.webview.middleware.SimpleUrlLoadMiddleware;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx_activity_result.RxActivityResult;

/**
 * lanrovan://gallery?callback=f lets the user pick a picture and answers it as a JPEG data URL.
 */
public class GalleryBridgeMiddleWare extends SimpleUrlLoadMiddleware {
    private static final int MAX_SIDE = 1024;
    private static final int JPEG_QUALITY = 80;

    @Override
    public boolean onUrlLoad(final WacWebViewContext context, final String url) {
        if (!BridgeAnswer.takes(url, "gallery")) {
            return false;
        }
        Activity activity = (Activity) context.getWebView().getContext();
        final ContentResolver resolver = activity.getContentResolver();
        RxActivityResult.on(activity)
                .startIntent(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI))
                .subscribe(result -> {
                    Intent data = result.data();
                    if (result.resultCode() != Activity.RESULT_OK || data == null || data.getData() == null) {
                        BridgeAnswer.fail(context, url, BridgeAnswer.CANCELLED, "用户取消");
                        return;
                    }
                    Observable.fromCallable(() -> toDataUrl(resolver, data.getData()))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(dataUrl -> BridgeAnswer.ok(context, url, dataUrl),
                                    t -> BridgeAnswer.fail(context, url, BridgeAnswer.FAILURE, t.getMessage()));
                }, t -> BridgeAnswer.fail(context, url, BridgeAnswer.FAILURE, t.getMessage()));
        return true;
    }

    private static String toDataUrl(ContentResolver resolver, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(resolver, uri, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = decode(resolver, uri, options);
        if (bitmap == null) {
            throw new IOException("无法读取图片");
        }
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longSide > MAX_SIDE) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() * MAX_SIDE / longSide),
                    Math.max(1, bitmap.getHeight() * MAX_SIDE / longSide), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        return "data:image/jpeg;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private static Bitmap decode(ContentResolver resolver, Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            throw new IOException("无法读取图片");
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
