/*
 * Robolectric tests for financelib widgets. They cover FinanceDialog's visibility rules and
 * replace-by-tag behaviour, the ratio views and AssertLinearLayout during measuring, and how
 * PtrClassicFrameLayoutExt tells horizontal drags from vertical pulls. Views are measured with
 * exact specs from exactly(). Dialog views are inspected only after the main looper is idled, so
 * pending fragment work has run.
 */
package com.lanrovan.android.financelib.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrovan.android.financelib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FinanceWidgetsTest {

    private static int exactly(int size) {
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }

    private static int visibility(FinanceDialog dialog, int id) {
        return dialog.getView().findViewById(id).getVisibility();
    }

    @Test
    public void dialogShowsOnlyGivenTextsAndDismissesOnClick() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        int[] clicked = new int[1];
        FinanceDialog first = new FinanceDialog.Builder().setTitle("T").setPositiveButton("OK", null).build();
        first.showSafely(activity, "tag");
        // The dialog's view is read only after idling the looper, which runs the pending show.
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, visibility(first, R.id.tvTitle));
        // Only the texts that were set are shown. With no content and no negative button, those
        // views and the space between the buttons are GONE.
        assertEquals(View.GONE, visibility(first, R.id.tvContent));
        assertEquals(View.GONE, visibility(first, R.id.btnCancel));
        assertEquals(View.GONE, visibility(first, R.id.space));
        assertEquals("OK", ((Button) first.getView().findViewById(R.id.btnOk)).getText().toString());

        FinanceDialog second = new FinanceDialog.Builder().setContent("C").setPositiveButton("Yes", null)
                .setNegativeButton("No", (dialog, which) -> clicked[0] = which).build();
        second.showSafely(activity, "tag");
        shadowOf(getMainLooper()).idle();
        // Showing a second dialog under the same tag replaces the first, which is no longer added.
        assertSame(second, activity.getSupportFragmentManager().findFragmentByTag("tag"));
        assertFalse(first.isAdded());
        assertEquals(View.GONE, visibility(second, R.id.tvTitle));
        // With both buttons present the space between them shows, while the title that was never
        // set stays hidden.
        assertEquals(View.VISIBLE, visibility(second, R.id.space));
        second.getView().findViewById(R.id.btnCancel).performClick();
        shadowOf(getMainLooper()).idle();
        // The negative listener receives BUTTON_NEGATIVE as which, and the click also removes the
        // dialog.
        assertEquals(DialogInterface.BUTTON_NEGATIVE, clicked[0]);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("tag"));
    }

    @Test
    public void ratioViewsAndAssertLayoutMeasure() {
        Context context = RuntimeEnvironment.getApplication();
        RatioLayout layout = new RatioLayout(context);
        layout.setAspectRatio(0.5f);
        layout.measure(exactly(200), exactly(999));
        // Height is width times ratio, 200 × 0.5 = 100, regardless of the exact 999 height spec.
        assertEquals(100, layout.getMeasuredHeight());
        RatioImageView image = new RatioImageView(context);
        image.setAspectRatio(0.75f);
        image.measure(exactly(200), View.MeasureSpec.UNSPECIFIED);
        // 200 × 0.75 = 150, even though the height spec is UNSPECIFIED.
        assertEquals(150, image.getMeasuredHeight());

        AssertLinearLayout row = new AssertLinearLayout(context);
        TextView title = new TextView(context);
        title.setText("a rather long title");
        TextView tail = new TextView(context);
        tail.setText("tail");
        row.addView(title);
        row.addView(tail);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) title.getLayoutParams();
        // At 10000 px both texts fit, so the title keeps WRAP_CONTENT and no weight.
        row.measure(exactly(10000), exactly(50));
        assertEquals(LinearLayout.LayoutParams.WRAP_CONTENT, params.width);
        assertEquals(0f, params.weight, 0f);
        // At 10 px they don't fit, and the same params object is changed to width 0 and weight 1,
        // so the title gets only the room the tail leaves.
        row.measure(exactly(10), exactly(50));
        assertEquals(0, params.width);
        assertEquals(1f, params.weight, 0f);
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void ptrBypassesHorizontalDragAndRefreshesOnVerticalPull() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PtrClassicFrameLayoutExt ptr = new PtrClassicFrameLayoutExt(activity) {
            {
                addView(new View(getContext()));
                // Built in code rather than inflated, so a child is added and onFinishInflate is
                // called by hand.
                onFinishInflate();
            }
        };
        List<Integer> drags = new ArrayList<>();
        // The cast selects the layout's own listener type over View's setOnDragListener overload.
        // Every reported drag value is recorded.
        ptr.setOnDragListener((PtrClassicFrameLayoutExt.OnDragListener) drags::add);
        activity.setContentView(ptr);
        ptr.measure(exactly(480), exactly(800));
        ptr.layout(0, 0, 480, 800);

        touch(ptr, MotionEvent.ACTION_DOWN, 100, 100);
        // The first move is 100 px sideways and only 10 down, so the gesture is taken as
        // horizontal. The later 390 px drop then neither reports a drag nor starts a refresh.
        touch(ptr, MotionEvent.ACTION_MOVE, 200, 110);
        touch(ptr, MotionEvent.ACTION_MOVE, 200, 500);
        touch(ptr, MotionEvent.ACTION_UP, 200, 500);
        assertTrue(drags.isEmpty());
        assertFalse(ptr.isRefreshing());

        touch(ptr, MotionEvent.ACTION_DOWN, 100, 100);
        // A 2 px sideways, 400 px downward move counts as vertical. It reports a positive drag,
        // and releasing starts a refresh.
        touch(ptr, MotionEvent.ACTION_MOVE, 102, 500);
        touch(ptr, MotionEvent.ACTION_UP, 102, 500);
        assertTrue(drags.get(0) > 0);
        assertTrue(ptr.isRefreshing());
    }
}
