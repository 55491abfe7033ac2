/*
 * Shows short toasts through the SDK's context and keeps only one on screen, because each new
 * toast cancels the one held in the static field. showToast moves the work to the Android main
 * thread through an RxAndroid worker before it touches the toast.
 */
package com.lanrovan.android.workovertime.config;

import android.widget.Toast;

import com.lanrovan.lib.common.sdk.SDKManager;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class ToastGenerator {

    /**
     * Holds the last toast shown; when reached through showToast, it is only touched on the main
     * thread.
     */
    private static Toast toast;

    public static void showToast(String text) {
        // Null text is dropped without scheduling anything.
        if (text != null) {
            AndroidSchedulers.mainThread().createWorker().schedule(() -> {
                showText(text);
            });
        }
    }

    static void showText(String text) {
        if (toast != null) {
            toast.cancel();
        }

        toast = Toast.makeText(SDKManager.getInstance().getContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Works the same way as showText, but takes a string resource id.
     */
    static void showResText(int resId) {
        if (toast != null) {
            toast.cancel();
        }

        toast = Toast.makeText(SDKManager.getInstance().getContext(), resId, Toast.LENGTH_SHORT);
        toast.show();
    }

    static final class ShowResTextAction implements Action0 {
        private int resId;

        @Override
        public void call() { ToastGenerator.showResText(this.resId); }
    }
}
