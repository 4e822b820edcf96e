/*
 * Shows the signed-in user's own houses in a list and opens screens to view, edit or add one. When
 * the view is created, initData builds a LandlordHouseActivityManager bound to mHandler. onResume
 * asks the manager for the houses while the list is empty. mHandler turns the start, success and
 * failure messages into a progress dialog, a refreshed list or a toast. An OK result from the edit
 * screen starts the same fetch again, so the list is reloaded rather than patched locally.
 */
package com.fenleren.fangke.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.HouseItem;
import com.fenleren.fangke.biz.LandlordHouseActivityManager;
import com.fenleren.fangke.ui.HouseDetailActivity;
import com.fenleren.fangke.ui.HouseEditActivity;
import com.fenleren.fangke.ui.adapter.LandlordHouseAdapter;
import com.fenleren.fangke.ui.rent.RentMainActivity;
import com.fenleren.fangke.ui.view.XListView;
import com.fenleren.fangke.util.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class LandlordHomeFragment extends BaseFragment implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	/**
	 * START shows progress, SUCCESS carries the new List<HouseItem> in obj, and FAILED carries a
	 * String message in obj.
	 */
	public static final int MSG_GET_LANDLORD_HOUSES_START = 26;
	public static final int MSG_GET_LANDLORD_HOUSES_SUCCESS = 27;
	public static final int MSG_GET_LANDLORD_HOUSES_FAILED = 28;

	private static final String TAG = LandlordHomeFragment.class
			.getSimpleName();

	@ViewInject(R.id.landlordhouseList)
	private XListView listView;

	@ViewInject(R.id.add)
	private View add;

	/**
	 * Backing list shared with the adapter; each successful fetch clears and refills it in place
	 * rather than replacing it, so the adapter keeps pointing at the same list.
	 */
	private List<HouseItem> houses = new ArrayList<HouseItem>();
	private LandlordHouseAdapter adapter;
	private LandlordHouseActivityManager manager;
	public static int deletePos, onoffPos;
	public static final int CODE_FROM_EDIT = 1113;

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the fragment, so
	 * every list and dialog update below runs on that thread.
	 */
	private Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MSG_GET_LANDLORD_HOUSES_START:
				showProgress("", "努力加载中...");
				break;
			case MSG_GET_LANDLORD_HOUSES_SUCCESS: {
				houses.clear();
				houses.addAll((List<HouseItem>) msg.obj);
				setupView();
				dismissProgress();
			}
				break;
			case MSG_GET_LANDLORD_HOUSES_FAILED:
				dismissProgress();
				showToast((String) msg.obj);
				break;
			default:
				break;
			}
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.landlord_fragment, null);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {

		manager = new LandlordHouseActivityManager(getActivity(), mHandler);
		// Both pull gestures are switched off, so fetches here start from onResume and from an
		// edit result.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
	}

	private void setupView() {
		// The adapter is created once over houses; later results only change the list's contents,
		// and notifyDataSetChanged then redraws it.
		if (adapter == null) {
			adapter = new LandlordHouseAdapter(this, houses);
		}
		listView.stopRefresh();
		listView.setAdapter(adapter);
		Utils.setListViewHeightBasedOnChildren(listView);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fetching only while the list is empty keeps the loaded list when returning from the
		// detail or edit screens; if the last fetch returned nothing, every resume asks again.
		if (houses.size() == 0) {
			getLandlordHouses();
		}
	}

	private void getLandlordHouses() {
		// Uses the phone number and token of the inherited mUser; the answer arrives later as
		// messages in mHandler.
		manager.getLandlordHouses(mUser.getPhoneNum(), mUser.getToken());
	}

	public void gotoEdit(HouseItem houseItem) {
		Intent intent = new Intent(getActivity(), HouseEditActivity.class);
		intent.putExtra("HouseItem", houseItem);
		// The request code lets onActivityResult pick out the edit screen's result.
		startActivityForResult(intent, CODE_FROM_EDIT);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only an OK result from the edit screen reloads; a cancelled edit leaves the list as it
		// was.
		if (resultCode == Activity.RESULT_OK && requestCode == CODE_FROM_EDIT) {
			getLandlordHouses();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@OnClick(R.id.add)
	public void addOnclick(View view) {
		goToRent();
	}

	private void goToRent() {
		Intent intent = new Intent();
		// isLogin and mUser are inherited; without a login only a toast is shown and no activity
		// starts.
		if (isLogin) {
			intent.putExtra("user", mUser);
			intent.setClass(getActivity(), RentMainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else {
			showToast("您需要先登录才能进行此操作！");
		}
	}

	@Override
	public void onRefresh() {
		getLandlordHouses();
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// The item is read from the view's own adapter at the clicked position.
		HouseItem house = (HouseItem) arg0.getAdapter().getItem(position);
		Intent intent = new Intent(getActivity(), HouseDetailActivity.class);
		intent.putExtra("house", house);
		startActivity(intent);
	}
}
