/*
 * Lists rental listings around a latitude and longitude in an XListView that supports pull to
 * refresh and load more, 25 per page. xUtils injection binds the views and click handlers.
 * NearbyHouseActivityManager then fetches pages and reports back through mHandler, which either
 * replaces the list or appends to it and rebuilds the adapter. mPageNo is shared between the
 * request methods and the handler: requests set or advance it, and the handler steps it back when
 * a page fails or comes back empty. Header buttons lead to search, user info or home.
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
import com.fenleren.fangke.bean.HouseItem;
import com.fenleren.fangke.biz.NearbyHouseActivityManager;
import com.fenleren.fangke.consts.AppConst;
import com.fenleren.fangke.ui.adapter.NearbyHouseAdapter;
import com.fenleren.fangke.ui.login.LoginMainActivity;
import com.fenleren.fangke.ui.search.SearchActivity;
import com.fenleren.fangke.ui.userinfo.UserInfoMainActivity;
import com.fenleren.fangke.ui.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * ContentView sets the layout during ViewUtils.inject, and that call must run before any injected
 * field is used.
 */
@ContentView(R.layout.nearby_house_list)
public class NearbyHousesActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

	/**
	 * what codes for mHandler, which the manager receives when it is created.
	 */
	public static final int MSG_GET_NEARBY_HOUSES_START = 0;
	public static final int MSG_GET_NEARBY_HOUSES_SUCCESS = 1;
	public static final int MSG_GET_NEARBY_HOUSES_FAILED = 2;
	public static final int MSG_PULL_NEARBY_HOUSES_SUCCESS = 3;
	public static final int PAGE_SIZE = 25;
	public static final int CODE_SEARCH = 91;
	public static final int CODE_NEARBY = 90;
	private double mLat;
	private double mLng;
	/**
	 * 1-based number of the page most recently requested.
	 */
	private int mPageNo = 1;
	@ViewInject(R.id.title)
	private TextView mTitleTv;
	@ViewInject(R.id.houseList)
	private XListView nearbyHouseListView;
	private NearbyHouseAdapter adapter;
	private NearbyHouseActivityManager manager;
	private List<HouseItem> nearbyHouses = new ArrayList<HouseItem>();
	private boolean fromHome;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_GET_NEARBY_HOUSES_START:
					showProgress("", "努力加载中...");
					break;
				case MSG_GET_NEARBY_HOUSES_SUCCESS:
					// A first load or refresh replaces the whole list.
					nearbyHouses.clear();
					nearbyHouses.addAll((Collection<? extends HouseItem>) msg.obj);
					setupView();
					dismissProgress();
					break;
				case MSG_GET_NEARBY_HOUSES_FAILED:
					// A failed load-more gives its page back, so the next one asks for it again.
					if (mPageNo > 1) {
						mPageNo --;
					}
					nearbyHouseListView.stopLoadMore();
					nearbyHouseListView.stopRefresh();
					dismissProgress();
					showToast((String)msg.obj);
					break;
				case MSG_PULL_NEARBY_HOUSES_SUCCESS:
					// A load-more page is appended. An empty page steps mPageNo back, so if page 4
					// is empty it leaves 3 and the next load-more asks for 4 again.
					List<HouseItem> pullHouseItems = (List<HouseItem>) msg.obj;
					if (pullHouseItems.size() <= 0 ) {
						mPageNo --;
					}
					nearbyHouses.addAll(pullHouseItems);
					setupView();
				default:
					break;
			}
		}
	};
	@ViewInject(R.id.back)
	private View back;
	@ViewInject(R.id.search)
	private View search;
	@ViewInject(R.id.home_view)
	private View home;
	@ViewInject(R.id.userinfo)
	private View user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	private void initData() {
		// The defaults apply when the caller supplies no extras: fromHome becomes true and the
		// fixed coordinates below are used.
		fromHome = getIntent().getBooleanExtra("fromHome", true);
		mLat = getIntent().getDoubleExtra("lat", 30.56);
		mLng = getIntent().getDoubleExtra("lng", 96.35);
		mTitleTv.setText("附近房源");
		// Created here, after initView has injected the views, so the request from onResume has a
		// manager and a handler.
		manager = new NearbyHouseActivityManager(NearbyHousesActivity.this, mHandler);
		nearbyHouseListView.setPullRefreshEnable(true);
		nearbyHouseListView.setPullLoadEnable(true);
		nearbyHouseListView.setXListViewListener(NearbyHousesActivity.this);
		nearbyHouseListView.setOnItemClickListener(NearbyHousesActivity.this);
	}

	private void setupView() {
		// A new adapter is built on every update, and both pull indicators are stopped.
		adapter = new NearbyHouseAdapter(NearbyHousesActivity.this, nearbyHouses);
		nearbyHouseListView.setAdapter(adapter);
		nearbyHouseListView.stopLoadMore();
		nearbyHouseListView.stopRefresh();
	}

	private void initView() {
		// Binds the layout, the @ViewInject fields and the @OnClick methods. It must run before
		// the view calls below and before initData.
		ViewUtils.inject(NearbyHousesActivity.this);
		// The shared layout hides these for the nearby tab; this screen shows and handles them.
		back.setVisibility(View.VISIBLE);
		search.setVisibility(View.VISIBLE);
		home.setVisibility(View.VISIBLE);
		user.setVisibility(View.VISIBLE);
		ViewStub emptyView = (ViewStub) findViewById(R.id.empty);
		// The list shows this stub when it has no rows.
		nearbyHouseListView.setEmptyView(emptyView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loads only while the list is empty, so returning to this screen keeps the pages already
		// loaded.
		if (nearbyHouses.size() == 0)
			getNearbyHouses();
	}

	private void getNearbyHouses() {
		// The first load always starts at page 1.
		mPageNo = 1;
		manager.getNearbyHouses(mLat, mLng, mPageNo, PAGE_SIZE);
	}

	private void pullRefreshNearbyHouses() {
		/**
		 * Here, you should set mPageNo = 1 while for pull refresh!
		 */
		mPageNo = 1;
		manager.pullRefreshNearbyHouses(mLat, mLng, mPageNo, PAGE_SIZE);
	}

	private void pullMoreNearbyHouses() {
		// The page is advanced before the request, and the handler steps it back if that page is
		// empty or fails.
		mPageNo ++;
		manager.pullMoreNearbyHouses(mLat, mLng, mPageNo, PAGE_SIZE);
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
	public void backOnclick(View view) {
		finish();
	}

	@OnClick(R.id.userinfo)
	public void userinfoOnclick(View view) {
		goToUserInfo();
	}

	@OnClick(R.id.search)
	public void searchOnclick(View view) {
		goToSearchUI();
	}

	@OnClick(R.id.home_view)
	public void homeOnclick(View view) {
		goToHome();
	}

	@Override
	public void onRefresh() {
		pullRefreshNearbyHouses();
	}

	@Override
	public void onLoadMore() {
		pullMoreNearbyHouses();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is never opened. The item comes from parent.getAdapter(), so positions follow
		// that adapter's numbering.
		if (position > 0) {
			HouseItem hi = (HouseItem) parent.getAdapter()
					.getItem(position);
			Intent intent = new Intent(NearbyHousesActivity.this,
					HouseDetailActivity.class);
			intent.putExtra("house", hi);
			startActivity(intent);
		}
	}

	private void goToSearchUI() {
		// Opens search with fromHome set to false and closes this screen.
		Intent intent = new Intent(this, SearchActivity.class);
		intent.putExtra("fromHome", false);
		startActivity(intent);
		finish();
	}

	private void goToLogin() {
		Intent intent = new Intent();
		intent.setClass(this, LoginMainActivity.class);
		startActivity(intent);
	}

	/**
	 * Result code GOTO_HOME (100) asks the caller to close as well, and onActivityResult treats
	 * GOTO_HOME from search the same way.
	 */
	private void goToHome() {
		// When the screen was opened from home, closing it is enough; otherwise GOTO_HOME is set
		// so the caller can close as well.
		if (fromHome) {
			this.finish();
		}else {
			setResult(AppConst.GOTO_HOME);
			finish();
		}
	}

	private void goToUserInfo() {
		// isLogin and mUser come from BaseActivity; a user who is not logged in is sent to login
		// instead.
		if (!isLogin) {
			showToast("您尚未登录哦！");
			goToLogin();
		}else {
			Intent intent = new Intent();
			intent.putExtra("phoneNum", mUser.getPhoneNum());
			intent.setClass(this, UserInfoMainActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CODE_SEARCH:
            // A search result of GOTO_HOME closes this screen too; other result and request codes
            // are ignored.
            if(resultCode == AppConst.GOTO_HOME) {
            	finish();
            }
			break;
			default:
				break;
		}
	}

}
