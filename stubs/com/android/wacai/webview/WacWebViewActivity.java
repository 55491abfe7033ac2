// Stand-in for the maker's web container SDK (not served): a web activity that runs the registered middlewares.
package com.android.wacai.webview;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.wacai.webview.exception.WebError;
import com.android.wacai.webview.middleware.IOnWebViewCreate;
import com.android.wacai.webview.middleware.IOnWebViewPageFinish;
import com.android.wacai.webview.middleware.IOnWebViewUrlLoad;
import com.android.wacai.webview.middleware.LifeCycleMiddleWareEx;
import com.android.wacai.webview.middleware.MiddlewareManager;
import com.android.wacai.webview.middleware.Next;
import com.android.wacai.webview.middleware.SimpleUrlLoadMiddleware;
import com.android.wacai.webview.middleware.Stop;
import com.lanrovan.lib.link.UrlDistributor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class WacWebViewActivity extends Activity {

    static final String EXTRA_URL = "url";
    private static final List<String> WEB_SCHEMES = Arrays.asList("http", "https", "about", "javascript", "data", "file");
    private static final Stop STOP = new Stop() {
    };

    private WacWebViewContext context;

    private interface Step<T> {
        void run(T middleware, Next next);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(EXTRA_URL);

        TextView bar = new TextView(this);
        bar.setGravity(Gravity.CENTER);
        bar.setTextSize(17);
        bar.setSingleLine(true);
        bar.setText(url);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new Client());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar, LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * getResources().getDisplayMetrics().density));
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        context = new WacWebViewContext(webView, new WebViewHost(new NavBar(bar)));
        runChain(of(IOnWebViewCreate.class), 0, (m, next) -> m.onWebViewCreate(context, STOP, next));
        webView.loadUrl(url);
    }

    private class Client extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            for (SimpleUrlLoadMiddleware m : MiddlewareManager.getInstance().getBridgeMiddlewares()) {
                if (m.onUrlLoad(context, url, STOP)) {
                    return true;
                }
            }
            for (IOnWebViewUrlLoad m : of(IOnWebViewUrlLoad.class)) {
                if (m.onUrlLoad(context, url, STOP)) {
                    return true;
                }
            }
            String scheme = Uri.parse(url).getScheme();
            if (scheme != null && !WEB_SCHEMES.contains(scheme.toLowerCase(Locale.ROOT))) {
                UrlDistributor.distribute(WacWebViewActivity.this, url, null);
                return true;
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            runChain(of(IOnWebViewPageFinish.class), 0, (m, next) -> m.onPageFinish(context, url, STOP, next));
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            WebError error = new WebError(errorCode, description, failingUrl);
            runChain(of(LifeCycleMiddleWareEx.class), 0, (m, next) -> m.onPageError(context, error, STOP, next));
        }
    }

    private static <T> List<T> of(Class<T> type) {
        List<T> chain = new ArrayList<>();
        for (LifeCycleMiddleWareEx m : MiddlewareManager.getInstance().getMiddlewares()) {
            if (type.isInstance(m)) {
                chain.add(type.cast(m));
            }
        }
        return chain;
    }

    private static <T> void runChain(List<T> chain, int index, Step<T> step) {
        if (index < chain.size()) {
            step.run(chain.get(index), () -> runChain(chain, index + 1, step));
        }
    }
}
