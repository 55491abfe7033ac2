package com.lanrovan.android.workovertime.utils;

import android.app.Activity;

import com.google.gson.Gson;
import com.lanrovan.android.neutron.NeutronManage;
import com.lanrovan.android.neutron.router.BundleFactory;
import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.android.neutron.router.IBundle;
import com.soltabex.share.ShareJsonData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds and launches the app's Neutron routes.
 */
public class NeutronLaunchUtils {

    /**
     * Launches the home route; the debug flag reaches the home target as the param "debug".
     */
    public static void launchHome(Activity activity, boolean debug) {
        IBundle bundle = BundleFactory.getInstance().createBundle("nt://sdk-workovertime/home?debug=" + debug, activity, null);
        NeutronManage.getInstance().launch(bundle);
    }

    /**
     * Only builds the bundle; share and other callers must launch it themselves.
     */
    public static IBundle createBundleWithCallback(Activity activity, String url, INeutronCallBack callBack) {
        return BundleFactory.getInstance().createBundle(url, activity, callBack);
    }

    /**
     * Launches the share route with the data as JSON in the param "data".
     */
    public static void share(Activity activity, ShareJsonData data, INeutronCallBack callBack) {
        String json = new Gson().toJson(data);
        try {
            // Encoding keeps quotes, braces, & and = inside the data value: {"title":"a b"}
            // becomes %7B%22title%22%3A%22a+b%22%7D.
            String url = "nt://sdk-share/share?data=" + URLEncoder.encode(json, "UTF-8");
            NeutronManage.getInstance().launch(createBundleWithCallback(activity, url, callBack));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
