/*
 * A LinearLayout whose height is measured as exactly its width times aspectRatio, truncated to
 * int. The incoming height spec is ignored.
 */
package com.lanrovan.android.financelib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RatioLayout extends LinearLayout {

    /**
     * Protected so subclasses can read or set it. Setting it directly skips the requestLayout that
     * setAspectRatio issues on a change.
     */
    protected float aspectRatio;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) * aspectRatio), MeasureSpec.EXACTLY)
        );
    }

    public void setAspectRatio(float aspectRatio) {
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    public RatioLayout(Context context) {
        super(context);
    }

    public RatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
