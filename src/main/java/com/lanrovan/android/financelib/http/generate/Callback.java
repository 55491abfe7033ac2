package com.lanrovan.android.financelib.http.generate;

import com.lanrovan.lib.wacvolley.toolbox.WacError;

public interface Callback<T> {
    void onSuccess(T t);

    void onWacError(WacError wacError);

    void onThrowable(Throwable throwable);

    void onComplete();
}
