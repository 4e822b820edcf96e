/*
 * All pull handling happens in onTouchEvent. Moves resize the header by writing its text view's
 * layout height directly, and release decides whether a refresh starts. mPullRefreshing and
 * mPullLoading block repeat callbacks until the caller answers with stopRefresh or stopLoadMore.
 * The header's hint text follows its height through setHeaderHeight.
 */
package com.fenleren.fangke.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-to-refresh header (always list position 0) and a load-more footer.
 * Pulling the header down past REFRESH_HEIGHT and letting go calls onRefresh; tapping the footer
 * or dragging the list up while the footer is in sight calls onLoadMore. Each stays busy until
 * stopRefresh/stopLoadMore. A disabled header or footer takes no height.
 */
public class XListView extends ListView {
	private static final int REFRESH_HEIGHT = 60; // dp
	/**
	 * Finger travel is divided by this ratio, so a 90 px drag grows the header by 50 px.
	 */
	private static final float PULL_RATIO = 1.8f;

	private IXListViewListener mListener;
	private TextView mHeaderTxt;
	private TextView mFooterTxt;
	private int mRefreshHeight;
	/**
	 * -1 means no drag is in progress; it is reset on up or cancel.
	 */
	private float mLastY = -1;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad = true;
	private boolean mPullLoading = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRefreshHeight = (int) (REFRESH_HEIGHT * context.getResources().getDisplayMetrics().density);

		LinearLayout header = new LinearLayout(context);
		mHeaderTxt = newTextView(context, "下拉刷新");
		mHeaderTxt.setGravity(Gravity.CENTER);
		// The header starts at height 0, so it stays hidden until pulled.
		header.addView(mHeaderTxt, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);

		LinearLayout footer = new LinearLayout(context);
		mFooterTxt = newTextView(context, "查看更多");
		mFooterTxt.setGravity(Gravity.CENTER);
		mFooterTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The footer has a fixed height equal to the refresh threshold.
		footer.addView(mFooterTxt, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mRefreshHeight));
		addFooterView(footer, null, false);
	}

	private TextView newTextView(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(Color.GRAY);
		return tv;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			// A header that is already open collapses at once when pulling is turned off.
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterTxt.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			// The flag is cleared before collapsing so that setHeaderHeight also restores the idle
			// hint text.
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterTxt.setText("查看更多");
		}
	}

	private int getHeaderHeight() {
		return mHeaderTxt.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		// Heights below zero are clamped to 0. The hint switches to the release text only when the
		// height exceeds mRefreshHeight.
		mHeaderTxt.getLayoutParams().height = Math.max(0, height);
		if (!mPullRefreshing) {
			mHeaderTxt.setText(height > mRefreshHeight ? "松开刷新" : "下拉刷新");
		}
		mHeaderTxt.requestLayout();
	}

	private void startLoadMore() {
		// A second load is refused while one is still running, and when loading is disabled.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterTxt.setText("正在加载...");
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers a move that arrives without a DOWN seen first, which gives the first delta a
		// value of 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header resizes only while the list is at its top and the header is either open
			// already or the finger is moving down. Upward moves therefore shrink an open header.
			// Returning true keeps the list from scrolling during the pull.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight((int) (getHeaderHeight() + deltaY / PULL_RATIO));
				// Keeps the top of the list pinned while the header height changes.
				setSelection(0);
				return true;
			}
			// An upward drag while the last row, the footer, is visible starts a load.
			if (deltaY < 0 && getLastVisiblePosition() == getCount() - 1) {
				startLoadMore();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// With density 2 the threshold is 120 px. A header released at 130 px starts a refresh
			// and settles at 120 px, while a header released at 100 px collapses.
			if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > mRefreshHeight) {
				// Set before the text and height so that setHeaderHeight does not overwrite the
				// busy text.
				mPullRefreshing = true;
				mHeaderTxt.setText("正在刷新...");
				setHeaderHeight(mRefreshHeight);
				if (mListener != null) {
					mListener.onRefresh();
				}
			} else if (!mPullRefreshing) {
				setHeaderHeight(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
