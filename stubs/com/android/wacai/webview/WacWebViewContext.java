// Stand-in for the maker's web container SDK (not served): a web activity that runs the registered middlewares.
package com.android.wacai.webview;

import android.webkit.WebView;

public class WacWebViewContext {

    private final WebView webView;
    private final WebViewHost host;

    WacWebViewContext(WebView webView, WebViewHost host) {
        this.webView = webView;
        this.host = host;
    }

    public WebView getWebView() {
        return webView;
    }

    public WebViewHost getHost() {
        return host;
    }
}
