/*
 * Shows the houses the user follows. The activity asks FavoriteActivityManager for them with the
 * user's token and phone number. The manager reports back through mHandler with the start, success
 * or failure codes declared here. On success the handler copies the list into favHouses and binds
 * it to the XListView. Tapping a row opens HouseDetailActivity with that house.
 */
package com.fenleren.fangke.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;

import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.HouseItem;
import com.fenleren.fangke.biz.FavoriteActivityManager;
import com.fenleren.fangke.consts.AppConst;
import com.fenleren.fangke.ui.adapter.FavoriteHouseAdapter;
import com.fenleren.fangke.ui.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.favorite)
public class FavoriteActivity extends BaseActivity {

	public static final int MSG_GET_FAV_HOUSES_START = 1311;
	public static final int MSG_GET_FAV_HOUSES_SUCESS = 1312;
	public static final int MSG_GET_FAV_HOUSES_FAILED = 1313;
	
	@ViewInject(R.id.back)private View back;
	
	@ViewInject(R.id.empty)private ViewStub emptyView;
	
	@ViewInject(R.id.favList)private XListView favList;
	
	private FavoriteHouseAdapter adapter;
	private List<HouseItem> favHouses = new ArrayList<HouseItem>();
	/**
	 * Never changes in the shown code, and pull loading is disabled, so only the first page of
	 * AppConst.PAGE_SIZE items is ever requested.
	 */
	private int pageNo = 1;
	private FavoriteActivityManager manager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);	
		manager = new FavoriteActivityManager(this, mHandler);
		
		favList.setEmptyView(emptyView);
		// Both pull gestures are turned off, so the refresh button is the only way to reload after
		// the first fetch.
		favList.setPullRefreshEnable(false);
		favList.setPullLoadEnable(false);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Fetches only while nothing has been loaded, so coming back from a detail screen keeps
		// the current list instead of fetching it again.
		if(favHouses.size() == 0) {
			getFavHouses();
		}
	}
	

	/**
	 * 获取关注房源
	 */
	private void getFavHouses() {
		String token = mUser.getToken();
		String phoneNum = mUser.getPhoneNum();
		// Returns at once; the result arrives later as a message to mHandler.
		manager.getFavHouses(token, phoneNum, pageNo, AppConst.PAGE_SIZE);
	}


	@OnClick(value = {R.id.back})
	public void backOnclick(View v) {
		this.finish();
	}
	@OnClick(value = {R.id.app_refresh_layout})
	public void refreshOnclick(View v) {
		getFavHouses();
	}
	
	
	
	@OnItemClick(value = {R.id.favList})
	public void favListOnItemClick(AdapterView<?> parent, View v, int position, long id) {
		
		// The item is looked up through the list's own adapter, so the row that was tapped decides
		// which house is shown.
		HouseItem hi = (HouseItem)parent.getAdapter().getItem(position);
		goToHouseDetail(hi);
	}
	
	/**
	 * 跳转到关注列表查看房源详情
	 * @param hi
	 */
	private void goToHouseDetail(HouseItem hi) {
		Intent intent = new Intent(FavoriteActivity.this,HouseDetailActivity.class);
		intent.putExtra("house", hi);
		startActivity(intent);
	}
	
	
	private void setupView() {
		
		// The adapter is created only once, over the favHouses list itself, so later loads only
		// need to change that list and call notifyDataSetChanged.
		if(adapter == null) {
			adapter = new FavoriteHouseAdapter(this, favHouses);
		}
		favList.setEmptyView(emptyView);
		favList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
	}
	
	/**
	 * 此handler用于接收服务返回的结果，然后执行更新用户界面。
	 */ 
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_GET_FAV_HOUSES_START:
            	showLoadingDialog("努力加载中...");
            	break;
            	
            case MSG_GET_FAV_HOUSES_SUCESS:
            	dismissLoadingDialog();
            	// Clearing and refilling the same list object keeps the adapter's reference valid;
            	// assigning a new list would leave the adapter showing the old one.
            	favHouses.clear();
            	favHouses.addAll((List<HouseItem>)msg.obj);
            	setupView();
            	break;
            	
            case MSG_GET_FAV_HOUSES_FAILED:
            	dismissLoadingDialog();
            	// On failure the manager puts the error text in msg.obj, and it is shown as a
            	// toast.
            	String err = (String)msg.obj;
            	showToast(err);
            	break;
            	
            default:
            	break;
            }

        }
    };

}
