/*
 * State is kept in three fields. scrollState separates user scrolling from layout passes,
 * canScroll is the lock held while a page loads, and hasMore turns paging off for good once
 * cleared. Rows are built by the subclass through getInfiniteScrollListView, and
 * InfiniteScrollListView sets the loading mode and the page listener when the adapter is attached.
 */
package com.fenleren.fangke.ui.view.infinitescrolllistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * Adapter of InfiniteScrollListView. When the user scrolls to the loading end of the list (the top
 * for SCROLL_TO_TOP) it locks itself and calls onScrollNext once; whoever loads the next page then
 * calls notifyHasMore (unlocks) or notifyEndOfList (no more calls).
 */
public abstract class InfiniteScrollListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	private InfiniteScrollListView.LoadingMode loadingMode = InfiniteScrollListView.LoadingMode.SCROLL_TO_BOTTOM;
	private InfiniteScrollListPageListener infiniteListPageListener;
	private boolean canScroll = true;
	private boolean hasMore = true;
	private int scrollState = SCROLL_STATE_IDLE;

	protected abstract void onScrollNext();

	public abstract View getInfiniteScrollListView(int position, View convertView, ViewGroup parent);

	/**
	 * Final, so every row goes through getInfiniteScrollListView.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		return getInfiniteScrollListView(position, convertView, parent);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Recorded so that onScroll can ignore callbacks that arrive while the list is idle.
		this.scrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only a scroll by the user loads, not the layout after setAdapter/setSelection.
		if (scrollState == SCROLL_STATE_IDLE || !canScroll || !hasMore || totalItemCount == 0) {
			return;
		}
		boolean atTop = firstVisibleItem == 0;
		// With first 15, visible 5 and total 20, the list counts as at the bottom.
		boolean atBottom = firstVisibleItem + visibleItemCount >= totalItemCount;
		if (loadingMode == InfiniteScrollListView.LoadingMode.SCROLL_TO_TOP ? atTop : atBottom) {
			// The lock is taken before the callback, so onScroll calls made during the load return
			// early. Only notifyHasMore releases it.
			lock();
			onScrollNext();
		}
	}

	public void setLoadingMode(InfiniteScrollListView.LoadingMode loadingMode) {
		this.loadingMode = loadingMode;
	}

	public void setInfiniteListPageListener(InfiniteScrollListPageListener infiniteListPageListener) {
		this.infiniteListPageListener = infiniteListPageListener;
	}

	public void lock() {
		canScroll = false;
	}

	public void unlock() {
		canScroll = true;
	}

	public void notifyEndOfList() {
		// The lock stays in place here, and hasMore false stops every later onScroll check anyway.
		hasMore = false;
		notifyDataSetChanged();
		if (infiniteListPageListener != null) {
			infiniteListPageListener.endOfList();
		}
	}

	public void notifyHasMore() {
		hasMore = true;
		// The list is unlocked before the data change is announced, so the next user scroll to the
		// end can load again.
		unlock();
		notifyDataSetChanged();
		if (infiniteListPageListener != null) {
			infiniteListPageListener.hasMore();
		}
	}
}
