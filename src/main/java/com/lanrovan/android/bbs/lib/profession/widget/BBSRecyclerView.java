package com.lanrovan.android.bbs.lib.profession.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class BBSRecyclerView extends RecyclerView {

    public BBSRecyclerView(Context context) {
        super(context);
    }

    public BBSRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
