package com.lanrovan.android.bbs.lib.profession.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lanrovan.android.bbs.lib.profession.widget.BBSRecyclerView;
import com.lanrovan.android.bbs.lib.profession.widget.recyclerview.loadmore.BBSLoadMoreFooterView;
import com.lanrovan.android.bbs.lib.profession.widget.recyclerview.refreshlayout.RecyclerRefreshLayout;

/**
 * Holds a refresh layout and a recycler view. One loadingMore flag guards both refresh and
 * load-more, so only one of them can start at a time.
 */
public abstract class BBSRecyclerSimpleView extends RelativeLayout implements RecyclerRefreshLayout.OnRefreshListener {
    private boolean loadingMore;

    private BBSRecyclerView recyclerView;
    private RecyclerRefreshLayout refreshLayout;
    private InteractionListener interactionListener;

    private RecyclerView.Adapter originAdapter;//原始adapter
    private BbsRecyclerWithHeadFooterAdapter headerAdapter;//增加了可以添加刷新头和底的adapter
    private BBSLoadMoreFooterView footerView;
    private AutoLoadEventDetector autoLoadDetector;

    /**
     * Creates the load-more footer at most once and appends it to headerAdapter's footers. Does
     * nothing while headerAdapter is null.
     */
    private void ensureFooterView() {
        if (headerAdapter != null && footerView == null) {
            footerView = new BBSLoadMoreFooterView(getContext());
            headerAdapter.addFooterView(footerView);
        }
    }

    public BbsRecyclerWithHeadFooterAdapter getHeaderAdapter() {
        return headerAdapter;
    }

    public RecyclerView.Adapter getOriginAdapter() {
        return originAdapter;
    }

    public RecyclerRefreshLayout getRecyclerRefreshLayout() {
        return refreshLayout;
    }


    public InteractionListener getInteractionListener() {
        return interactionListener;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * A null mode is ignored. Pull-to-refresh is enabled for PULL_FROM_START, AUTO_LOAD_MORE and
     * BOTH. autoLoadDetector is passed on only for AUTO_LOAD_MORE, BOTH and MANUAL_REFRESH_ONLY.
     */
    public void setMode(Mode mode) {
        if (mode != null) {
            refreshLayout.setEnabled(mode.allowsPullToRefresh());
            recyclerView.clearOnScrollListeners();
            if (mode.allowsAutoLoad()) {
                recyclerView.addOnScrollListener(autoLoadDetector);
            }
        }
    }


    //外部事件响应接口
    public abstract class InteractionListener {
        public abstract void onRefresh();

        public abstract void onLoadMore();

        public abstract boolean canLoadMore();
    }

    //自动加载更多判断(滑动到倒数第5项时触发)
    public class AutoLoadEventDetector extends RecyclerView.OnScrollListener {
        BBSRecyclerSimpleView owner;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Skips the check when nothing is laid out, since there is then no last child to read.
            if (layoutManager.getChildCount() > 0) {
                int allCount = layoutManager.getItemCount();
                int visit = ((RecyclerView.LayoutParams) layoutManager.getChildAt(layoutManager.getChildCount() - 1).getLayoutParams()).getViewAdapterPosition();
                // Fires from the fifth-last item on: with 40 items, at 35 or beyond, so a fling past
                // 35 or a list of fewer than five items still loads more.
                boolean willHitBottom = visit >= allCount - 5;
                if (willHitBottom && !owner.loadingMore &&
                        owner.interactionListener != null) {
                    owner.loadMore();
                }
            }
        }
    }

    /*View的抽象状态模式*/
    /*
    IDLE:默认状态
    REFRESHING：正在下拉刷新
    MANUAL_REFRESHING:程序调用切换到下拉刷新前
    AUTO_LOADMORE_ING：正在加载更多
     */
    public static enum State {
        IDLE(0x0),
        REFRESHING(0x1),
        MANUAL_REFRESHING(0x2),
        AUTO_LOADMORE_ING(0x3);
        private int value;

        private State(int i) {
            value = i;
        }
    }


    /*
    Mode:有5种状态：
    1、DISABLED:没有下拉刷新，AutoLoadDetector也没有注册
    2、PULL_FROM_START:可以下拉刷新，但是AutoLoadDetector没有注册
    3、AUTO_LOAD_MORE:允许下拉刷新，并且会注册AutoLoadDetector，之后上拉会有AUTO_LOAD_MORE
    4、BOTH:是允许下拉的，并且会注册AutoLoad
    5、MANUAL_REFRESH_ONLY:不能下拉刷新，但是可以注册AutoLoad
     */
    public static enum Mode {
        DISABLED(0x0),
        PULL_FROM_START(0x1),
        AUTO_LOAD_MORE(0x2),
        BOTH(0x3),
        MANUAL_REFRESH_ONLY(0x4);

        private int value;

        Mode(int modeInt) {
            this.value = modeInt;
        }

        boolean allowsPullToRefresh() {
            return this != DISABLED && this != MANUAL_REFRESH_ONLY;
        }

        public boolean allowsAutoLoad() {
            return this == AUTO_LOAD_MORE || this == BOTH || this == MANUAL_REFRESH_ONLY;
        }
    }


    /**
     * Refresh is skipped while loadingMore is set, and setting the flag here also blocks loadMore.
     */
    private void notifyRefresh() {
        if (interactionListener != null && !loadingMore) {
            loadingMore = true;
            interactionListener.onRefresh();
        }
    }

    /**
     * Needs a listener, canLoadMore true and no load in progress. The footer must exist before its
     * status is set to LOADING.
     */
    private void loadMore() {
        if (interactionListener != null &&
                interactionListener.canLoadMore() && !loadingMore) {
            loadingMore = true;
            ensureFooterView();
            footerView.setStatus(BBSLoadMoreFooterView.FooterStatus.LOADING);
            interactionListener.onLoadMore();
        }
    }

    final void handleRefresh() {
        notifyRefresh();
    }

    public BBSRecyclerSimpleView(Context context) {
        super(context);
        init(context);
    }

    public BBSRecyclerSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        refreshLayout = new RecyclerRefreshLayout(context);
        recyclerView = new BBSRecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        refreshLayout.addView(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(refreshLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        refreshLayout.setOnRefreshListener(RefreshForwarder.create(this));
        autoLoadDetector = new AutoLoadEventDetector();
        autoLoadDetector.owner = this;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        originAdapter = adapter;
        headerAdapter = new BbsRecyclerWithHeadFooterAdapter(adapter);
        footerView = null;
        recyclerView.setAdapter(headerAdapter);
    }

    public void setInteractionListener(InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    /**
     * Ends a refresh or load-more, so the next one can start.
     */
    public void onLoadComplete() {
        loadingMore = false;
        refreshLayout.setRefreshing(false);
        if (footerView != null) {
            footerView.setStatus(BBSLoadMoreFooterView.FooterStatus.GONE);
        }
    }

    /**
     * Forwards the refresh layout's onRefresh to handleRefresh on the captured view, so a pull goes
     * through notifyRefresh and its loadingMore check.
     */
    private static final class RefreshForwarder implements RecyclerRefreshLayout.OnRefreshListener {
        private final BBSRecyclerSimpleView view;

        private RefreshForwarder(BBSRecyclerSimpleView view) {
            this.view = view;
        }

        /**
         * Each call returns a new listener bound to the given view.
         */
        static RecyclerRefreshLayout.OnRefreshListener create(BBSRecyclerSimpleView view) {
            return new RefreshForwarder(view);
        }

        @Override
        public void onRefresh() {
            this.view.handleRefresh();
        }
    }
}
