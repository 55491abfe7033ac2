package com.lanrovan.android.financelib.http.generate;

import com.android.volley.Request;
import com.lanrovan.lib.wacvolley.VolleyTools;
import com.lanrovan.lib.wacvolley.toolbox.WacError;

/**
 * Runs one RequestBuilderExtension on the default request queue and reports to a Call callback.
 */
class RequestBuilderCall<T> implements Call<T> {
    private final RequestBuilderExtension<T> extension;

    RequestBuilderCall(RequestBuilderExtension<T> extension) {
        this.extension = extension;
    }

    @Override
    public void enqueue(final Callback<T> callback) {
        extension.setCallback(new RequestBuilderExtension.Callback<T>() {
            @Override
            public void onSuccess(T t) {
                callback.onSuccess(t);
                callback.onComplete();
            }

            @Override
            public void onError(WacError wacError) {
                callback.onWacError(wacError);
            }
        });
        Request<T> request = extension.build();
        if (request == null) {
            callback.onThrowable(new IllegalStateException("unsupported requestType"));
        } else {
            VolleyTools.getDefaultRequestQueue().add(request);
        }
    }
}
