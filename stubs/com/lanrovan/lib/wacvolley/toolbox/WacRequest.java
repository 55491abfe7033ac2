// Stand-in for the maker's request-queue helper (not served): a Volley request with a parser and WacError delivery.
package com.lanrovan.lib.wacvolley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Collections;
import java.util.Map;

public class WacRequest<T> extends Request<T> {
    private ResponseParser<T> parser;
    private Response.Listener<T> listener;
    private Map<String, String> headers = Collections.emptyMap();
    private Priority priority = Priority.NORMAL;

    public WacRequest(int method, String url, final WacErrorListener listener) {
        super(method, url, listener == null ? null : new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onErrorResponse(new WacError(error));
            }
        });
    }

    public void setParser(ResponseParser<T> parser) {
        this.parser = parser;
    }

    public void setResponseListener(Response.Listener<T> listener) {
        this.listener = listener;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers == null ? Collections.<String, String>emptyMap() : headers;
    }

    public void setPriority(Priority priority) {
        this.priority = priority == null ? Priority.NORMAL : priority;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        if (parser != null) {
            return parser.parse(response);
        }
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
