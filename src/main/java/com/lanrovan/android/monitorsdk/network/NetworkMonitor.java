/*
 * Wraps the shared Volley network and response delivery in proxies that receive the
 * NetMonitorConfig. start checks instanceof before each swap, so calling it again never wraps a
 * proxy inside another proxy.
 */
package com.lanrovan.android.monitorsdk.network;

import android.content.Context;

import com.lanrovan.android.monitorsdk.config.NetMonitorConfig;
import com.lanrovan.lib.wacvolley.VolleyTools;

/**
 * Puts the proxies into the shared request queue, so every app request is timed and its errors
 * reported. Requests already in the earlier queue finish there untimed.
 */
public class NetworkMonitor {
    private Context context;
    private NetMonitorConfig config;

    public NetworkMonitor(Context context, NetMonitorConfig config) {
        this.context = context;
        this.config = config;
    }

    public void start() {
        if (!(VolleyTools.getNetwork() instanceof ProxyVolleyNetwork)) {
            // The network installed so far is read and handed to the proxy, so the proxy sits in
            // front of it rather than replacing it.
            VolleyTools.setNetwork(new ProxyVolleyNetwork(VolleyTools.getNetwork(), config));
        }
        if (!(VolleyTools.getResponseDelivery() instanceof ProxyVolleyResponseDelivery)) {
            VolleyTools.setResponseDelivery(new ProxyVolleyResponseDelivery(context, VolleyTools.getResponseDelivery(), config));
        }
    }
}
