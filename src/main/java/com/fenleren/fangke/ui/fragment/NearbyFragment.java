/*
 * Lists houses near the device's last known location, page by page, and opens a detail screen for
 * a tapped house. initData reads the coordinates from FangkeApplication.mLocation and asks
 * NearbyHouseActivityManager for page 1. A pull-down asks for page 1 again, and the footer asks
 * for the next page. Results come back to mHandler, which replaces or appends to nearbyHouses,
 * keeps mPageNo in step with what was loaded, and rebuilds the adapter. mPageNo moves forward
 * before each load-more request, so the handler has to undo that when a page fails or comes back
 * empty.
 */
package com.fenleren.fangke.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;

import com.fenleren.fangke.FangkeApplication;
import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.HouseItem;
import com.fenleren.fangke.biz.NearbyHouseActivityManager;
import com.fenleren.fangke.ui.HouseDetailActivity;
import com.fenleren.fangke.ui.adapter.NearbyHouseAdapter;
import com.fenleren.fangke.ui.login.LoginMainActivity;
import com.fenleren.fangke.ui.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近房源
 * 
 */
@ContentView(R.layout.nearby_house_list)
public class NearbyFragment extends BaseFragment implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	/**
	 * Codes the manager posts back to mHandler. START and SUCCESS belong to the first-page fetch,
	 * FAILED to any fetch, and PULL_SUCCESS appends a later page.
	 */
	public static final int MSG_GET_NEARBY_HOUSES_START = 0;
	public static final int MSG_GET_NEARBY_HOUSES_SUCCESS = 1;
	public static final int MSG_GET_NEARBY_HOUSES_FAILED = 2;
	public static final int MSG_PULL_NEARBY_HOUSES_SUCCESS = 3;
	/**
	 * Number of houses requested per page, sent with every fetch.
	 */
	public static final int PAGE_SIZE = 25;

	@ViewInject(R.id.empty)
	private ViewStub empty;

	public static final int CODE_NEARBY = 90;
	public static final int CODE_SEARCH = 91;

	@ViewInject(R.id.houseList)
	private XListView nearbyHouseListView;
	private NearbyHouseAdapter adapter;
	/**
	 * Coordinates used by every fetch; they are set only in initData when a location is already
	 * known, and otherwise stay at zero.
	 */
	private double mLat, mLng;
	/**
	 * The 1-based number of the last page loaded or being loaded.
	 */
	private int mPageNo = 1;

	private List<HouseItem> nearbyHouses = new ArrayList<HouseItem>();
	private NearbyHouseActivityManager manager;

	private Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MSG_GET_NEARBY_HOUSES_START:
				showProgress("", "努力加载中...");
				break;
			// A first-page result replaces whatever was shown.
			case MSG_GET_NEARBY_HOUSES_SUCCESS: {
				nearbyHouses.clear();
				nearbyHouses.addAll((List<HouseItem>) msg.obj);
				setupView();
				dismissProgress();
				break;
			}
			case MSG_GET_NEARBY_HOUSES_FAILED:
				// A failed load-more gives its page back, so the next one asks for it again.
				if(mPageNo>1)
					mPageNo--;
				nearbyHouseListView.stopLoadMore();
				nearbyHouseListView.stopRefresh();
				dismissProgress();
				showToast((String) msg.obj);
				break;
			case MSG_PULL_NEARBY_HOUSES_SUCCESS:
				List<HouseItem> houseItems = (List<HouseItem>) msg.obj;
				// An empty later page gives its number back. After pages 1 and 2, a load-more asks
				// for page 3 and gets nothing, so mPageNo returns to 2 and the next try asks for 3
				// again. The empty list is still appended, which changes nothing.
				if(houseItems.size()<=0)
					mPageNo--;
				nearbyHouses.addAll(houseItems);
				setupView();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.nearby_house_list, null);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
		initData();
	}

	private void initData() {
		manager = new NearbyHouseActivityManager(getActivity(), mHandler);
		// Pull-down refreshes the list and the footer loads the next page.
		nearbyHouseListView.setPullRefreshEnable(true);
		nearbyHouseListView.setPullLoadEnable(true);
		nearbyHouseListView.setXListViewListener(this);
		nearbyHouseListView.setOnItemClickListener(this);

		// Without a known location, a new location request is started, a toast is shown, and no
		// fetch is made here.
		if (FangkeApplication.mLocation == null) {
			FangkeApplication.mLocationClient.requestLocation();
			showToast("尚未定位成功！请确保网络通常或移至空旷处再试！");
		} else {
			mLat = FangkeApplication.mLocation.getLatitude();
			mLng = FangkeApplication.mLocation.getLongitude();
			getNearbyHouses();
		}
	}

	private void setupView() {
		// A new adapter is built over nearbyHouses on every result; both indicators are stopped
		// because this one method ends a refresh and a load-more alike.
		adapter = new NearbyHouseAdapter(getActivity(), nearbyHouses);
		nearbyHouseListView.setAdapter(adapter);
		nearbyHouseListView.stopLoadMore();
		nearbyHouseListView.stopRefresh();
	}

	private void initView() {
		ViewUtils.inject(this);
		// The ViewStub becomes the list's empty view, shown while the adapter has no items.
		nearbyHouseListView.setEmptyView(empty);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	private void getNearbyHouses() {
		// Starting from the first page resets the counter, as the pull refresh below also does, so
		// the next load-more asks for page 2.
		mPageNo = 1;
		manager.getNearbyHouses(mLat, mLng, mPageNo, PAGE_SIZE);
	}

	private void pullRefreshNearbyHouses(){
		mPageNo = 1;
		manager.pullRefreshNearbyHouses(mLat, mLng, mPageNo, PAGE_SIZE);
	}
	
	private void pullMoreNearbyHouses(){
		// The counter moves forward before the request, and mHandler steps it back on failure or
		// on an empty page.
		mPageNo++;
		manager.pullMoreNearbyHouses(mLat, mLng, mPageNo, PAGE_SIZE);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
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
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

		// Positions at or below zero are ignored, so the first row never opens a detail screen;
		// other rows are read from the view's own adapter rather than by index into nearbyHouses.
		if (position <= 0)
			return;

		HouseItem house = (HouseItem) arg0.getAdapter().getItem(position);
		Intent intent = new Intent(getActivity(), HouseDetailActivity.class);
		intent.putExtra("house", house);
		startActivity(intent);
	}
	
	private void goToLogin() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), LoginMainActivity.class);
		startActivity(intent);

	}
}
