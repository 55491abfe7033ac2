package com.lanrovan.android.bbs.lib.profession.widget.recyclerview;

import android.support.v7.widget.GridLayoutManager;

class BbsRecyclerWithHeadFooterAdapter$2 extends GridLayoutManager.SpanSizeLookup {
    GridLayoutManager gridLayoutManager;
    BbsRecyclerWithHeadFooterAdapter adapter;

    BbsRecyclerWithHeadFooterAdapter$2(BbsRecyclerWithHeadFooterAdapter headFooterAdapter, GridLayoutManager gridLayoutManager) {
        super();
        this.adapter = headFooterAdapter;
        this.gridLayoutManager = gridLayoutManager;
    }

    /**
     * Headers and footers take the whole row: with a span count of 3 they get 3 spans, while every
     * wrapped item gets 1.
     */
    @Override
    public int getSpanSize(int position) {
        boolean isHeaderOrFooter = this.adapter.isHeaderPosition(position) ||
                this.adapter.isFooterPosition(position) ?
                true : false;
        return isHeaderOrFooter ? gridLayoutManager.getSpanCount() : 1;
    }
}
