/*
 * Sends one monitor upload through Volley as a request whose raw body and content type, once set,
 * replace the base request's defaults. When Volley parses the network response, a status of
 * exactly 200 fires the registered success listener before parsing continues in the base class, so
 * the caller learns of success even though the Void result carries nothing.
 */
package com.lanrovan.android.monitorsdk.upload;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;
import com.lanrovan.lib.wacvolley.toolbox.WacRequest;

import java.util.Map;

/**
 * @function HttpRequest
 */
public class MonitorRequest extends WacRequest {

    private Response.Listener<Void> responseListener;
    private IMonitorSuccListener successListener;
    private byte[] body;
    private Map<String,String> params;
    private String bodyContentType;

    @Override
    protected void deliverResponse(Object response) {
        // Hands the base-class delivery to dispatchResponse, which does nothing when no response
        // listener is set.
        this.dispatchResponse((Void)response);
    }

    public MonitorRequest(int method, String url, WacErrorListener listener) {
        super(method, url,listener);
    }

    protected void dispatchResponse(Void response) {
        if(this.responseListener != null) {
            this.responseListener.onResponse(response);
        }

    }

    @Override
    protected Map<String,String> getParams() throws AuthFailureError{
        return this.params;
    }

    @Override
    public byte[] getBody() throws AuthFailureError{
        // A null body falls back to the base request's body, so setBody(null) restores the
        // default.
        return body != null ? body : super.getBody();
    }

    @Override
    public String getBodyContentType(){
        return bodyContentType != null ? bodyContentType : super.getBodyContentType();
    }

    public MonitorRequest setBody(byte[] body) {
        this.body = body;
        return this;
    }

    public MonitorRequest setBodyContentType(String bodyContentType) {
        this.bodyContentType = bodyContentType;
        return this;
    }

    public void setSuccListener(IMonitorSuccListener succListener) {
        this.successListener = succListener;
    }


    @Override
    protected Response<Void> parseNetworkResponse(NetworkResponse response) {
        // Volley runs this on its network thread, so the success listener runs there too; other
        // success codes such as 201 or 204 do not fire it.
        if(response.statusCode == 200 && successListener != null) {
            successListener.onSuccess(response);
        }

        return super.parseNetworkResponse(response);
    }
}
