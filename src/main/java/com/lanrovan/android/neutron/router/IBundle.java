/*
 * Read-only view of one route call as built by BundleFactory.
 */
package com.lanrovan.android.neutron.router;

import android.app.Activity;
import android.net.Uri;

/**
 * A parsed route call: source is scheme://host/path, params are the decoded query.
 */
public interface IBundle {

    String getUrl();

    /** Null when the status is URL_ERROR. */
    Uri getUri();

    String getSource();

    BundleParams getParams();

    INeutronCallBack getCallBack();

    Activity getActivity();

    ParseStatus getParseStatus();

    enum ParseStatus {
        /**
         * URL_ERROR means an empty URL or one lacking scheme or host; URL_PARAMETER_ERROR means
         * query decoding failed.
         */
        PARSE_OK, URL_ERROR, URL_PARAMETER_ERROR
    }
}
