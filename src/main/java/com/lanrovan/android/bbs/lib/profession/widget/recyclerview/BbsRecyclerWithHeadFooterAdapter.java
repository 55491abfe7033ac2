package com.lanrovan.android.bbs.lib.profession.widget.recyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Positions run headers, then wrapped items, then footers. Header view types are -1024 plus the
 * index and footer types are -2048 plus the index, so the wrapped adapter must not use those
 * values.
 */
public class BbsRecyclerWithHeadFooterAdapter extends RecyclerView.Adapter {
    private RecyclerView.Adapter wrappedAdapter;
    private List<FixedViewInfo> headers;
    private List<FixedViewInfo> footers;
    private boolean staggered;

    public BbsRecyclerWithHeadFooterAdapter(RecyclerView.Adapter adapter) {
        this.wrappedAdapter = adapter;
        this.headers = new ArrayList<>();
        this.footers = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder vh;
        if (this.isHeaderViewType(viewType)) {
            // Turns the view type back into a list index, e.g. -1022 gives header 2.
            int cellType = Math.abs(viewType + 1024);
            View header = this.headers.get(cellType).view;
            vh = this.createFixedViewHolder(header);
        } else if (this.isFooterViewType(viewType)) {
            int cellType = Math.abs(viewType + 2048);
            View footer = this.footers.get(cellType).view;
            vh = this.createFixedViewHolder(footer);
        } else {
            vh = this.wrappedAdapter.onCreateViewHolder(viewGroup, viewType);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only wrapped items are bound, with the position shifted by the header count: with 2
        // headers, position 5 binds item 3. Header and footer views are shown as they were added.
        if (position >= this.getHeaderCount() && position < this.getHeaderCount() + this.wrappedAdapter.getItemCount()) {
            this.wrappedAdapter.onBindViewHolder(holder, position - this.getHeaderCount());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer index subtracts headers and items: with 2 headers and 10 items, position 12
        // is footer 0.
        return this.isHeaderPosition(position) ? this.headers.get(position).itemType : (this.isFooterPosition(position) ? this.footers.get(position - this.wrappedAdapter.getItemCount() - this.getHeaderCount()).itemType : this.wrappedAdapter.getItemViewType(position - this.getHeaderCount()));
    }

    @Override
    public int getItemCount() {
        return this.getFooterCount() + this.getHeaderCount() + this.wrappedAdapter.getItemCount();
    }


    public int getHeaderCount() {
        return this.headers.size();
    }


    public int getFooterCount() {
        return this.footers.size();
    }

    final boolean isHeaderPosition(int position) {
        return position < this.headers.size();
    }

    final boolean isFooterPosition(int position) {
        return position >= this.headers.size() + this.wrappedAdapter.getItemCount();
    }

    /**
     * 添加FooterView
     */
    public void addFooterView(View view) {
        if (null == view) {
            throw new IllegalArgumentException("the view to add must not be null!");
        }
        FixedViewInfo footerView = new FixedViewInfo();
        footerView.view = view;
        // The first footer gets -2048 and the second -2047, matching the range isFooterViewType
        // accepts.
        footerView.itemType = this.footers.size() - 2048;
        this.footers.add(footerView);
        this.notifyDataSetChanged();
    }

    private boolean isHeaderViewType(int itemViewType) {
        return itemViewType >= -1024 && itemViewType < this.headers.size() - 1024;
    }

    private boolean isFooterViewType(int itemViewType) {
        return itemViewType >= -2048 && itemViewType < this.footers.size() - 2048;
    }

    private RecyclerView.ViewHolder createFixedViewHolder(View view) {
        if (this.staggered) {
            // Full span keeps a staggered header or footer across all columns. The view's own layout
            // params are replaced.
            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setFullSpan(true);
            view.setLayoutParams(params);
        } else {
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
        }

        return new RecyclerView.ViewHolder(view) {
        };
    }


    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // Observers are also registered on the wrapped adapter so its change notifications reach
        // the RecyclerView.
        super.registerAdapterDataObserver(observer);
        this.wrappedAdapter.registerAdapterDataObserver(observer);
    }


    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        this.wrappedAdapter.unregisterAdapterDataObserver(observer);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.wrappedAdapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        this.staggered = lm instanceof StaggeredGridLayoutManager;
        if (lm instanceof GridLayoutManager) {
            ((GridLayoutManager) lm).setSpanSizeLookup(new HeaderFooterSpanSizeLookup(this, (GridLayoutManager) lm));
        }
    }


    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
    }


    public static class FixedViewInfo {
        public View view;
        public int itemType;
    }

    private static class HeaderFooterSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        GridLayoutManager gridLayoutManager;
        BbsRecyclerWithHeadFooterAdapter adapter;

        HeaderFooterSpanSizeLookup(BbsRecyclerWithHeadFooterAdapter headFooterAdapter, GridLayoutManager gridLayoutManager) {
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
                    this.adapter.isFooterPosition(position);
            return isHeaderOrFooter ? gridLayoutManager.getSpanCount() : 1;
        }
    }
}
