// Stand-in for the maker's web container SDK (not served): a web activity that runs the registered middlewares.
package com.android.wacai.webview.middleware;

import com.android.wacai.webview.WacWebViewContext;

public interface IOnWebViewUrlLoad {
    /**
     * Returns true when the middleware took the URL.
     */
    boolean onUrlLoad(WacWebViewContext context, String url, Stop stop);
}
