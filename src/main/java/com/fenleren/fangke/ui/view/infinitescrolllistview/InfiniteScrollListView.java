/*
 * Enforces an InfiniteScrollListAdapter in setAdapter and hands that adapter the loading mode,
 * this view as page listener and the role of scroll listener. When the adapter reports a page
 * through hasMore or endOfList, the view jumps to the configured stop position.
 */
package com.fenleren.fangke.ui.view.infinitescrolllistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that asks its InfiniteScrollListAdapter for the next page when scrolled to the top
 * (SCROLL_TO_TOP, older chat notes) or the bottom. After a page the list moves to the StopPosition.
 */
public class InfiniteScrollListView extends ListView implements InfiniteScrollListPageListener {

	public enum LoadingMode {
		SCROLL_TO_TOP, SCROLL_TO_BOTTOM
	}

	public enum StopPosition {
		START_OF_LIST, END_OF_LIST, REMAIN_UNCHANGED
	}

	/**
	 * Copied into the adapter only inside setAdapter, so it must be set first; later changes do
	 * not reach an adapter that is already attached.
	 */
	private LoadingMode loadingMode = LoadingMode.SCROLL_TO_BOTTOM;
	private StopPosition stopPosition = StopPosition.REMAIN_UNCHANGED;

	public InfiniteScrollListView(Context context) {
		super(context);
	}

	public InfiniteScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InfiniteScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setLoadingMode(LoadingMode loadingMode) {
		this.loadingMode = loadingMode;
	}

	public void setStopPosition(StopPosition stopPosition) {
		this.stopPosition = stopPosition;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!(adapter instanceof InfiniteScrollListAdapter)) {
			// Any other adapter is rejected, because paging depends on the adapter's scroll hooks.
			throw new IllegalArgumentException(InfiniteScrollListAdapter.class.getSimpleName() + " expected");
		}
		InfiniteScrollListAdapter infiniteAdapter = (InfiniteScrollListAdapter) adapter;
		infiniteAdapter.setLoadingMode(loadingMode);
		infiniteAdapter.setInfiniteListPageListener(this);
		// The adapter becomes the scroll listener; setting a different scroll listener later would
		// replace it and stop paging.
		setOnScrollListener(infiniteAdapter);
		super.setAdapter(adapter);
	}

	@Override
	public void endOfList() {
		goToStopPosition();
	}

	@Override
	public void hasMore() {
		goToStopPosition();
	}

	private void goToStopPosition() {
		if (stopPosition == StopPosition.START_OF_LIST) {
			setSelection(0);
		} else if (stopPosition == StopPosition.END_OF_LIST) {
			// Goes to the last row; REMAIN_UNCHANGED leaves the scroll position alone.
			setSelection(getCount() - 1);
		}
	}
}
