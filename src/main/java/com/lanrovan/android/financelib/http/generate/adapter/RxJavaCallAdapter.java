/*
 * Turns a Call into a ReplaySubject: adapt enqueues the call at once and returns the subject.
 * Success is forwarded as onNext, both error kinds as onError, and completion as onCompleted. A
 * BaseBean response is stamped with the receive time and source type 3 before it is emitted.
 */
package com.lanrovan.android.financelib.http.generate.adapter;

import com.lanrovan.android.financelib.http.ErrorManager;
import com.lanrovan.android.financelib.http.generate.Call;
import com.lanrovan.android.financelib.http.generate.CallAdapter;
import com.lanrovan.android.financelib.http.generate.Callback;
import com.lanrovan.android.financelib.http.vo.BaseBean;
import com.lanrovan.lib.wacvolley.toolbox.WacError;

import java.lang.reflect.Type;

import rx.subjects.ReplaySubject;
import rx.subjects.Subject;

/**
 * Adapts a {@link Call} into a replaying RxJava subject.
 */
public class RxJavaCallAdapter<R> implements CallAdapter<R, Object> {

    private Type responseType;

    RxJavaCallAdapter(Type responseType) {
        this.responseType = responseType;
    }

    @Override
    public Type getResponseType() {
        return responseType;
    }

    @Override
    public Object adapt(Call<R> call) {

        // A replaying subject keeps every event, so a subscriber that attaches after the call has
        // already answered still gets the response and the terminal event.
        final Subject<R, R> observable = ReplaySubject.create();
        // The request starts here, when adapt runs, not when someone subscribes.
        call.enqueue(new Callback<R>() {
            @Override
            public void onSuccess(R response) {
                // stamp the bean with the time it was received
                if (response instanceof BaseBean) {
                    ((BaseBean) response).setTimestamp(System.currentTimeMillis());
                    ((BaseBean) response).setSourceType(3);
                }
                observable.onNext(response);
            }

            @Override
            public void onWacError(WacError wacError) {

                // ErrorManager converts library errors before they reach subscribers, while
                // onThrowable passes other throwables on unchanged.
                observable.onError(ErrorManager.convert(wacError));
            }

            @Override
            public void onThrowable(Throwable throwable) {

                observable.onError(throwable);
            }

            @Override
            public void onComplete() {

                observable.onCompleted();
            }
        });
        return observable;
    }

}
