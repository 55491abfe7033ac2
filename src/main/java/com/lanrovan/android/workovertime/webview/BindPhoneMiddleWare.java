/*
 * Reloads phone change or bind pages that lack a needVerify parameter, with needVerify=0 appended,
 * and reports the original load as intercepted.
 */
package com.lanrovan.android.workovertime.webview;

import android.text.TextUtils;

import com.android.wacai.webview.WacWebViewContext;
import com.android.wacai.webview.middleware.SimpleUrlLoadMiddleware;

public class BindPhoneMiddleWare extends SimpleUrlLoadMiddleware {
    @Override
    public boolean onUrlLoad(WacWebViewContext context, String url) {
        boolean intercept = false;
        // The needVerify check keeps the rewritten URL from being rewritten again when its own
        // load passes back through this middleware.
        if (!TextUtils.isEmpty(url) && (url.contains("change_mob_h5") || url.contains("bind_mob_h5")) && !url.contains
                ("needVerify")) {
            // For example "…/bind_mob_h5?a=1" becomes "…/bind_mob_h5?a=1&needVerify=0", while a
            // URL without "?" gets "?needVerify=0".
            String separator = url.contains("?") ? "&" : "?";
            String queryToAppend = separator + "needVerify=0";
            context.getWebView().loadUrl(url + queryToAppend, null);
            intercept = true;
        }

        return intercept;
    }
}
