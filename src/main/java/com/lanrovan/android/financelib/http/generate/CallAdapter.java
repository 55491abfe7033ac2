package com.lanrovan.android.financelib.http.generate;

import java.lang.reflect.Type;

public interface CallAdapter<R, T> {
    Type getResponseType();

    T adapt(Call<R> call);
}
