// Stand-in for the maker's forum SDK (not served): passes every page event on.
package com.lanrovan.android.bbs.sdk.webview;

import com.android.wacai.webview.WacWebViewContext;
import com.android.wacai.webview.middleware.SimpleUrlLoadMiddleware;

public class BBSInterceptMiddleWare extends SimpleUrlLoadMiddleware {

    @Override
    public boolean onUrlLoad(WacWebViewContext context, String url) {
        return false;
    }
}
