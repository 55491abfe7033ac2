package com.lanrovan.android.workovertime.config;

import rx.functions.Action0;

/**
 * When scheduled, shows the toast for the stored resource id.
 */
final class ToastGenerator$$Lambda$2 implements Action0 {
    private int resId;

    @Override
    public void call() { ToastGenerator.showResText(this.resId); }
}
