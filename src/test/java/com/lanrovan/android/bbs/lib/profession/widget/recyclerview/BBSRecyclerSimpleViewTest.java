/*
 * Robolectric tests that drive BBSRecyclerSimpleView with synthetic touches and scrolls over an
 * adapter of fixed-height items. They check that a pull refreshes only once until the load
 * completes, and that scrolling near the end loads more only while allowed. A second test checks
 * that footer rows fill a whole grid row. The test's fields count listener callbacks and decide
 * what canLoadMore answers.
 */
package com.lanrovan.android.bbs.lib.profession.widget.recyclerview;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BBSRecyclerSimpleViewTest {
    /**
     * Only the interaction listener in the first test changes these. canLoad starts false, so
     * load-more stays blocked until the test turns it on.
     */
    private int refreshes;
    private int loads;
    private boolean canLoad;

    static class ForumList extends BBSRecyclerSimpleView {
        ForumList(Context context) {
            super(context);
        }

        /**
         * Left empty: refreshes are counted only through the interaction listener the test
         * installs.
         */
        @Override
        public void onRefresh() {
        }
    }

    static class Items extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int count;

        Items(int count) {
            this.count = count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = new View(parent.getContext());
            // Each row is 10 px tall, so 40 rows make 400 px of content against the 160 px height
            // the list is given.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    /**
     * A pull past the threshold. Robolectric steps the spinner's animation without a draw pass, so
     * the View.onAnimationEnd a draw would call, which SwipeRefreshLayout waits for, is called here.
     */
    private static void pull(ViewGroup layout) throws Exception {
        // The finger goes down at y 10, moves to 40 and then 400, and lifts at 400, a 390 px drag,
        // with events 10 ms apart at x 100.
        int[] ys = {10, 40, 400, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, actions[i], 100, ys[i], 0));
        }
        // Idling the looper for a second first lets the queued animation steps run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Method onAnimationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        onAnimationEnd.setAccessible(true);
        // Every child gets the call rather than picking out the spinner.
        for (int i = 0; i < layout.getChildCount(); i++) {
            onAnimationEnd.invoke(layout.getChildAt(i));
        }
    }

    @Test
    public void pullRefreshesOnceAndScrollLoadsMore() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ForumList list = new ForumList(activity);
        list.setAdapter(new Items(40));
        list.setInteractionListener(list.new InteractionListener() {
            public void onRefresh() {
                refreshes++;
            }

            public void onLoadMore() {
                loads++;
            }

            public boolean canLoadMore() {
                return canLoad;
            }
        });
        // The test depends on pull-to-refresh and load-more both being active.
        list.setMode(BBSRecyclerSimpleView.Mode.BOTH);
        activity.setContentView(list, new ViewGroup.LayoutParams(300, 160));
        ShadowLooper.idleMainLooper();

        // The second pull comes while the first refresh is still open, so refreshes stays at 1.
        // After onLoadComplete, the third pull counts again.
        pull(list.getRecyclerRefreshLayout());
        pull(list.getRecyclerRefreshLayout());
        assertEquals(1, refreshes);
        list.onLoadComplete();
        pull(list.getRecyclerRefreshLayout());
        assertEquals(2, refreshes);
        list.onLoadComplete();

        RecyclerView recyclerView = list.getRecyclerView();
        // Scrolling 195 px reaches the end region, but canLoadMore answers false, so loads stays
        // 0.
        recyclerView.scrollBy(0, 195);
        assertEquals(0, loads);
        canLoad = true;
        // Once loading is allowed, a small scroll back and forth produces fresh scroll events that
        // re-check the position. They fire exactly one load.
        recyclerView.scrollBy(0, -10);
        recyclerView.scrollBy(0, 10);
        assertEquals(1, loads);
        BbsRecyclerWithHeadFooterAdapter adapter = list.getHeaderAdapter();
        // The wrapping adapter reports 41 items: the 40 rows plus one footer, and the footer view
        // is created visible.
        assertEquals(41, adapter.getItemCount());
        assertEquals(View.VISIBLE, adapter.onCreateViewHolder(recyclerView, adapter.getItemViewType(40)).itemView.getVisibility());

        // a fling that jumps past the fifth-last item loads more too
        list.onLoadComplete();
        // After onLoadComplete resets loading, a 1000 px jump up and back crosses the load point
        // in a single step and still adds exactly one load.
        recyclerView.scrollBy(0, -1000);
        recyclerView.scrollBy(0, 1000);
        assertEquals(2, loads);
    }

    @Test
    public void headersAndFootersTakeFullGridRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ForumList list = new ForumList(activity);
        GridLayoutManager grid = new GridLayoutManager(activity, 3);
        list.getRecyclerView().setLayoutManager(grid);
        list.setAdapter(new Items(4));
        list.getHeaderAdapter().addFooterView(new View(activity));
        // Position 0 is an ordinary item with span 1. Position 4, the footer after four items,
        // takes all 3 spans.
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(0));
        assertEquals(3, grid.getSpanSizeLookup().getSpanSize(4));
    }
}
