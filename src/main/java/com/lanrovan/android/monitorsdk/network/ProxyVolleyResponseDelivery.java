/*
 * Wraps a Volley ResponseDelivery. Success deliveries go straight to the wrapped delivery. Error
 * deliveries are forwarded first and then, while the device has a network connection, reported as
 * a netError record. That record holds the URL, the active network type name, and the error's
 * stack trace with its hash, and it goes through ReportManager under MONITOR_PERFORMANCE. URLs
 * containing "log.example/client" are excluded so the SDK's own upload failures are not reported.
 */
package com.lanrovan.android.monitorsdk.network;

import android.content.Context;
import android.net.NetworkInfo;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ResponseDelivery;
import com.android.volley.VolleyError;
import com.lanrovan.android.monitorsdk.MonitorSDK;
import com.lanrovan.android.monitorsdk.config.NetMonitorConfig;
import com.lanrovan.android.monitorsdk.data.MonitorField;
import com.lanrovan.android.monitorsdk.data.ReportData;
import com.lanrovan.android.monitorsdk.data.ReportField;
import com.lanrovan.android.monitorsdk.report.ReportManager;
import com.lanrovan.android.monitorsdk.utils.Log;
import com.lanrovan.android.monitorsdk.utils.MonitorUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 发送数据代理
 */
public class ProxyVolleyResponseDelivery implements ResponseDelivery {
    private ResponseDelivery delegate;
    private NetMonitorConfig config;
    private Map<String, Integer> urlCounts;

    private Context context;

    public ProxyVolleyResponseDelivery(Context context, ResponseDelivery delegate, NetMonitorConfig config) {
        this.delegate = delegate;
        this.config = config;
        this.urlCounts = new HashMap<String, Integer>();
        this.context = context;
    }

    @Override
    public void postResponse(Request<?> request, Response<?> response) {
        // Both success overloads are plain pass-throughs and record nothing.
        if (delegate != null) {
            delegate.postResponse(request, response);
        }
    }

    @Override
    public void postResponse(Request<?> request, Response<?> response, Runnable runnable) {
        if (delegate != null) {
            delegate.postResponse(request, response, runnable);
        }
    }

    @Override
    public void postError(Request<?> request, VolleyError error) {
        // The delegate runs first, so the app's error listener gets the error before any reporting
        // work begins.
        if (delegate != null) {
            delegate.postError(request, error);
        }

        // Failures that happen while no network is available are not reported.
        if (MonitorUtils.isNetworkAvailable(context)) {
            try {
                String url = request.getUrl();
                // A null URL passes this check and is reported, unlike in ProxyVolleyNetwork,
                // which skips null URLs.
                if (url == null || !url.contains("log.example/client")) {

                    ReportData reportData = new ReportData();
                    reportData.put(ReportField.MONITOR_TYPE, "netError");
                    reportData.put(ReportField.URL, url);

                    NetworkInfo ni = MonitorUtils.getActiveNetworkInfo(MonitorSDK.appContext);
                    if (ni != null) {
                        reportData.put(ReportField.NETSTATE, ni.getTypeName());
                    } else {
                        reportData.put(ReportField.NETSTATE, "unknown");
                    }
                    // The stack trace text goes into RESPONSE_INFO and its hash into
                    // RESPONSE_INFO_HASH, so repeated failures of the same kind share one hash
                    // value.
                    reportData.put(ReportField.RESPONSE_INFO, MonitorUtils.getThrowableField(ReportField.STACK_TRACE, error, null));
                    reportData.put(ReportField.RESPONSE_INFO_HASH, MonitorUtils.getThrowableField(ReportField.STACK_TRACE_HASH, error, null));

                    // Any exception thrown while building or sending the record is swallowed by
                    // the catch below. The error has already reached the delegate by then.
                    ReportManager.getInstance().report(MonitorField.MONITOR_PERFORMANCE, reportData, null);

                    Log.debug("NetMonitor", "netError info send");

                    //报送后就在urlCounts里面移除
                    urlCounts.remove(url);
                }
            } catch (Exception e) {
            }
        }
    }
}
