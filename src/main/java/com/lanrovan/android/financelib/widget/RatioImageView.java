/*
 * An image view whose height is forced to its width times aspectRatio. For example, width 400 with
 * ratio 0.5 gives an exact height of 200, and the float product is truncated to int.
 */
package com.lanrovan.android.financelib.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class RatioImageView extends AppCompatImageView {

    /**
     * Starts at 0, which measures to a zero height until a ratio is set.
     */
    private float aspectRatio;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) * aspectRatio), MeasureSpec.EXACTLY)
        );
    }

    public void setAspectRatio(float aspectRatio) {
        // Requests a relayout only when the ratio actually changes.
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
