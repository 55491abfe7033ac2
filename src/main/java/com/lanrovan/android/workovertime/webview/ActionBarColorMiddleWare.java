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

/**
 * Every overridden hook reapplies the same white navigation bar style, so it is set again at each
 * point rather than once.
 */
public class ActionBarColorMiddleWare extends LifeCycleMiddleWareEx implements IOnWebViewCreate, IOnWebViewPageFinish, IOnWebViewUrlLoad {

    @Override
    public void a_(WacWebViewContext context, Stop stop, Next next) {
        applyNavBarStyle(context);
        next.a();
    }


    @Override
    public void a(WacWebViewContext context, String url, Stop stop, Next next) {
        applyNavBarStyle(context);
        next.a();
    }

    @Override
    public boolean a(WacWebViewContext context, String url, Stop stop) {
        applyNavBarStyle(context);
        // Returns false after styling, where the other hooks call next.a() instead.
        return false;
    }




    @Override
    public void a(WacWebViewContext context, WebError webError, Stop stop, Next next) {
        applyNavBarStyle(context);
        next.a();
    }

    /**
     * Sets three fields of the bar's current option object to fixed values and hands that object
     * back; its other fields keep their values.
     */
    private void applyNavBarStyle(WacWebViewContext context) {
        NavBar navBar = context.c().a();
        NavBarOption navBarOption = navBar.getOption();
        navBarOption.f = NavBarOption.Style.WHITE;
        navBarOption.k = Color.WHITE;
        navBarOption.m = Color.BLACK;
        navBar.a(context, navBarOption);
    }
}
