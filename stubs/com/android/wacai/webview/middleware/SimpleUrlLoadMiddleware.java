// Stand-in for the maker's web container SDK (not served): a web activity that runs the registered middlewares.
package com.android.wacai.webview.middleware;

import com.android.wacai.webview.WacWebViewContext;

public abstract class SimpleUrlLoadMiddleware implements IOnWebViewUrlLoad {

    public abstract boolean onUrlLoad(WacWebViewContext context, String url);

    @Override
    public boolean onUrlLoad(WacWebViewContext context, String url, Stop stop) {
        return onUrlLoad(context, url);
    }
}
