// Stand-in for the maker's web container SDK (not served): a web activity that runs the registered middlewares.
package com.android.wacai.webview.exception;

public class WebError extends Exception {

    public WebError(int code, String description, String failingUrl) {
        super(code + " " + description + " " + failingUrl);
    }
}
