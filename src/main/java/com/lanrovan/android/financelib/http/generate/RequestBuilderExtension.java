/*
 * Collects the parts of one HTTP call, then builds a Volley request for it. Callers add query
 * pairs and optionally set a callback, then call build. For request type 0, build creates a
 * JSON-object request whose URL, headers and LanroVanParser are fixed at that moment and whose
 * listeners forward results to the callback. Any other request type makes build return null.
 */
package com.lanrovan.android.financelib.http.generate;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.wacvolley.builder.JsonObjectRequestBuilder;
import com.lanrovan.lib.wacvolley.builder.RequestBuilder;
import com.lanrovan.lib.wacvolley.toolbox.ResponseParser;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

class RequestBuilderExtension<T> {
    private String baseUrl;
    /**
     * The default no-op callback means the listeners never call through a null reference when
     * setCallback is never used.
     */
    private Callback<T> callback = new Callback<T>() {
        @Override
        public void onSuccess(T response) {
        }

        @Override
        public void onError(WacError error) {
        }
    };
    /**
     * Accumulated "key=value&" pairs; keys are appended without encoding, and buildUrl strips the
     * final '&'.
     */
    private String queryString = "";
    private String relativeUrl;
    private Type responseType;
    /**
     * Selects both the builder and the parser; only 0 is handled, and every other value leads to
     * null.
     */
    private final int requestType;

    protected interface Callback<T> {
        void onError(WacError wacError);

        void onSuccess(T t);
    }

    RequestBuilderExtension(String baseUrl, String relativeUrl, int requestType, Type responseType) {
        this.requestType = requestType;
        this.responseType = responseType;
        this.baseUrl = baseUrl;
        this.relativeUrl = relativeUrl;
    }

    /**
     * Each pair ends with '&'. For example, key a and value 1 on an empty string give "a=1&". A
     * value not yet encoded is URL-encoded first, so "1 2" becomes "1%202".
     */
    void addQueryParam(String key, String value, boolean encoded) {
        this.queryString = String.format("%s%s=%s&", this.queryString, key, encoded ? value : Uri.encode(value));
    }

    Request<T> build() {
        RequestBuilder<T> requestBuilder = createBuilder(this);
        return requestBuilder == null ? null : requestBuilder.build();
    }

    private RequestBuilder<T> createBuilder(RequestBuilderExtension<T> wrapper) {
        switch (wrapper.requestType) {
            case 0:
                // The listeners read the callback field when a response arrives, so a callback set
                // after build is still the one used.
                return new JsonObjectRequestBuilder().setHttpPath(buildUrl()).setHeaders(buildHeaders()).setParser(createParser(wrapper)).setResponseListener(new Response.Listener<T>() {
                    @Override
                    public void onResponse(T response) {
                        RequestBuilderExtension.this.callback.onSuccess(response);
                    }
                }).setErrorListener(new WacErrorListener() {
                    @Override
                    public void onErrorResponse(WacError error) {
                        RequestBuilderExtension.this.callback.onError(error);
                    }
                });
            default:
                return null;
        }
    }

    void setCallback(Callback<T> callback) {
        this.callback = callback;
    }

    private Map<String, String> buildHeaders() {
        HashMap<String, String> headers = new HashMap();
        headers.put("Connection", "Keep-Alive");
        headers.put("Content-Type", "application/json");
        // The access token is read from the SDK user provider when the request is built, not when
        // it is sent.
        headers.put("X-Access-Token", SDKManager.getInstance().getUserProvider().getToken());
        return headers;
    }

    private String buildUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.baseUrl).append(this.relativeUrl);
        if (!this.queryString.isEmpty()) {
            sb.append("?").append(this.queryString);
        }
        // The trailing '&' is dropped: base "b/", relative "r" and query "a=1&" give "b/r?a=1&"
        // and then "b/r?a=1".
        return this.queryString.isEmpty() ? sb.toString() : sb.substring(0, sb.length() - 1);
    }

    ResponseParser<T> createParser(RequestBuilderExtension<T> wrapper) {
        switch (wrapper.requestType) {
            case 0:
                // The raw construction deserializes into responseType, so the result matches T
                // only when the caller passes a type that corresponds to T.
                return new LanroVanParser(wrapper.responseType);
            default:
                return null;
        }
    }
}
