/*
 * Wraps a Volley Network so each request is timed around the wrapped network's performRequest. It
 * can send up to three performance reports through ReportManager under MONITOR_PERFORMANCE. A
 * netSlow record is sent when the cost exceeds the config's slow threshold. A netOverLoad record
 * is sent when the request body and response data together exceed 100000 bytes. A net timing
 * record is sent for each other request. URLs containing "log.example/client", which matches the
 * default upload address in Config, are left out of all three reports, so the SDK's own uploads
 * are not measured. The response from the wrapped network is returned unchanged.
 */
package com.lanrovan.android.monitorsdk.network;

import android.net.NetworkInfo;
import android.text.TextUtils;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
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
 * netWork接口代理
 */
public class ProxyVolleyNetwork implements Network {
    private Network delegate;
    private NetMonitorConfig config;
    private Map<String, Integer> urlCounts;

    public ProxyVolleyNetwork(Network delegate, NetMonitorConfig config) {
        this.delegate = delegate;
        this.config = config;
        this.urlCounts = new HashMap<String, Integer>();
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {

        // Wall-clock timing, so the cost covers the whole delegated call. If the delegate throws a
        // VolleyError, it propagates from here and nothing is reported.
        long startTime = System.currentTimeMillis();
        if (request != null && !TextUtils.isEmpty(request.getUrl())) {
            Log.debug("NetMonitor", request.getUrl() + ":request start");
        }

        NetworkResponse response = null;
        // With no delegate, the response stays null.
        if (delegate != null) {
            response = delegate.performRequest(request);
        }

        long endTime = System.currentTimeMillis();

        long cost = endTime - startTime;

        if (request != null && !TextUtils.isEmpty(request.getUrl())) {
            Log.debug("NetMonitor", request.getUrl() + ":request finish");
            Log.debug("NetMonitor", request.getUrl() + ":cost time:" + (endTime - startTime));
            Log.debug("NetMonitor", request.getUrl() + ":response code " + response.statusCode);
        }

        /**
         * 网络慢
         */
        try {
            // The slow check sits in a try block, so a failure while building or sending the
            // report never changes the returned response. For example, a cost of 2500 ms exceeds
            // the 2000 ms Wi-Fi threshold and is reported, but it stays under the default 3000 ms
            // on other networks.
            if (cost > this.config.getSlowThreshold()) {
                String url = request.getUrl();
                if (url != null && !url.contains("log.example/client")) {
                    reportNetDetail("netSlow", url, startTime, cost, request, response);
                    Log.debug("NetMonitor", "netSlow info send");
                }
            }
        } catch (Exception e) {
        }

        /**
         * 网络曝流量
         */
        int size = 0;
        // The size sums the request body bytes and the response bytes. For example, 40000 + 70000
        // = 110000, which is over 100000, so a netOverLoad record is sent. Volley's getBody can
        // throw AuthFailureError, which this method does not catch.
        if (request != null && request.getBody() != null) {
            size += request.getBody().length;
        }
        if (response != null && response.data != null) {
            size += response.data.length;
        }

        if (size > 100000) {
            if (request.getUrl() != null && !request.getUrl().contains("log.example/client")) {
                reportNetDetail("netOverLoad", request.getUrl(), startTime, cost, request, response);
            }
        }

        /**
         * 统计网络耗时
         */
        if (request.getUrl() != null && !request.getUrl().contains("log.example/client")) {
            // This runs for every non-excluded request. A slow or oversized request therefore
            // produces a detail report and this timing report as well.
            reportNetTiming("net", request.getUrl(), cost);
        }

        return response;
    }

    /**
     * Builds a minimal record of the type, URL, cost and active network type name, or "unknown"
     * when there is no active network. Any exception is swallowed so that monitoring cannot break
     * the request.
     */
    private void reportNetTiming(String netType, String url, long costTime) {
        try {
            ReportData reportData = new ReportData();
            reportData.put(ReportField.MONITOR_TYPE, netType);
            reportData.put(ReportField.URL, url);
            reportData.put(ReportField.COST_TIME, costTime + "");
            NetworkInfo ni = MonitorUtils.getActiveNetworkInfo(MonitorSDK.appContext);
            if (ni != null) {
                reportData.put(ReportField.NETSTATE, ni.getTypeName());
            } else {
                reportData.put(ReportField.NETSTATE, "unknown");
            }
            ReportManager.getInstance().report(MonitorField.MONITOR_PERFORMANCE, reportData, null);
        } catch (Exception e) {
        }
    }

    /**
     * Sizes are added only when the request body or the response data is present. NET_SUM_SIZE
     * repeats the same sum the caller tested. If any step throws, the whole record is dropped and
     * nothing is sent.
     */
    private void reportNetDetail(String netType, String url, long time, long costTime, Request request, NetworkResponse response) {
        try {
            ReportData reportData = new ReportData();
            reportData.put(ReportField.MONITOR_TYPE, netType);
            reportData.put(ReportField.URL, url);
            reportData.put(ReportField.REQUEST_START_TIME, time + "");
            reportData.put(ReportField.COST_TIME, costTime + "");
            int size = 0;
            if (request != null && request.getBody() != null) {
                reportData.put(ReportField.REQUEST_SIZE, String.valueOf(request.getBody().length));
                size += request.getBody().length;
            }
            if (response != null && response.data != null) {
                reportData.put(ReportField.RESPONSE_SIZE, String.valueOf(response.data.length));
                size += response.data.length;
            }
            //网络总流量= requestSize + responseSize
            reportData.put(ReportField.NET_SUM_SIZE, String.valueOf(size));
            NetworkInfo ni = MonitorUtils.getActiveNetworkInfo(MonitorSDK.appContext);
            if (ni != null) {
                reportData.put(ReportField.NETSTATE, ni.getTypeName());
            } else {
                reportData.put(ReportField.NETSTATE, "unknown");
            }
            reportData.put(ReportField.RESPONSE_INFO, String.valueOf(response.statusCode));
            ReportManager.getInstance().report(MonitorField.MONITOR_PERFORMANCE, reportData, null);
        } catch (Exception e) {
        }

    }

}
