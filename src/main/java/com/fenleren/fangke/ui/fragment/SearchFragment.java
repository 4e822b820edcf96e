/*
 * A house-search screen: it inflates its layout, injects the views, asks SearchActivityManager for
 * the district list of a fixed region code, and starts Baidu location and the map. Each of the
 * four filter rows records which filter it opened in selectType and shows a dialog that gets this
 * fragment as its IUserSelectInterface. setSelectValue then uses selectType to decide which filter
 * the chosen index sets. Manager results come back to mHandler as messages: a search hit opens
 * HomeHousesActivity, and nearby houses become map markers. Both the location listener and the
 * map-status listener read isFirstLoc and write latitude and longitude.
 */
package com.fenleren.fangke.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.AreaBean;
import com.fenleren.fangke.bean.HouseItem;
import com.fenleren.fangke.biz.SearchActivityManager;
import com.fenleren.fangke.consts.AppConst;
import com.fenleren.fangke.ui.HomeHousesActivity;
import com.fenleren.fangke.ui.dialog.IUserSelectInterface;
import com.fenleren.fangke.ui.dialog.NewDialogUtil;
import com.fenleren.fangke.util.LogUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.List;

/**
 * 找房
 */
public class SearchFragment extends BaseFragment implements IUserSelectInterface,
        BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener {
	/**
	 * Used as the log tag in every LogUtil call here.
	 */
	private static final String TAG = "SearchActivity";
	/**
	 * These four codes are the possible values of selectType, one for each filter dialog.
	 */
	private static final int SELECT_HOUSING_TYPE = 1;	// 可供选择的出租方式
	private static final int SELECT_HOUSE_TYPE = 2;		// 可供选择的房间类型
	private static final int SELECT_LIVING_LOCATION = 3;// 可供选择的行政区
	private static final int SELECT_RENT_MONEY = 4;		// 可供选择的租金

	@ViewInject(R.id.housingTypeLayout)
	private RelativeLayout housingTypeLayout;
	@ViewInject(R.id.housingTypeTxt)
	private TextView housingTypeTxt;

	@ViewInject(R.id.houseTypeLayout)
	private RelativeLayout houseTypeLayout;
	@ViewInject(R.id.houseTypeTxt)
	private TextView houseTypeTxt;

	@ViewInject(R.id.livingLocationLayout)
	private RelativeLayout livingLocationLayout;
	@ViewInject(R.id.livingLocationTxt)
	private TextView livingLocationTxt;

	@ViewInject(R.id.housingMoneyLayout)
	private RelativeLayout houseMoneyLayout;
	@ViewInject(R.id.housingMoneyTxt)
	private TextView houseMoneyTxt;

	@ViewInject(R.id.searchIconBtn)
	private Button searchIconBtn;
	@ViewInject(R.id.searchTxt)
	private EditText searchTxt;

	@ViewInject(R.id.searchBtn)
	private Button searchBtn;

	@ViewInject(R.id.bmapView)
	private MapView mMapView;
	@ViewInject(R.id.scrollview)
	private ScrollView scrollView;

	private BaiduMap mBaiduMap;

	/**
	 * Set just before a filter dialog is shown, because setSelectValue gets only an index and
	 * reads this field to know which filter the index belongs to.
	 */
	private int selectType = SELECT_HOUSING_TYPE;

	private SearchActivityManager manager;

	/**
	 * These defaults go unchanged into searchHouse when the user picks no filter: an empty
	 * location, both rents 0 and both types -1.
	 */
	private String liveLocation = "";			// 完整的行政区/领域名称
	private int minRentMoney = 0;				// 最小租金
	/**
	 * 0 is set both for "不限" and for "8000元以上", so a max of 0 means no upper limit here.
	 */
	private int maxRentMoney = 0;				// 最大租金
	private int rentType = -1;		// 出租方式
	private int roomType = -1;
	/**
	 * Overwritten by the first location fix and by every map status change, and passed to
	 * getNearbyHouses.
	 */
	private double latitude;
	private double longitude;
	
	/**
	 * Filled only when MSG_GET_CITY_LIST_SUCCESS arrives, and null before that; the location
	 * dialog shows it and setSelectValue indexes into it.
	 */
	private String[] areaData;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.searcn_layout, null);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initViews must run first, since ViewUtils.inject fills the @ViewInject fields that the
		// listeners use; initData comes before initMapView because the location listener calls
		// manager.
		initViews();
		initData();
		initMapView();
	}
	
	/**
	 * Creates the manager with mHandler so its results arrive as the messages handled below, then
	 * requests the districts for code "440300" using the user's token.
	 */
	private void initData(){
		manager = new SearchActivityManager(getActivity(), mHandler);

		// 获取所有行政区
		manager.getCityList(mUser.getToken(), "440300");
	}
	
	private void initMapView() {
		// While a finger is down on the map, the scroll view is told not to intercept, so dragging
		// pans the map instead of scrolling the page; ACTION_UP gives control back. Returning
		// false lets the map still handle the event.
		mMapView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					scrollView.requestDisallowInterceptTouchEvent(false);
				} else {
					scrollView.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});
		
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(getActivity());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();

		// The fragment implements both callbacks itself; the map starts at zoom 15 until the first
		// fix recenters it.
		mBaiduMap.setOnMapLoadedCallback(this);
		mBaiduMap.setOnMapStatusChangeListener(this);
		MapStatus ms = new MapStatus.Builder().zoom(15).build();
		MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
		mBaiduMap.setMapStatus(u);
	}

	private void initViews(){
		// 把控件注入框架
		ViewUtils.inject(this);

		// Each view gets its own listener instance, and the shared class tells the views apart by
		// id.
		housingTypeLayout.setOnClickListener(new BtnClickListener());
		houseTypeLayout.setOnClickListener(new BtnClickListener());
		livingLocationLayout.setOnClickListener(new BtnClickListener());
		houseMoneyLayout.setOnClickListener(new BtnClickListener());
		searchIconBtn.setOnClickListener(new BtnClickListener());
		searchBtn.setOnClickListener(new BtnClickListener());
	}

	/**
	 * Handles taps on the filter rows and on both search buttons.
	 */
	private class BtnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Dialog dialog;
			int viewId = v.getId();
			switch (viewId) {
			// 点击搜索图标
			case R.id.searchIconBtn:
				// A keyword search ignores every filter: it sends an empty location, zero rents
				// and -1 for both types. An input of spaces only trims to length 0 and shows the
				// toast.
				String keywords = searchTxt.getText().toString().trim();
				if (keywords.length() == 0) {
					showToast("请先输入小区名称或地址！");
				} else {
					// 搜索房源
					manager.searchHouse("", keywords, 0, 0, -1, -1);
				}
				break;

			// 点击 出租方式
			case R.id.housingTypeLayout:
				selectType = SELECT_HOUSING_TYPE;
				dialog = NewDialogUtil.getRentHouseTypeDialog(getActivity(), SearchFragment.this);
				dialog.show();
				break;

			// 点击 房间类型
			case R.id.houseTypeLayout:
				selectType = SELECT_HOUSE_TYPE;
				dialog = NewDialogUtil.getHouseTypeDialog(getActivity(), SearchFragment.this);
				dialog.show();
				break;

			// 点击 所在区域
			case R.id.livingLocationLayout:
				selectType = SELECT_LIVING_LOCATION;
				// Passes the district names built from the last district-list reply.
				dialog = NewDialogUtil.getRentLocationDialog(getActivity(), areaData, SearchFragment.this);
				dialog.show();
				break;

			// 点击 租金范围
			case R.id.housingMoneyLayout:
				selectType = SELECT_RENT_MONEY;
				dialog = NewDialogUtil.getRentMoneyDialog(getActivity(), SearchFragment.this);
				dialog.show();
				break;

			// 立即搜索按钮
			case R.id.searchBtn:
				// Searches with whatever the filter fields hold now, so untouched filters send
				// their defaults.
				manager.searchHouse(liveLocation, "", minRentMoney, maxRentMoney, rentType, roomType);
				break;
			}
		}
	}

	/**
	 * Codes in msg.what for manager results; 4097 and 4098 below show and hide the loading dialog.
	 */
	public static final int MSG_GET_CITY_LIST_SUCCESS = 5;		// 获取城市列表成功
	public static final int MSG_GET_CITY_LIST_FAIL = 6;		// 获取城市列表失败
	public static final int MSG_GET_CITY_LIST_ERROR = 7;		// 获取城市列表异常
	public static final int MSG_SEARCH_HOUSE_SUCCESS = 8;		// 搜索房源成功
	public static final int MSG_SEARCH_HOUSE_FAIL = 9;			// 搜索房源失败
	public static final int MSG_SEARCH_HOUSE_ERROR = 10;		// 搜索房源异常
	public static final int MSG_GET_NEARBY_HOUSES_SUCCESS = 11;// 获取附近的房源信息成功
	public static final int MSG_GET_NEARBY_HOUSES_FAILED = 12;	// 获取附近的房源信息失败
	public static final int MSG_GET_NEARBY_HOUSES_ERROR = 13;	// 获取附近的房源信息出现异常
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the fragment. Each
	 * result case first dismisses the progress dialog.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case MSG_GET_CITY_LIST_SUCCESS:
				dismissProgress();
				// areaData keeps the list order, so index i chosen in the dialog maps back to
				// areas.get(i)'s name.
				List<AreaBean> areas = (List<AreaBean>)msg.obj;
				int length = areas.size();
				areaData = new String[length];
				for (int i = 0; i < length; i++) {
					AreaBean areaBean = areas.get(i);
					String areaName = areaBean.getAreaName();
					areaData[i] = areaName;
				}
				break;
			case MSG_GET_CITY_LIST_FAIL:
				dismissProgress();
				showToast("获取行政区街道信息失败！");
				break;
			case MSG_GET_CITY_LIST_ERROR:
				dismissProgress();
				showToast("获取城市行政区街道异常！");
				break;
			case MSG_SEARCH_HOUSE_SUCCESS:
				LogUtil.e(TAG, "----------- MSG_SEARCH_HOUSE_SUCCESS-------------");
				dismissProgress();
				// The keyword box is cleared only after a successful search, then the results open
				// in a new screen.
				searchTxt.setText("");
				List<HouseItem> houses = (List<HouseItem>)msg.obj;
				goToHouseList(houses);
				break;
			case MSG_SEARCH_HOUSE_FAIL:
				dismissProgress();
				showToast("搜索房源失败！");
				break;
			case MSG_SEARCH_HOUSE_ERROR:
				dismissProgress();
				showToast("搜索房源接口报文异常！");
				break;
			case MSG_GET_NEARBY_HOUSES_SUCCESS:
				dismissProgress();
				List<HouseItem> houseItems = (List<HouseItem>)msg.obj;
				// Each house adds one marker at its parsed coordinates, and earlier markers are
				// not removed here. A coordinate string that is not a number makes parseDouble
				// throw.
				for (int i = 0; i < houseItems.size(); i++) {
					HouseItem houseItem = houseItems.get(i);
					double latitude = Double.parseDouble(houseItem.getLatitude());
					double longitude = Double.parseDouble(houseItem.getLongtitude());
					// 定义Maker坐标点
					LatLng point = new LatLng(latitude, longitude);
					// 构建Marker图标
					BitmapDescriptor bitmap = BitmapDescriptorFactory
							.fromResource(R.drawable.marker);
					// 构建MarkerOption，用于在地图上添加Marker
					OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
					// 在地图上添加Marker，并显示
					mBaiduMap.addOverlay(option);
				}
				break;
			case MSG_GET_NEARBY_HOUSES_FAILED:
				dismissProgress();
				showToast("获取附近房源失败！");
				break;
			case MSG_GET_NEARBY_HOUSES_ERROR:
				dismissProgress();
				showToast("获取附近房源接口报文异常！");
				break;
				
			// 显示加载框
			case 4097:
				showLoadingDialog(R.string.loading);
				break;
			// 关闭加载框
			case 4098:
				dismissProgress();
				break;
			}
		}
	};

	/**
	 * Chooses the filter by selectType and sets it from the index; an index with no case leaves
	 * the filter and its label unchanged.
	 */
	@Override
	public void setSelectValue(int selectValue) {
		switch (selectType) {
		// 出租方式
		case SELECT_HOUSING_TYPE:
			switch (selectValue) {
			// 全部
			case 0:
				// "不限" sets rentType to 0, which differs from the initial -1 that is sent before
				// anything is picked.
				rentType = 0;
				housingTypeTxt.setText("不限");
				break;
			// 整租
			case 1:
				rentType = 1;
				housingTypeTxt.setText("整租");
				break;
			// 合租
			case 2:
				rentType = 2;
				housingTypeTxt.setText("合租");
				break;
			}
			break;

		// 房间类型
		case SELECT_HOUSE_TYPE:
			switch (selectValue) {
			// 全部
			case 0:
				roomType = 0;
				houseTypeTxt.setText("不限");
				break;
			// 一室
			case 1:
				roomType = 1;
				houseTypeTxt.setText("一室");
				break;
			// 两室
			case 2:
				roomType = 2;
				houseTypeTxt.setText("两室");
				break;
			// 三室
			case 3:
				roomType = 3;
				houseTypeTxt.setText("三室");
				break;
			// 四室
			case 4:
				roomType = 4;
				houseTypeTxt.setText("四室");
				LogUtil.e(TAG, "-----------HouseTypeConst.HOUSE_TYPE_FOUROOM-------------");
				break;
			// 四室及以上
			case 5:
				roomType = 5;
				houseTypeTxt.setText("四室及以上");
				break;
			}
			break;

		// 行政区或者领域
		case SELECT_LIVING_LOCATION:
			// The index is used directly, so choosing entry 2 sets liveLocation to areaData[2] and
			// shows that name.
			liveLocation = areaData[selectValue];
			livingLocationTxt.setText(liveLocation);
			break;

		// 租金
		case SELECT_RENT_MONEY:
			// Each index maps to a fixed band, e.g. 3 gives min 1000 and max 1500.
			switch (selectValue) {
			// 不限
			case 0:
				minRentMoney = 0;
				maxRentMoney = 0;
				houseMoneyTxt.setText("不限");
				LogUtil.e(TAG, "-----------SELECT_RENT_MONEY 0-------------");
				break;
			// 600元以下
			case 1:
				minRentMoney = 0;
				maxRentMoney = 600;
				houseMoneyTxt.setText("600元以下");
				LogUtil.e(TAG, "-----------SELECT_RENT_MONEY 1-------------");
				break;
			// 600-1000元
			case 2:
				minRentMoney = 600;
				maxRentMoney = 1000;
				houseMoneyTxt.setText("600-1000元");
				LogUtil.e(TAG, "-----------SELECT_RENT_MONEY 2-------------");
				break;
			// 1000-1500元
			case 3:
				minRentMoney = 1000;
				maxRentMoney = 1500;
				houseMoneyTxt.setText("1000-1500元");
				LogUtil.e(TAG, "-----------SELECT_RENT_MONEY 3-------------");
				break;
			// 1500-2000元
			case 4:
				minRentMoney = 1500;
				maxRentMoney = 2000;
				houseMoneyTxt.setText("1500-2000元");
				LogUtil.e(TAG, "-----------SELECT_RENT_MONEY 4-------------");
				break;
			// 2000-3000元
			case 5:
				minRentMoney = 2000;
				maxRentMoney = 3000;
				houseMoneyTxt.setText("2000-3000元");
				LogUtil.e(TAG, "-----------SELECT_RENT_MONEY 5-------------");
				break;
			// 3000-5000元
			case 6:
				minRentMoney = 3000;
				maxRentMoney = 5000;
				houseMoneyTxt.setText("3000-5000元");
				LogUtil.e(TAG, "-----------SELECT_RENT_MONEY 6-------------");
				break;
			// 5000-8000元
			case 7:
				minRentMoney = 5000;
				maxRentMoney = 8000;
				houseMoneyTxt.setText("5000-8000元");
				LogUtil.e(TAG, "-----------SELECT_RENT_MONEY 7-------------");
				break;
			// 8000元以上
			case 8:
				// An open upper end: min 8000 with max 0.
				minRentMoney = 8000;
				maxRentMoney = 0;
				houseMoneyTxt.setText("8000元以上");
				LogUtil.e(TAG, "-----------SELECT_RENT_MONEY 8-------------");
				break;
			}
			break;
		}
	}
	
	/**
	 * The list is cast to Serializable to travel as the "houses" extra, with "where" set to
	 * "search".
	 */
	private void goToHouseList(List<HouseItem> houses){
		LogUtil.e(TAG, "----------- search house success goToHouseList-------------");
		Intent intent = new Intent(getActivity(), HomeHousesActivity.class);
		intent.putExtra("houses", (Serializable)houses);
		intent.putExtra("where", "search");
		startActivity(intent);
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// mMapView is null after onDestroy, so fixes that arrive later are ignored.
			if (location == null || mMapView == null) {
				return;
			}
			// Accuracy is 0 and direction is fixed at 100, so the location marker does not show
			// the device heading.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(0)
							// 方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Only the first fix recenters the map and loads the first page of nearby houses;
			// later fixes just move the location dot.
			if (isFirstLoc) {
				isFirstLoc = false;
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				
				LatLng ll = new LatLng(latitude, longitude);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				
				// Asks for page 1 with AppConst.PAGE_SIZE results around the fix.
				manager.getNearbyHouses(latitude, longitude, 1, AppConst.PAGE_SIZE);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Shared by onReceiveLocation and onMapStatusChange; it becomes false after the first fix and
	 * never turns true again.
	 */
	boolean isFirstLoc = true;// 是否首次定位

	@Override
	public void onResume() {
		super.onResume();
		// On resume it asks for a new fix, though only the first fix triggers a fetch.
		if (mLocClient != null) {
			mLocClient.requestLocation();
		}
		mMapView.onResume();
	}

	@Override
	public void onDestroy() {
		// Stops location, turns off the location layer and destroys the map; nulling mMapView
		// makes the null check in onReceiveLocation return early.
		super.onDestroy();
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus status) {
	}

	// 地图状态开始变化时触发
	@Override
	public void onMapStatusChangeStart(MapStatus status) {

	}

	@Override
	public void onMapStatusChange(MapStatus status) {
		// Runs on every map status change and saves the center as the current coordinates.
		LatLng ptCenter = status.target;
		latitude = ptCenter.latitude;
		longitude = ptCenter.longitude;
		LogUtil.e(TAG, "拖动结束--->经度：" + longitude);
		LogUtil.e(TAG, "拖动结束--->纬度：" + latitude);

		// Nearby houses are fetched here only before the first fix, so dragging the map after that
		// does not load new markers.
		if (isFirstLoc) {
			manager.getNearbyHouses(latitude, longitude, 1, AppConst.PAGE_SIZE);
		}
	}

	// 地图加载完成触发
	@Override
	public void onMapLoaded() {
	}

}
