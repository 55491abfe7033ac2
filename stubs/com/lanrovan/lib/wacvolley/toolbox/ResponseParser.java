// Stand-in for the maker's request-queue helper (not served): turns a network answer into a result.
package com.lanrovan.lib.wacvolley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public interface ResponseParser<T> {

    Response<T> parse(NetworkResponse response);
}
