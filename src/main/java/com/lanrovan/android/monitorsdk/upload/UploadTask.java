/*
 * Uploads one batch of stored monitor logs per run. Pending logs are flushed into the store, then
 * up to 20 (Wi-Fi) or 4 (otherwise) are loaded, and their contents are wrapped in a Base64 JSON
 * payload. A signed POST is then queued on Volley's default queue. Logs are deleted from the store
 * only when the server answers 200, through a success listener holding the same list. The static
 * uploading flag is shared by all instances and covers only preparing and queueing the request,
 * not waiting for the reply. run() ends every pass by calling onUploadTick so the subclass can
 * schedule the next one.
 */
package com.lanrovan.android.monitorsdk.upload;

import android.net.NetworkInfo;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.lanrovan.android.monitorsdk.MonitorSDK;
import com.lanrovan.android.monitorsdk.model.MLog;
import com.lanrovan.android.monitorsdk.store.MLogStoreMgr;
import com.lanrovan.android.monitorsdk.utils.Log;
import com.lanrovan.android.monitorsdk.utils.MonitorUtils;
import com.lanrovan.lib.common.assist.Base64;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.common.utils.MD5Util;
import com.lanrovan.lib.wacvolley.VolleyTools;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @function 日志数据上传实现
 */
public abstract class UploadTask implements Runnable {
    /**
     * Volatile so readers on other threads, such as UploadEngine.start, see the value written by
     * the pool thread running the upload.
     */
    private static volatile boolean uploading = false;
    private static boolean disabled = false;

    public abstract void onUploadTick();

    public abstract void onUploadRetry();

    private int batchSize = -1;
    private float threshold = 200.0f;
    private int cursor = 0;

    /**
     * If uploadLogs throws, the error is logged and the flag cleared, and onUploadTick still
     * schedules the next tick.
     */
    @Override
    public void run() {
        try {
            uploadLogs();
        } catch (Throwable e) {
            uploading = false;
            Log.debug("UploadTask", "upload failed: " + e);
        }
        onUploadTick();
    }

    public static boolean isUploading() {
        return uploading;
    }

    private void uploadLogs() {
        if (!MonitorUtils.isNetworkAvailable(MonitorSDK.appContext)) {
            return;
        }

        if (disabled) {
            return;
        }

        if (uploading) {
            return;
        }

        uploading = true;

        MLogStoreMgr.getInstance(MonitorSDK.appContext).flushPending();


        int batch = resolveBatchSize();


        final List<MLog> logs = MLogStoreMgr.getInstance(MonitorSDK.appContext).loadLogs(batch);
        // An empty store is not an error: the flag is cleared, and run() still calls onUploadTick
        // to reschedule.
        if (logs == null || logs.size() == 0) {
            uploading = false;
            return;
        }


        String content = buildPayload(logs);

        if (TextUtils.isEmpty(content)) {
            uploading = false;
            return;
        }

        try {

            String currentTime = String.valueOf(System.currentTimeMillis());
            // Drops the last five digits and pads with zeros, flooring the time to a 100-second
            // window: 12345678901 becomes 12345600000, so the token changes only every 100
            // seconds.
            String key = currentTime.substring(0,
                    currentTime.length() - 5) + "00000";
            Log.debug("PerformanceMonitor", ("P" + SDKManager.getInstance().getAppKey() + "_" + key));
            // The token is the uppercase MD5 hex of "P", the app key, a fixed string and that
            // floored time; the URL sends it together with the app key.
            String token = MD5Util.md5Hex(("P" + SDKManager.getInstance().getAppKey() + "<TOKEN_SALT>" + key)).toUpperCase();
            String url = "https://log.example/client/api/sendarraylog?token=" + token + "&key=" + SDKManager.getInstance().getAppKey();
            MonitorRequest request = new MonitorRequest(Request.Method.POST, url, null);
            try {
                request.setBodyContentType("application/json");
                // The payload is ASCII JSON around a Base64 string, so the default charset does
                // not change these bytes.
                request.setBody(content.getBytes());
            } catch (Exception e) {
            }


            request.setSuccListener(new IMonitorSuccListener() {
                @Override
                public void onSuccess(NetworkResponse response) {
                    // deleteLogs returns how many stored logs were removed; a shortfall, such as 3
                    // of 4, calls onUploadRetry.
                    int count = MLogStoreMgr.getInstance(MonitorSDK.appContext).deleteLogs(logs);
                    if (count < logs.size()) {
                        // 已上传的日志未能全部删除
                        onUploadRetry();
                    }
                }
            });
            VolleyTools.getDefaultRequestQueue().add(request);


        } catch (Throwable e) {
        }
        // Cleared right after enqueueing, so the next tick can start a new batch while this
        // request is still in flight.
        uploading = false;
    }

    /**
     * Stores the chosen size in batchSize as well as returning it: Wi-Fi gives 20, and any other
     * active network or none gives 4.
     */
    private int resolveBatchSize() {
        NetworkInfo ni = MonitorUtils.getActiveNetworkInfo(MonitorSDK.appContext);
        if (ni != null) {
            String type = ni.getTypeName();
            if ("WIFI".equals(type)) {
                batchSize = 20;
            } else {
                batchSize = 4;
            }
        } else {
            batchSize = 4;
        }
        return batchSize;
    }

    /**
     * Returns null for a null or empty list, which uploadLogs treats like empty content; array
     * order follows the list, one string per log.
     */
    private String buildPayload(List<MLog> logs) {
        if (logs == null || logs.size() == 0) {
            return null;
        }

        JSONArray array = new JSONArray();
        for (int i = 0; i < logs.size(); i++) {
            MLog log = logs.get(i);
            String logStr = log.getContent();
            array.put(logStr);
        }

        String arrayStr = array.toString();
        // The JSON array of log strings is encoded with the default charset, Base64-encoded with
        // the DEFAULT flag, and sent as {"data": "<base64>"}.
        String sequence = Base64.encodeToString(arrayStr.getBytes(), android.util.Base64.DEFAULT);

        JSONObject pay = new JSONObject();
        try {
            pay.put("data", sequence);
        } catch (JSONException ignored) {
        }

        return pay.toString();
    }


}
