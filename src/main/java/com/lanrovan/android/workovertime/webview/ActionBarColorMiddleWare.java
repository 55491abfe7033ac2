/*
 * Forces the host web view's navigation bar into a white style, with a white background and black
 * title text, at four points in the page lifecycle: creation, URL load, page finish and page
 * error. Each hook reapplies the same style through applyNavBarStyle, so a page that changes the
 * bar is reset at the next of these events. Hooks that receive a Next continue the middleware
 * chain once the bar is styled.
 */
package com.lanrovan.android.workovertime.webview;

import android.graphics.Color;

import com.android.wacai.webview.NavBar;
import com.android.wacai.webview.NavBarOption;
import com.android.wacai.webview.WacWebViewContext;
import com.android.wacai.webview.exception.WebError;
import com.android.wacai.webview.middleware.IOnWebViewCreate;
import com.android.wacai.webview.middleware.IOnWebViewPageFinish;
import com.android.wacai.webview.middleware.IOnWebViewUrlLoad;
import com.android.wacai.webview.middleware.LifeCycleMiddleWareEx;
import com.android.wacai.webview.middleware.Next;
import com.android.wacai.webview.middleware.Stop;

public class ActionBarColorMiddleWare extends LifeCycleMiddleWareEx implements IOnWebViewCreate, IOnWebViewPageFinish, IOnWebViewUrlLoad {

    @Override
    public void onWebViewCreate(WacWebViewContext context, Stop stop, Next next) {
        applyNavBarStyle(context);
        next.next();
    }


    @Override
    public void onPageFinish(WacWebViewContext context, String url, Stop stop, Next next) {
        applyNavBarStyle(context);
        next.next();
    }

    @Override
    public boolean onUrlLoad(WacWebViewContext context, String url, Stop stop) {
        applyNavBarStyle(context);
        // Returns false after styling, where the other hooks call next.next() instead.
        return false;
    }




    /**
     * Error pages get the same bar as normal pages before the chain continues.
     */
    @Override
    public void onPageError(WacWebViewContext context, WebError webError, Stop stop, Next next) {
        applyNavBarStyle(context);
        next.next();
    }

    /**
     * Mutates the option object the host bar already holds and hands it back through update, so
     * option fields other than style and the two colors are left as they were.
     */
    private void applyNavBarStyle(WacWebViewContext context) {
        NavBar navBar = context.getHost().getNavBar();
        NavBarOption navBarOption = navBar.getOption();
        navBarOption.style = NavBarOption.Style.WHITE;
        navBarOption.backgroundColor = Color.WHITE;
        navBarOption.titleColor = Color.BLACK;
        navBar.update(context, navBarOption);
    }
}
