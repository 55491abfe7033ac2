// Stand-in for the maker's web container SDK (not served): a web activity that runs the registered middlewares.
package com.android.wacai.webview;

import android.graphics.Color;

public class NavBarOption {

    public enum Style {
        DEFAULT, WHITE
    }

    public Style style = Style.DEFAULT;
    public int backgroundColor = Color.rgb(0x1E, 0x5A, 0xA8);
    public int titleColor = Color.WHITE;
}
