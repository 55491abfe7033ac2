// Stand-in for the maker's web container SDK (not served): a web activity that runs the registered middlewares.
package com.android.wacai.webview.middleware;

import com.android.wacai.webview.WacWebViewContext;

public interface IOnWebViewPageFinish {
    void onPageFinish(WacWebViewContext context, String url, Stop stop, Next next);
}
