/*
 * A pull-to-refresh frame layout with the classic header, in which each gesture's first move past
 * the touch slop locks it as horizontal or vertical. Horizontal moves go to
 * dispatchTouchEventSupper, and vertical ones go through the pull-to-refresh dispatch. Each
 * position change is passed to an optional drag listener as the header's current Y offset.
 */
package com.lanrovan.android.financelib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 处理ViewPager横向滚动与PTR下拉刷新滚动冲突
 */


public class PtrClassicFrameLayoutExt extends PtrFrameLayout {

    private PtrClassicDefaultHeader header;

    /**
     * System touch slop in pixels, read in initViews. Movement within it does not lock a
     * direction.
     */
    private int touchSlop;

    /**
     * Down coordinates of the current gesture, used as the origin for dx and dy on each move.
     */
    private int downX;

    private int downY;

    /**
     * At most one of the two flags is set per gesture, and both are reset on ACTION_DOWN.
     */
    private boolean horizontalDragging;

    private boolean verticalDragging;

    private OnDragListener dragListener;

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        boolean flag = true;
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) e.getX();
                downY = (int) e.getY();
                horizontalDragging = false;
                verticalDragging = false;
            // ACTION_DOWN has no break and falls through to here, so after the state is reset, the
            // down event also reaches the pull-to-refresh dispatch, as all other non-move actions
            // do.
            default:
                flag = super.dispatchTouchEvent(e);
                break;
            case MotionEvent.ACTION_MOVE:
                if (horizontalDragging) {
                    // Horizontal moves bypass the pull-to-refresh dispatch.
                    flag = super.dispatchTouchEventSupper(e);
                } else if (verticalDragging) {
                    flag = super.dispatchTouchEvent(e);
                } else {

                    int dx = (int) e.getX() - downX;
                    int dy = (int) e.getY() - downY;

                    // With a touch slop of 8, dx 12 and dy 5 lock horizontal, while dx 3 and dy 10
                    // lock vertical. dx 4 and dy 6 lock nothing, and that event bypasses the pull
                    // handling.
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        horizontalDragging = true;
                        flag = super.dispatchTouchEventSupper(e);
                    } else if (Math.abs(dy) > touchSlop) {
                        verticalDragging = true;
                        flag = super.dispatchTouchEvent(e);
                    } else {
                        flag = super.dispatchTouchEventSupper(e);
                    }
                }
                break;
        }

        return flag;
    }

    @Override
    protected void onPositionChange(boolean isInTouching, byte status, PtrIndicator mPtrIndicator) {
        super.onPositionChange(isInTouching, status, mPtrIndicator);
        if (dragListener!=null){
            dragListener.onDrag(mPtrIndicator.getCurrentPosY());
        }
    }

    public PtrClassicDefaultHeader getHeader() {
        return header;
    }

    public void setLastUpdateTimeKey(String key) {
        if (header != null) {
            header.setLastUpdateTimeKey(key);
        }
    }

    public void setLastUpdateTimeRelateObject(Object object) {
        if (header != null) {
            header.setLastUpdateTimeRelateObject(object);
        }
    }

    public void setOnDragListener(OnDragListener dragListener){
        this.dragListener =dragListener;
    }
    public interface OnDragListener{
        void onDrag(int pos);
    }

    public PtrClassicFrameLayoutExt(Context context) {
        super(context);
        initViews();
    }

    public PtrClassicFrameLayoutExt(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // The header serves as both the header view and a UI handler. The reference is kept for
        // the last-update-time setters.
        header = new PtrClassicDefaultHeader(getContext());
        setHeaderView(header);
        addPtrUIHandler(header);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }
}
