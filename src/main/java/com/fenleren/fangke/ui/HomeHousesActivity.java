/*
 * Shows a paged list of houses, either fetched by group id through HomeHouseActivityManager or
 * handed in as search results in the intent. The manager reports back through mHandler. A start
 * message shows progress, a first-page success replaces the list, a pull success appends to it,
 * and a failure rolls back the page number. mPageNo holds the last page requested: the first load
 * and refresh reset it to 1, and load-more raises it before asking. Search mode turns off both
 * pulls and rebuilds the list from the intent on each resume. Tapping an item opens its detail
 * screen.
 */
package com.fenleren.fangke.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.HomeHouseListBean;
import com.fenleren.fangke.bean.HouseItem;
import com.fenleren.fangke.biz.HomeHouseActivityManager;
import com.fenleren.fangke.ui.adapter.HomeHouseAdapter;
import com.fenleren.fangke.ui.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.house_list)
public class HomeHousesActivity extends BaseActivity implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {
	/**
	 * Number of houses asked for per page, sent with every request together with mPageNo.
	 */
	public static final int PAGE_SIZE = 25;
	
	@ViewInject(R.id.houseList)
	private XListView mHouseListView;
	@ViewInject(R.id.title)
	private TextView mTitleTv;
	@ViewInject(R.id.back)
	private View back;

	private HomeHouseListBean listBean;
	private String mGroupId;
	private HomeHouseAdapter adapter;

	private int mPageNo = 1;
	/**
	 * Holds "search" for search mode; any other value, null included, means group mode.
	 */
	private String mWhere;
	/**
	 * The list on screen. setupView builds a new adapter over it each time it changes.
	 */
	private List<HouseItem> groupHouses = new ArrayList<HouseItem>();
	private HomeHouseActivityManager manager;

	public static final int MSG_GET_HOUSES_START = 0;
	public static final int MSG_GET_HOUSES_SUCCESS = 1;
	public static final int MSG_GET_HOUSES_FAILED = 2;
	public static final int MSG_PULL_HOUSES_SUCCESS = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first, because the injected list view is configured in initData.
		initView();
		initData();
	}

	private void initData() {
		mGroupId = getIntent().getStringExtra("groupId");
		mWhere = getIntent().getStringExtra("where");
		// The manager posts its results to mHandler, and they are handled on the main thread.
		manager = new HomeHouseActivityManager(this, mHandler);

		mHouseListView.setPullRefreshEnable(true);
		mHouseListView.setPullLoadEnable(true);
		mHouseListView.setXListViewListener(this);
		mHouseListView.setOnItemClickListener(this);
	}

	/**
	 * Called after every list change. It rebuilds the adapter over groupHouses, ends both pull
	 * indicators and leaves load-more enabled for a group, disabled for search results. The search
	 * title takes priority over the list title.
	 */
	private void setupView() {
		if("search".equals(mWhere)){
			mTitleTv.setText("搜索结果");
		}else{
			if (listBean != null) {
				mTitleTv.setText(listBean.getTitle());
			} else {
				mTitleTv.setText("房源列表");
			}
		}
		adapter = new HomeHouseAdapter(HomeHousesActivity.this, groupHouses);
		mHouseListView.setAdapter(adapter);
		mHouseListView.stopLoadMore();
		mHouseListView.stopRefresh();
		mHouseListView.setPullLoadEnable(!"search".equals(mWhere));
	}

	private void initView() {
		ViewUtils.inject(HomeHousesActivity.this);
		// The ViewStub is shown in place of the list whenever the adapter has no rows.
		ViewStub empty = (ViewStub) findViewById(R.id.empty);
		mHouseListView.setEmptyView(empty);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Search results are reloaded from the intent on every resume. Group mode fetches only
		// while the list is empty, so coming back from a detail screen keeps the pages already
		// loaded.
		if("search".equals(mWhere)){
			List<HouseItem> houses = (List<HouseItem>) getIntent().getSerializableExtra("houses");
			groupHouses.clear();
			if(houses != null && houses.size()>0){
				groupHouses.addAll(houses);
			}
			// Turns off the pulls that initData turned on, because search results come as a single
			// list.
			mHouseListView.setPullRefreshEnable(false);
			mHouseListView.setPullLoadEnable(false);
			setupView();
		}else{
			if (groupHouses.size() == 0) {
				getHomeGroupHouses();
			}
		}
	}
	
	private void getHomeGroupHouses() {
		mPageNo = 1;
		manager.getHomeHouses(mGroupId, mPageNo, PAGE_SIZE);
	}

	private void pullRefreshHomeHouses() {
		mPageNo = 1;
		manager.pullRefreshHomeHouses(mGroupId, mPageNo, PAGE_SIZE);
	}

	private void pullMoreHomeHouses() {
		// The page is raised before the request. The failure and empty-page branches of mHandler
		// lower it again.
		mPageNo++;
		manager.pullMoreHomeHouses(mGroupId, mPageNo, PAGE_SIZE);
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
		pullRefreshHomeHouses();
	}

	@Override
	public void onLoadMore() {
		pullMoreHomeHouses();
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_GET_HOUSES_START:
				showProgress("", "努力加载中...");
				break;
			case MSG_GET_HOUSES_FAILED:
				// A failed load-more gives its page back, so the next one asks for it again.
				if (mPageNo > 1)
					mPageNo -= 1;
				mHouseListView.stopLoadMore();
				mHouseListView.stopRefresh();
				dismissProgress();
				showToast((String) msg.obj);
				break;
			case MSG_GET_HOUSES_SUCCESS:
				// A first-page load replaces the list rather than adding to it.
				groupHouses.clear();
				listBean = (HomeHouseListBean) msg.obj;
				groupHouses.addAll(listBean.getHouseItems());
				setupView();
				dismissProgress();
				break;
			case MSG_PULL_HOUSES_SUCCESS:
				listBean = (HomeHouseListBean) msg.obj;
				List<HouseItem> items = listBean.getHouseItems();
				// An empty page gives its number back. For example, if page 3 comes back empty,
				// mPageNo returns to 2, so the next load-more asks for page 3 again.
				if (items.size() <= 0) {
					mPageNo -= 1;
				}
				groupHouses.addAll(items);
				setupView();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 never opens a detail. The item is looked up through the adapter the list
		// reports, using the same position.
		if (position > 0) {
			Adapter adapter = parent.getAdapter();
			HouseItem house = (HouseItem) adapter.getItem(position);
			Intent intent = new Intent(HomeHousesActivity.this,
					HouseDetailActivity.class);
			intent.putExtra("house", house);
			startActivity(intent);
		}
	}

}
