/*
 * Lists houses similar to the HouseDetail passed in the intent, or, when the "where" extra is
 * "search", a ready-made list from the "houses" extra with pull-to-refresh and load-more turned
 * off. Fetches go through SimilarHouseActivityManager, which is given mHandler. The handler's
 * message codes decide whether a page replaces or extends similarHouses, and every change ends in
 * setupView rebuilding the adapter. Tapping a row opens HouseDetailActivity with that item.
 */
package com.fenleren.fangke.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.HouseDetail;
import com.fenleren.fangke.bean.HouseItem;
import com.fenleren.fangke.biz.SimilarHouseActivityManager;
import com.fenleren.fangke.ui.adapter.SimilarHouseAdapter;
import com.fenleren.fangke.ui.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.similar_house_list)
public class SimilarHouseActivity extends BaseActivity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {

	/**
	 * Codes read by mHandler. START shows progress, SUCCESS replaces the list, PULL_HOUSES_SUCCESS
	 * appends to it, and FAILED carries a String for the toast in obj.
	 */
	public static final int MSG_GET_HOUSES_START = 0;
	public static final int MSG_GET_HOUSES_SUCCESS = 1;
	public static final int MSG_GET_HOUSES_FAILED = 2;
	public static final int MSG_PULL_HOUSES_SUCCESS = 3;

	public static final int PAGE_SIZE = 25;

	@ViewInject(R.id.houseList)
	private XListView mHouseListView;
	private SimilarHouseAdapter adapter;
	@ViewInject(R.id.back)
	private View back;
	@ViewInject(R.id.title)
	private TextView mTitleTv;
	private HouseDetail mHouse;
	private String mWhere;

	/**
	 * 1-based number of the page last requested; the first load and a pull refresh reset it to 1.
	 */
	private int mPageNo = 1;
	
	private SimilarHouseActivityManager manager;
	private List<HouseItem> similarHouses = new ArrayList<HouseItem>();
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_GET_HOUSES_START:
				showProgress("", "努力加载中...");
				break;
			case MSG_GET_HOUSES_SUCCESS:
				// A first-page result replaces what is shown rather than adding to it.
				similarHouses.clear();
				similarHouses.addAll((List<HouseItem>) msg.obj);
				setupView();
				dismissProgress();
				break;
			case MSG_PULL_HOUSES_SUCCESS:// load more
				List<HouseItem> houses = (List<HouseItem>) msg.obj;
				// Example: if page 3 comes back empty, mPageNo returns to 2 and the next load-more
				// asks for page 3 again.
				if(houses.size()<=0){
					mPageNo--;
				}
				similarHouses.addAll(houses);
				setupView();
				break;
			case MSG_GET_HOUSES_FAILED:
				// A failed load-more gives its page back, so the next one asks for it again.
				if(mPageNo>1){
					mPageNo--;
				}
				mHouseListView.stopLoadMore();
				mHouseListView.stopRefresh();
				dismissProgress();
				showToast((String) msg.obj);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first, because ViewUtils.inject fills mHouseListView, which initData
		// then configures.
		initView();
		initData();
	}

	private void initData() {
		mHouse = (HouseDetail) getIntent()
				.getSerializableExtra("houseDetail");
		mWhere = getIntent().getStringExtra("where");
		manager = new SimilarHouseActivityManager(this, mHandler);
		mHouseListView.setPullRefreshEnable(true);
		mHouseListView.setPullLoadEnable(true);
		mHouseListView.setXListViewListener(this);
		mHouseListView.setOnItemClickListener(this);
	}

	private void setupView() {
		// Rebuilds the adapter on every result and stops both pull indicators. Load-more stays on,
		// except for search results.
		adapter = new SimilarHouseAdapter(this, similarHouses);
		mHouseListView.setAdapter(adapter);
		mHouseListView.stopLoadMore();
		mHouseListView.stopRefresh();
		mHouseListView.setPullLoadEnable(!"search".equals(mWhere));
	}

	private void initView() {
		ViewUtils.inject(this);
		// The ViewStub becomes the list's empty view and is shown while the adapter has no rows.
		ViewStub emptyView = (ViewStub) findViewById(R.id.empty);
		mHouseListView.setEmptyView(emptyView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Search results are reloaded from the intent on each resume. A null or empty extra leaves
		// the list empty, so the empty view shows.
		if ("search".equals(mWhere)) {
			List<HouseItem> temphouses = (List<HouseItem>) getIntent()
					.getSerializableExtra("houses");
			similarHouses.clear();
			if (temphouses != null && temphouses.size() > 0)
				similarHouses.addAll(temphouses);
			mHouseListView.setPullRefreshEnable(false);
			mHouseListView.setPullLoadEnable(false);
			setupView();
		} else {
			// Fetches only while nothing is loaded, so returning from a detail screen keeps the
			// pages already shown.
			if (similarHouses.size() == 0) {
				getSimilarHouses();
			}
		}

	}

	private void getSimilarHouses() {
		mPageNo = 1;
		// Sends the house id and its rent parsed as an int, together with the page and PAGE_SIZE.
		manager.getSimilarHouses(mHouse.getId() , Integer.parseInt(mHouse.getRent()),
				mPageNo, PAGE_SIZE);
	}

	private void pullRefreshSimilarHouses() {
		mPageNo = 1;
		manager.pullRefreshSimilarHouses(mHouse.getId() , Integer.parseInt(mHouse.getRent()),
				mPageNo, PAGE_SIZE);
	}

	private void pullMoreSimilarHouses() {
		// The page advances before the request. An empty reply or a failure undoes it in the handler.
		mPageNo++;
		manager.pullMoreSimilarHouses(mHouse.getId() , Integer.parseInt(mHouse.getRent()),
				mPageNo, PAGE_SIZE);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@OnClick(R.id.back)
	public void backOnclick(View v) {
		finish();
	}

	@Override
	public void onRefresh() {
		pullRefreshSimilarHouses();
	}

	@Override
	public void onLoadMore() {
		pullMoreSimilarHouses();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 never opens a detail screen. Other rows read their item through the adapter
		// the list reports, using the position as given.
		if (position > 0) {
			HouseItem houseItem = (HouseItem) parent
					.getAdapter().getItem(position);
			Intent intent = new Intent(this, HouseDetailActivity.class);
			intent.putExtra("house", houseItem);
			startActivity(intent);
		}
	}
}
