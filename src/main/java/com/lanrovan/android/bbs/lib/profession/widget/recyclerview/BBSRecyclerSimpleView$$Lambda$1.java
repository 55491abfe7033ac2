package com.lanrovan.android.bbs.lib.profession.widget.recyclerview;

import com.lanrovan.android.bbs.lib.profession.widget.recyclerview.refreshlayout.RecyclerRefreshLayout;

/**
 * Forwards the refresh layout's onRefresh to handleRefresh on the captured view, so a pull goes
 * through notifyRefresh and its loadingMore check.
 */
final /* synthetic */ class BBSRecyclerSimpleView$$Lambda$1 implements RecyclerRefreshLayout.OnRefreshListener {
    private final BBSRecyclerSimpleView arg$1;

    private BBSRecyclerSimpleView$$Lambda$1(BBSRecyclerSimpleView bBSRecyclerSimpleView) {
        this.arg$1 = bBSRecyclerSimpleView;
    }

    /**
     * Each call returns a new listener bound to the given view.
     */
    public static RecyclerRefreshLayout.OnRefreshListener lambdaFactory$(BBSRecyclerSimpleView bBSRecyclerSimpleView) {
        return new BBSRecyclerSimpleView$$Lambda$1(bBSRecyclerSimpleView);
    }

    @Override
    public void onRefresh() {
        this.arg$1.handleRefresh();
    }
}
