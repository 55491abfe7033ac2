// Stand-in for the maker's request-queue helper (not served): one shared Volley 1.2.1 queue.
package com.lanrovan.lib.wacvolley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.ExecutorDelivery;
import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.ResponseDelivery;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

public class VolleyTools {
    private static Network network;
    private static ResponseDelivery responseDelivery;
    private static RequestQueue queue;

    public static synchronized RequestQueue getDefaultRequestQueue() {
        if (queue == null) {
            queue = new RequestQueue(new NoCache(), getNetwork(), 4, getResponseDelivery());
            queue.start();
        }
        return queue;
    }

    public static synchronized Network getNetwork() {
        if (network == null) {
            network = new BasicNetwork(new HurlStack());
        }
        return network;
    }

    public static synchronized void setNetwork(Network network) {
        VolleyTools.network = network;
        queue = null;
    }

    public static synchronized ResponseDelivery getResponseDelivery() {
        if (responseDelivery == null) {
            responseDelivery = new ExecutorDelivery(new Handler(Looper.getMainLooper()));
        }
        return responseDelivery;
    }

    public static synchronized void setResponseDelivery(ResponseDelivery responseDelivery) {
        VolleyTools.responseDelivery = responseDelivery;
        queue = null;
    }
}
