/*
 * Builder for the routing-error point sent through PointSDK. The setters return this for chaining.
 */
package com.lanrovan.android.neutron.point;

import com.caimi.point.PointSDK;
import com.lanrovan.android.neutron.router.ErrorInfo;
import com.lanrovan.android.neutron.router.IBundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Records a routing error as the "NeutronError" point.
 */
public class PointBuilder {

    private ErrorInfo errorInfo;
    private IBundle bundle;

    public PointBuilder() {
    }

    public PointBuilder setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
        return this;
    }

    public PointBuilder setBundle(IBundle bundle) {
        this.bundle = bundle;
        return this;
    }

    /**
     * Keys are added only for parts that were set; for example, with just TARGET_NOT_IMPLEMENT
     * set, params are code "1003" and its message. Each commit logs again.
     */
    public void commit() {
        Map<String, String> params = new HashMap<>();
        if (errorInfo != null) {
            params.put("code", String.valueOf(errorInfo.getCode()));
            params.put("message", errorInfo.getMessage());
        }
        if (bundle != null) {
            params.put("url", bundle.getUrl());
            params.put("source", bundle.getSource());
        }
        PointSDK.logEvent("NeutronError", params);
    }
}
