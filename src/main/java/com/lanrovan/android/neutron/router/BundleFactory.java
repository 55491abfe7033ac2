/*
 * Singleton parser that turns a route URL into an immutable bundle. It records the parse outcome
 * as a status instead of throwing.
 */
package com.lanrovan.android.neutron.router;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Parses scheme://host/path?query route URLs into bundles.
 */
public class BundleFactory {

    private static BundleFactory instance = new BundleFactory();

    public static BundleFactory getInstance() {
        return instance;
    }

    private BundleFactory() {
    }

    public IBundle createBundle(String url) {
        return createBundle(url, null, null);
    }

    public IBundle createBundle(String url, Activity activity, INeutronCallBack callBack) {
        // Wrapping lets the router report its own errors through onProxyError. An existing wrapper
        // is kept as is, so RewriteConfig rebuilding a bundle does not nest wrappers.
        if (callBack != null && !(callBack instanceof ProxyNeutronCallBack)) {
            callBack = new ProxyNeutronCallBack(callBack);
        }
        BundleParams params = new BundleParams();
        Uri uri = TextUtils.isEmpty(url) ? null : Uri.parse(url);
        // uri is null only for an empty url. An empty url, or one without scheme or host, yields
        // URL_ERROR with null uri and source and empty params.
        if (uri == null || TextUtils.isEmpty(uri.getScheme()) || TextUtils.isEmpty(uri.getHost())) {
            return new NeutronBundle(url, null, null, params, callBack, activity, IBundle.ParseStatus.URL_ERROR);
        }
        String path = uri.getPath() == null ? "" : uri.getPath();
        String source = uri.getScheme() + "://" + uri.getHost() + path;
        IBundle.ParseStatus status = IBundle.ParseStatus.PARSE_OK;
        String query = uri.getEncodedQuery();
        if (!TextUtils.isEmpty(query)) {
            try {
                // The raw query is split before decoding, so an encoded & or = inside a value
                // stays part of it. URLDecoder also turns '+' into a space.
                for (String pair : query.split("&")) {
                    if (pair.isEmpty()) {
                        continue;
                    }
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    // A repeated key overwrites its earlier value.
                    params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                }
            } catch (IllegalArgumentException | UnsupportedEncodingException e) {
                // A malformed escape such as "%zz" stops the loop; pairs decoded before it stay in
                // params.
                status = IBundle.ParseStatus.URL_PARAMETER_ERROR;
            }
        }
        return new NeutronBundle(url, uri, source, params, callBack, activity, status);
    }
}
