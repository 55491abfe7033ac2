/*
 * Builds its layout in code: a centred vertical LinearLayout holding an ImageView above a
 * TextView. Callers set the icon and text after construction.
 */
package com.lanrovan.guarder.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Small loading dialog: an icon above a tip text.
 */
public class LrLoadingDialog extends Dialog {

    private final ImageView iconView;
    private final TextView tipsView;

    public LrLoadingDialog(Context context, boolean cancelable) {
        super(context);
        // A window feature must be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(cancelable);
        // 24dp in pixels, truncated: a density of 2.0 gives 48 px of padding on every side and 24
        // px above the text.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        iconView = new ImageView(context);
        tipsView = new TextView(context);
        tipsView.setPadding(0, padding / 2, 0, 0);
        layout.addView(iconView);
        layout.addView(tipsView);
        setContentView(layout);
    }

    public void setTips(String tips) {
        tipsView.setText(tips);
    }

    public void setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
        // Animated drawables are started here, so an animated icon runs with no extra step from
        // the caller.
        if (icon instanceof Animatable) {
            ((Animatable) icon).start();
        }
    }
}
