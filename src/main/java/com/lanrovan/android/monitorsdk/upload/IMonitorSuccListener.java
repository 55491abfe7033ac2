/*
 * Single-method callback that receives the raw Volley NetworkResponse.
 */
package com.lanrovan.android.monitorsdk.upload;

import com.android.volley.NetworkResponse;

/**
 * Called on Volley's network thread for an HTTP 200 response.
 */
public interface IMonitorSuccListener {
    void onSuccess(NetworkResponse response);
}
