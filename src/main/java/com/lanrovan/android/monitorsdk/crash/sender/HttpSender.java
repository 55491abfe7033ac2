package com.lanrovan.android.monitorsdk.crash.sender;

import com.android.volley.Request;
import com.lanrovan.android.monitorsdk.crash.collector.CrashReportData;
import com.lanrovan.android.monitorsdk.crash.util.JSONReportBuilder;
import com.lanrovan.lib.wacvolley.VolleyTools;
import com.lanrovan.lib.wacvolley.toolbox.InternalRequest;

/**
 * Posts one report as JSON; the response is not read.
 */
public class HttpSender {

    public enum Type {
        JSON
    }

    public enum Method {
        POST
    }

    private String url;

    public HttpSender(String url) {
        this.url = url;
    }

    public void send(CrashReportData data) throws JSONReportBuilder.JSONReportException {
        InternalRequest request = new InternalRequest(Request.Method.POST, url, null);
        request.setBodyContentType("application/json");
        request.setBody(data.toJSON().toString().getBytes());
        VolleyTools.getDefaultRequestQueue().add(request);
    }
}
