// Stand-in for the maker's web container SDK (not served): a web activity that runs the registered middlewares.
package com.android.wacai.webview;

import android.widget.TextView;

public class NavBar {

    private final TextView barView;
    private NavBarOption option = new NavBarOption();

    NavBar(TextView barView) {
        this.barView = barView;
        apply();
    }

    public NavBarOption getOption() {
        return option;
    }

    public void update(WacWebViewContext context, NavBarOption option) {
        this.option = option;
        apply();
    }

    private void apply() {
        barView.setBackgroundColor(option.backgroundColor);
        barView.setTextColor(option.titleColor);
    }
}
