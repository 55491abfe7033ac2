// Stand-in for the maker's web container SDK (not served): a web activity that runs the registered middlewares.
package com.android.wacai.webview.middleware;

import com.android.wacai.webview.WacWebViewContext;
import com.android.wacai.webview.exception.WebError;

public abstract class LifeCycleMiddleWareEx {

    /**
     * The page error hook.
     */
    public void onPageError(WacWebViewContext context, WebError error, Stop stop, Next next) {
        next.next();
    }
}
