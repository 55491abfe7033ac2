/*
 * Lets the first child shrink when the children together overflow the width. onMeasure sums the
 * children's widths and margins, then sets the first child either to wrap-content or to a
 * zero-width slot with weight 1. If that child is a TextView, its max width is also capped. Only
 * then does the normal LinearLayout measure run. TextViews are sized from their text, and other
 * children from their last measured width.
 */
package com.lanrovan.android.financelib.widget;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.view.MarginLayoutParamsCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AssertLinearLayout extends LinearLayout {
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sets a size up front so the early return below still leaves a measured dimension.
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        try {
            int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
            // With a zero width, the method returns here without calling super.onMeasure.
            if (parentWidth == 0) {
                return;
            }
            // let the first child shrink when all children together overflow the container
            int totalWidth = 0;
            int childWidth0 = 0;
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child instanceof TextView) {
                    totalWidth += getTextWidth((TextView) child);
                } else {
                    totalWidth += child.getMeasuredWidth();
                }
                ViewGroup.MarginLayoutParams mlp;
                if (child.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    mlp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                    totalWidth += MarginLayoutParamsCompat.getMarginStart(mlp);
                    totalWidth += MarginLayoutParamsCompat.getMarginEnd(mlp);
                }
                if (i == 0) {
                    // After the first pass of the loop, totalWidth holds only child 0's width plus
                    // its margins.
                    childWidth0 = totalWidth;
                }
            }
            // With no children, child0 is null. The resulting exception is caught below, as is a
            // cast failure on params that are not LinearLayout ones, and super.onMeasure still
            // runs.
            View child0 = getChildAt(0);
            if (totalWidth > parentWidth) {
                LayoutParams layoutParams0 = (LayoutParams) child0.getLayoutParams();
                layoutParams0.width = 0;
                layoutParams0.weight = 1;
                child0.setLayoutParams(layoutParams0);
            } else {
                LayoutParams layoutParams0 = (LayoutParams) child0.getLayoutParams();
                layoutParams0.width = LayoutParams.WRAP_CONTENT;
                layoutParams0.weight = 0;
                child0.setLayoutParams(layoutParams0);
            }
            if (child0 instanceof TextView) {
                // Room left after the other children. For example, with parent 300, child0 200 and
                // child1 150, the total of 350 overflows, so child0 takes weight 1 and gets max
                // width 300 - 150 = 150. A negative result is clamped to 0.
                int maxWidth = parentWidth - (totalWidth - childWidth0);
                ((TextView) child0).setMaxWidth(maxWidth < 0 ? 0 : maxWidth);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Single-line width: horizontal padding plus the measured width of the whole text. Empty text
     * yields the padding only.
     */
    private float getTextWidth(TextView textView) {
        float textWidth = 0;
        Paint paint = textView.getPaint();
        String str = textView.getText().toString();
        textWidth += textView.getPaddingLeft();
        if (paint != null && !TextUtils.isEmpty(str)) {
            textWidth += paint.measureText(str);
        }
        textWidth += textView.getPaddingRight();
        return textWidth;
    }

    public AssertLinearLayout(Context context) {
        super(context);
    }

    public AssertLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
