// Stand-in for the maker's request-queue helper (not served): builds a WacRequest from chained settings.
package com.lanrovan.lib.wacvolley.builder;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.lanrovan.lib.wacvolley.toolbox.ResponseParser;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;
import com.lanrovan.lib.wacvolley.toolbox.WacRequest;

import java.util.Map;

public abstract class RequestBuilder<T> {
    private String httpPath;
    private Map<String, String> headers;
    private Map<String, String> queryParams;
    private ResponseParser<T> parser;
    private Response.Listener<T> responseListener;
    private WacErrorListener errorListener;
    private Request.Priority priority;
    private RetryPolicy retryPolicy;

    public RequestBuilder<T> setHttpPath(String httpPath) {
        this.httpPath = httpPath;
        return this;
    }

    public RequestBuilder<T> setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public RequestBuilder<T> setQueryParams(Map<String, String> queryParams) {
        this.queryParams = queryParams;
        return this;
    }

    public RequestBuilder<T> setParser(ResponseParser<T> parser) {
        this.parser = parser;
        return this;
    }

    public RequestBuilder<T> setResponseListener(Response.Listener<T> responseListener) {
        this.responseListener = responseListener;
        return this;
    }

    public RequestBuilder<T> setErrorListener(WacErrorListener errorListener) {
        this.errorListener = errorListener;
        return this;
    }

    public RequestBuilder<T> setPriority(Request.Priority priority) {
        this.priority = priority;
        return this;
    }

    public RequestBuilder<T> setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public Request<T> build() {
        Uri.Builder url = Uri.parse(httpPath).buildUpon();
        if (queryParams != null) {
            for (Map.Entry<String, String> param : queryParams.entrySet()) {
                url.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        WacRequest<T> request = new WacRequest<>(Request.Method.GET, url.build().toString(), errorListener);
        request.setParser(parser);
        request.setResponseListener(responseListener);
        request.setHeaders(headers);
        request.setPriority(priority);
        if (retryPolicy != null) {
            request.setRetryPolicy(retryPolicy);
        }
        return request;
    }
}
