package com.lanrovan.android.financelib.http;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Runs upstream work on the IO thread pool and delivers results on the Android main thread.
 */
final class SchedulersTransformer implements Observable.Transformer {
    @Override
    public Object call(Object o) {
        return applySchedulers((Observable) o);
    }

    public Observable applySchedulers(Observable observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
