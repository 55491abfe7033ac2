/*
 * Immutable value that BundleFactory fills in once and hands out through IBundle. The fields are
 * final, but params is the same BundleParams object the factory filled, so the router package can
 * still change its contents.
 */
package com.lanrovan.android.neutron.router;

import android.app.Activity;
import android.net.Uri;

class NeutronBundle implements IBundle {

    private final String url;
    private final Uri uri;
    private final String source;
    private final BundleParams params;
    private final INeutronCallBack callBack;
    private final Activity activity;
    private final ParseStatus parseStatus;

    /**
     * For URL_ERROR, uri and source are null and params is empty; callBack is already wrapped by
     * the factory or null.
     */
    NeutronBundle(String url, Uri uri, String source, BundleParams params, INeutronCallBack callBack,
                  Activity activity, ParseStatus parseStatus) {
        this.url = url;
        this.uri = uri;
        this.source = source;
        this.params = params;
        this.callBack = callBack;
        this.activity = activity;
        this.parseStatus = parseStatus;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public BundleParams getParams() {
        return params;
    }

    @Override
    public INeutronCallBack getCallBack() {
        return callBack;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public ParseStatus getParseStatus() {
        return parseStatus;
    }
}
