/*
 * Checks a server for a patch matching the app version and the highest patch already stored,
 * downloads it and hands it to an AndFix PatchManager. checkUpdate lazily sets up the patch
 * directory and PatchManager, then queues a metadata request. That request's success listener
 * queues a download request, whose success listener calls loadPatch. The singleton keeps patchDir,
 * patchManager and the listener as shared state, so initPatchManager must run before
 * getLocalPatchVersion or loadPatch can use the directory. Every failure along the chain ends in
 * an onPatchingFailed callback.
 */
package com.lanrovan.android.hotpatch;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.euler.andfix.patch.PatchManager;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.lanrovan.android.monitorsdk.MonitorSDK;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.wacvolley.VolleyTools;
import com.lanrovan.lib.wacvolley.builder.RequestBuilder;
import com.lanrovan.lib.wacvolley.builder.UrlQueryRequestBuilder;
import com.lanrovan.lib.wacvolley.toolbox.ResponseParser;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class HotPatchManager {
    private static final HotPatchManager instance = new HotPatchManager();
    /**
     * Single receiver for the callbacks of every request; each setPatchFinishedListener call
     * replaces it rather than adding another.
     */
    private PatchDownloadListener listener;
    private static String baseUrl = "https://patch.server.example";
    private PatchManager patchManager;
    /**
     * Per-app-version folder holding downloaded "<version>.apatch" files; it stays null until
     * initPatchManager runs.
     */
    private File patchDir;

    private HotPatchManager() {
    }

    public static HotPatchManager getInstance() {
        return instance;
    }

    public void setPatchFinishedListener(PatchDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Requires SDKManager to hold a context. PatchManager setup is attempted until it succeeds,
     * and the request is queued even when setup threw. Returns true once the request is queued;
     * the outcome arrives later through the listener.
     */
    public boolean checkUpdate(final long userId, final String channelId) {
        Context context = SDKManager.getInstance().getContext();
        if (context == null) {
            throw new RuntimeException("You must init SdkManager first!!!");
        }
        if (patchManager == null) {
            try {
                initPatchManager();
            } catch (Throwable ta) {
            }
        }
        RequestBuilder<JSONObject> builder = buildPatchRequest();
        enqueueRequest(builder);
        return true;
    }

    /**
     * When the directory neither exists nor can be created, patchManager stays null and the next
     * checkUpdate tries again.
     */
    private void initPatchManager() {
        Context context = SDKManager.getInstance().getContext();
        patchDir = new File(getPatchDirectory(context, SDKManager.getInstance().getAppVersion()));
        if (patchDir.exists() || patchDir.mkdirs()) {
            patchManager = new PatchManager(SDKManager.getInstance().getContext());
            String appVersion = SDKManager.getInstance().getAppVersion();
            patchManager.init(appVersion);
        }
    }

    // Highest version among the "<version>.apatch" files in the patch directory, 0 if none
    private int getLocalPatchVersion() {
        // A null patchDir or a null listFiles result makes the loop throw, and the outer catch
        // turns that into 0.
        int maxVersion = 0;
        try {
            File[] files = patchDir.listFiles();
            int version;
            String name;
            for (File f: files) {
                name = f.getName();
                int index = name.lastIndexOf('.');
                if (index > 0 && index < name.length()) {
                    String fileName = name.substring(0, index);
                    // The extension is compared case-insensitively, so "3.apatch", "12.APATCH" and
                    // "notes.txt" give 12, and "beta.apatch" is skipped through the caught parse
                    // error.
                    if (name.substring(index).equalsIgnoreCase(".apatch")) {
                        try {
                            version = Integer.parseInt(fileName);
                            if (version > maxVersion)
                                maxVersion = version;
                        } catch (NumberFormatException e) {
                        }
                    }
                }
            }
        } catch (Throwable e) {
            maxVersion = 0;
        }
        return maxVersion;
    }

    private RequestBuilder<JSONObject> buildPatchRequest() {
        HashMap<String, String> headers = new HashMap<>();
        // The token is read each time a request is built, not cached here.
        headers.put("X-Access-Token", SDKManager.getInstance().getTokenManager().getAccessToken());
        HashMap<String, String> params = new HashMap<>();
        params.put("platform", String.valueOf(SDKManager.getInstance().getPlatform()));
        params.put("appVersion",  SDKManager.getInstance().getAppVersion());
        // Sends the highest stored patch number computed from patchDir.
        params.put("localPatchVersion",  String.valueOf(getLocalPatchVersion()));
        params.put("patchType",  "AndFix");

        UrlQueryRequestBuilder<JSONObject> builder = new UrlQueryRequestBuilder<>();
        builder
                .setQueryParams(params)
                .setHttpPath(baseUrl + "/app/patch")
                .setHeaders(headers)
                .setPriority(Request.Priority.HIGH)
                .setErrorListener(new WacErrorListener() {
                    @Override
                    public void onErrorResponse(WacError error) {
                        if (listener != null) {
                            listener.onPatchingFailed();
                        }
                    }
                })
                .setParser(new ResponseParser<JSONObject>() {
                    @Override
                    public Response<JSONObject> parse(NetworkResponse response) {
                        try {
                            JSONObject result = new JSONObject(new String(response.data, "UTF-8"));
                            int code = result.optInt("code");
                            JSONObject data = result.optJSONObject("data");
                            // Success needs code 0, a "data" object and a non-empty "url". Only
                            // the data object is passed on, and it supplies both the url and the
                            // patchVersion for the download step.
                            if ( code == 0 && data != null && !TextUtils.isEmpty(data.optString("url"))) {
                                return Response.success(data, null);
                            } else {
                                return Response.error(new ParseError(new Throwable("code != 0")));
                            }
                        } catch (Throwable throwable) {
                            return Response.error(new ParseError(throwable));
                        }
                    }
                })
                .setResponseListener(new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Chains the download; from here on, that request's listeners report the
                        // final result.
                        enqueueRequest(buildDownloadRequest(response));
                    }
                })
                .setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 1));

        return builder;
    }

    /**
     * Downloads raw patch bytes from the server-supplied url with no extra query parameters or
     * headers.
     */
    public RequestBuilder<byte[]> buildDownloadRequest(final JSONObject data) {
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();

        UrlQueryRequestBuilder<byte[]> builder = new UrlQueryRequestBuilder<>();
        builder
                .setQueryParams(params)
                .setHttpPath(data.optString("url"))
                .setHeaders(headers)
                .setPriority(Request.Priority.HIGH)
                .setErrorListener(new WacErrorListener() {
                    @Override
                    public void onErrorResponse(WacError error) {
                        if (listener != null) {
                            listener.onPatchingFailed();
                        }
                    }
                })
                .setResponseListener(new Response.Listener<byte[]>() {
                    @Override
                    public void onResponse(byte[] bytes) {
                        // A missing "patchVersion" makes optInt yield 0, so the file is saved as
                        // "0.apatch".
                        loadPatch(bytes, data.optInt("patchVersion"));
                    }
                })
                .setParser(new ResponseParser<byte[]>() {
                    @Override
                    public Response<byte[]> parse(NetworkResponse response) {
                        try {
                            // An absent or zero-length body counts as a failed download.
                            boolean isDownloaded = response.data != null && response.data.length > 0;
                            if (isDownloaded) {
                                return Response.success(response.data, null);
                            } else {
                                return Response.error(new ParseError(new Throwable("download failed")));
                            }
                        } catch (Throwable throwable) {
                            return Response.error(new ParseError(throwable));
                        }
                    }
                })
                .setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 1));
        return builder;
    }

    /**
     * Returns true and calls onPatchingFinished only when writing, loading and adding all succeed.
     * Any throw, including a null patchDir or patchManager, instead calls onPatchingFailed and
     * reports to MonitorSDK.
     */
    public boolean loadPatch(byte[] data, int patchVersion) {
        boolean patched = false;
        FileOutputStream fos = null;
        try {
            // Reported on every attempt, before any file work.
            MonitorSDK.reportException("loadPatch", new Throwable("load patch!"));
            // For example, version 5 becomes "<patchDir>/5.apatch", overwriting any file of that
            // name.
            String fileName = patchDir.getPath() + "/" + patchVersion + ".apatch";
            fos = new FileOutputStream(fileName);
            fos.write(data);
            fos.flush();
            // Loads the patches already stored before the new file is added.
            patchManager.loadPatch();
            patchManager.addPatch(fileName);// 加载补丁包
            if (listener != null) {
                listener.onPatchingFinished();
            }
            patched = true;
        } catch (Throwable throwable) {
            if (listener != null) {
                listener.onPatchingFailed();
            }
            MonitorSDK.reportException("loadPatchFailed", throwable);
        } finally {
            // The stream is closed whether or not writing succeeded; a close error is only printed
            // and leaves the return value unchanged.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return patched;
    }

    private <T> void enqueueRequest(RequestBuilder<T> builder) {
        // Both the metadata and the download request go through the same shared default queue.
        VolleyTools.getDefaultRequestQueue().add(builder.build());
    }

    /**
     * Example: files dir F, package com.example.app, version 2.1 gives
     * F/lanrovan/patch/com.example.app/2.1. A new app version therefore starts with an empty
     * folder and a local patch version of 0.
     */
    private static String getPatchDirectory(Context context, String version) {
        return context.getFilesDir() + "/" + "lanrovan" + "/" + "patch" + "/" + context.getPackageName() + "/" + version;
    }

}
