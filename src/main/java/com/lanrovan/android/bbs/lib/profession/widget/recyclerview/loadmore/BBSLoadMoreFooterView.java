package com.lanrovan.android.bbs.lib.profession.widget.recyclerview.loadmore;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The load-more row at the end of the list. LOADING shows a spinner and a text; GONE hides the row.
 */
public class BBSLoadMoreFooterView extends LinearLayout {
    public BBSLoadMoreFooterView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar);
        TextView textView = new TextView(context);
        textView.setTextColor(Color.DKGRAY);
        textView.setPadding(padding, 0, 0, 0);
        textView.setText("加载中…");
        addView(textView);
        setStatus(FooterStatus.GONE);
    }

    public void setStatus(FooterStatus status) {
        setVisibility(status == FooterStatus.LOADING ? VISIBLE : GONE);
    }

    public enum FooterStatus {
        LOADING,
        GONE
    }
}
