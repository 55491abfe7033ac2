// Stand-in for the maker's request-queue helper (not served): a request whose body is set as bytes.
package com.lanrovan.lib.wacvolley.toolbox;

import com.android.volley.AuthFailureError;

public class InternalRequest extends WacRequest<Void> {
    private byte[] body;
    private String bodyContentType;

    public InternalRequest(int method, String url, WacErrorListener listener) {
        super(method, url, listener);
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public void setBodyContentType(String bodyContentType) {
        this.bodyContentType = bodyContentType;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        return body != null ? body : super.getBody();
    }

    @Override
    public String getBodyContentType() {
        return bodyContentType != null ? bodyContentType : super.getBodyContentType();
    }
}
