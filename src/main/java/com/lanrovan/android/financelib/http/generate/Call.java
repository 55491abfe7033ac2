package com.lanrovan.android.financelib.http.generate;

public interface Call<T> {
    void enqueue(Callback<T> callback);
}
