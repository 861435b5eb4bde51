/*
 * Calls onLoadMore when a RecyclerView with a LinearLayoutManager is scrolled so its last item is
 * on screen, as long as the adapter holds fewer items than the count given at construction. A flag
 * gates the call: it is cleared when a load is requested and set again once the adapter grows past
 * the size recorded at that moment.
 */
package com.obriria.tradejini.Adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private int mPreviousTotal = 0;
    private boolean mLoading = true;
    private int totalCount=0;

    public EndlessRecyclerOnScrollListener(boolean loading) {
        mLoading =loading;
    }

    /**
     * The count caps paging: with 50, no load is requested once the adapter holds 50 items.
     */
    public EndlessRecyclerOnScrollListener(int count) {
        totalCount =count;
    }

    public void setTotalCount(int count)
    {
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Rearms loading once new items arrive, e.g. the count grows from a recorded 20 to 30.
        if (!mLoading && recyclerView.getAdapter() != null
                && recyclerView.getAdapter().getItemCount() > mPreviousTotal) {
            mLoading = true;
        }


        if(mLoading&&recyclerView.getAdapter()!=null&&recyclerView.getAdapter().getItemCount()<totalCount) {
            // The cast requires a LinearLayoutManager; any other layout manager throws
            // ClassCastException here.
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int visibleItemCount = linearLayoutManager.getChildCount();
            int totalItemCount = linearLayoutManager.getItemCount();
            int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

            // With 5 children shown starting at position 15 of 20 items, 5 + 15 >= 20, so the end
            // is in view.
            if (mLoading && (visibleItemCount + firstVisibleItem) >= totalItemCount) {
                // The flag stays cleared until the adapter holds more items than it did here,
                // so further scroll callbacks do not call onLoadMore again before data arrives.
                mPreviousTotal = totalItemCount;
                mLoading = false;
                onLoadMore();
            }
        }
    }

    public abstract void onLoadMore();
}
