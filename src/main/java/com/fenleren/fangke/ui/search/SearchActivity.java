/*
 * Builds a rental-house search screen with a Baidu map of nearby houses. The user can search by
 * four dialog-picked filters or by a free-text keyword. onCreate sets up the views, starts
 * location updates and asks SearchActivityManager for the area list of a fixed region code. The
 * manager reports each result as a message to mHandler, which fills areaData for the location
 * dialog, opens the house list or drops markers on the map. Each filter tap stores selectType
 * before its dialog opens, because the dialog's callback, setSelectValue, reads selectType to
 * decide which field the chosen index belongs to.
 */
package com.fenleren.fangke.ui.search;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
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
import com.fenleren.fangke.ui.BaseActivity;
import com.fenleren.fangke.ui.HomeHousesActivity;
import com.fenleren.fangke.ui.NearbyHousesActivity;
import com.fenleren.fangke.ui.dialog.IUserSelectInterface;
import com.fenleren.fangke.ui.dialog.NewDialogUtil;
import com.fenleren.fangke.ui.login.LoginMainActivity;
import com.fenleren.fangke.ui.userinfo.UserInfoMainActivity;
import com.fenleren.fangke.util.LogUtil;
import com.fenleren.fangke.util.ToastUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.List;

public class SearchActivity extends BaseActivity implements IUserSelectInterface,BaiduMap.OnMapLoadedCallback,BaiduMap.OnMapStatusChangeListener {
	private static final String TAG = "SearchActivity";
	private RelativeLayout housingTypeLayout;
	private RelativeLayout houseTypeLayout;
	private RelativeLayout livingLocationLayout;
	private RelativeLayout houseMoneyLayout;
	private TextView housingTypeTxt;
	private TextView houseTypeTxt;
	private TextView livingLocationTxt;
	private TextView houseMoneyTxt;
	/**
	 * The initial values liveLocation "", rent 0/0 and types -1 are what searchBtn sends if no
	 * filter was picked. They match the values the keyword search passes for "no filter".
	 */
	private String liveLocation = "";
	private int minRentMoney = 0;
	/**
	 * The upper bound is 0 both for the unlimited choice and for the open-ended top bracket, so 0
	 * here means no upper limit.
	 */
	private int maxRentMoney = 0;
	private int rentType = -1;
	private int roomType = -1;
	private EditText searchTxt;
	private Button searchBtn;
	private Button searchIconBtn;
	private ToastUtil toastUtil;
	/**
	 * Stays null until MSG_GET_CITY_LIST_SUCCESS arrives. Its order matches the location dialog's
	 * item indexes, which setSelectValue uses to read from it.
	 */
	private String[] areaData;
	@ViewInject(R.id.userinfo)
	private View userView;
	@ViewInject(R.id.home_view)
	private View home;
	@ViewInject(R.id.marker)
	private View marker;
	private Dialog dialog;
	private boolean fromHome;
	private SearchActivityManager manager;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private ScrollView scrollView;
	LocationClient mLocClient;
	/**
	 * Set by the first location fix, then overwritten by every map status change. These are the
	 * coordinates handed to NearbyHousesActivity.
	 */
	private double latitude;
	private double longitude;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Cleared by the first fix. Both onReceiveLocation and onMapStatusChange check it, so nearby
	 * houses are requested automatically only up to that first fix.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	// 选择文本框标识
	private final static int SELECT_HOUSING_TYPE = 1;
	private final static int SELECT_HOUSE_TYPE = 2;
	private final static int SELECT_LIVING_LOCATION = 3;
	private final static int SELECT_RENT_MONEY = 4;
	/**
	 * Must be assigned before a dialog is shown. setSelectValue switches on it to interpret the
	 * index it receives.
	 */
	private int selectType = SELECT_HOUSING_TYPE;
	// handler what
	public static final int MSG_GET_CITY_LIST_SUCCESS = 5;
	public static final int MSG_GET_CITY_LIST_FAIL = 6;
	public static final int MSG_GET_CITY_LIST_ERROR = 7;
	public static final int MSG_SEARCH_HOUSE_SUCCESS = 8;
	public static final int MSG_SEARCH_HOUSE_FAIL = 9;
	public static final int MSG_SEARCH_HOUSE_ERROR = 10;
	public static final int MSG_GET_NEARBY_HOUSES_SUCCESS = 11;
	public static final int MSG_GET_NEARBY_HOUSES_FAILED = 12;
	public static final int MSG_GET_NEARBY_HOUSES_ERROR = 13;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searcn_layout);
		initViews();
		initMapView();
		// A missing extra counts as true, so gotoHome just finishes unless the caller explicitly
		// passed false.
		fromHome = getIntent().getBooleanExtra("fromHome", true);
		toastUtil = new ToastUtil(this);
		// mHandler is a field initializer, so it already exists when handed to the manager here.
		manager = new SearchActivityManager(this, mHandler);
		// mUser comes from BaseActivity. The area list is requested once, for the fixed code
		// shown, and arrives later via mHandler.
		manager.getCityList(mUser.getToken(), "440300");
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initMapView() {
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		mMapView = (MapView) findViewById(R.id.bmapView);
		// 触摸地图时不让外层ScrollView拦截事件
		mMapView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any action other than ACTION_UP keeps the ScrollView from stealing the gesture.
				// Returning false lets the map still handle the event itself.
				int action = event.getAction();
				if (action == MotionEvent.ACTION_UP) {
					scrollView.requestDisallowInterceptTouchEvent(false);
				} else {
					scrollView.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});
		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix every 1000 ms, so the listener fires repeatedly. isFirstLoc keeps that
		// from repeating the nearby-houses request.
		option.setScanSpan(1000);
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();
		// This activity is both the load callback and the status listener. The status callbacks
		// keep latitude/longitude in step with the map centre.
		mBaiduMap.setOnMapLoadedCallback(this);
		mBaiduMap.setOnMapStatusChangeListener(this);
	}

	private void initViews() {
		housingTypeLayout = (RelativeLayout) findViewById(R.id.housingTypeLayout);
		houseTypeLayout = (RelativeLayout) findViewById(R.id.houseTypeLayout);
		livingLocationLayout = (RelativeLayout) findViewById(R.id.livingLocationLayout);
		houseMoneyLayout = (RelativeLayout) findViewById(R.id.housingMoneyLayout);


		searchTxt = (EditText) findViewById(R.id.searchTxt);
		searchIconBtn = (Button) findViewById(R.id.searchIconBtn);
		searchBtn = (Button) findViewById(R.id.searchBtn);
		userView = findViewById(R.id.userinfo);
		home = findViewById(R.id.home_view);
		marker = findViewById(R.id.marker);

		housingTypeTxt = (TextView) findViewById(R.id.housingTypeTxt);
		houseTypeTxt = (TextView) findViewById(R.id.houseTypeTxt);
		livingLocationTxt = (TextView) findViewById(R.id.livingLocationTxt);
		houseMoneyTxt = (TextView) findViewById(R.id.housingMoneyTxt);

		// Each view gets its own listener instance, but all of them dispatch through the same
		// switch on the view id.
		housingTypeLayout.setOnClickListener(new BtnClickListener());
		houseTypeLayout.setOnClickListener(new BtnClickListener());
		livingLocationLayout.setOnClickListener(new BtnClickListener());
		houseMoneyLayout.setOnClickListener(new BtnClickListener());
		searchIconBtn.setOnClickListener(new BtnClickListener());
		searchBtn.setOnClickListener(new BtnClickListener());
		home.setOnClickListener(new BtnClickListener());
		marker.setOnClickListener(new BtnClickListener());
		userView.setOnClickListener(new BtnClickListener());
		// The shared layout hides these for the search tab; this screen shows and handles them.
		userView.setVisibility(View.VISIBLE);
		home.setVisibility(View.VISIBLE);
		marker.setVisibility(View.VISIBLE);
	}

	private void goToUserInfo() {
		// isLogin is inherited from BaseActivity. A logged-out user sees a toast and is sent to
		// the login screen instead of the profile.
		if (!isLogin) {
			toastUtil.showToast("您尚未登录哦！");
			goToLogin();
		} else {
			Intent intent = new Intent();
			intent.putExtra("phoneNum", mUser.getPhoneNum());
			intent.setClass(this, UserInfoMainActivity.class);
			startActivity(intent);
		}
	}

	private void goToLogin() {
		Intent intent = new Intent();
		intent.setClass(SearchActivity.this, LoginMainActivity.class);
		startActivity(intent);
	}

	/**
	 * Passes the current map centre and fromHome=false, then finishes this screen. Nothing here is
	 * kept on the back stack.
	 */
	private void goToNearbyHouses() {
		Intent intent = new Intent();
		intent.putExtra("lat", latitude);
		intent.putExtra("lng", longitude);
		intent.putExtra("fromHome", false);
		intent.setClass(SearchActivity.this, NearbyHousesActivity.class);
		startActivity(intent);
		finish();
	}

	@SuppressWarnings("unused")
	private class BtnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			switch (viewId) {
			// Each filter case records which field is being edited and then shows the matching
			// choice dialog with this activity as the receiver.
			case R.id.housingTypeLayout:
				selectType = SELECT_HOUSING_TYPE;
				Dialog housingTypeDialog = NewDialogUtil.getRentHouseTypeDialog(SearchActivity.this, SearchActivity.this);
				housingTypeDialog.show();
				break;
			case R.id.houseTypeLayout:
				selectType = SELECT_HOUSE_TYPE;
				Dialog houseTypeDialog = NewDialogUtil.getHouseTypeDialog(SearchActivity.this, SearchActivity.this);
				houseTypeDialog.show();
				break;
			case R.id.livingLocationLayout:
				selectType = SELECT_LIVING_LOCATION;
				// Passes the area names as loaded so far. The dialog's chosen index is later used
				// directly as an index into areaData.
				Dialog livingLocationDialog = NewDialogUtil.getRentLocationDialog(SearchActivity.this, areaData, SearchActivity.this);
				livingLocationDialog.show();
				break;
			case R.id.housingMoneyLayout:
				selectType = SELECT_RENT_MONEY;
				Dialog housingMoneyDialog = NewDialogUtil.getRentMoneyDialog(SearchActivity.this, SearchActivity.this);
				housingMoneyDialog.show();
				break;
			case R.id.searchIconBtn:
				// The keyword search ignores every picked filter. It sends an empty location, rent
				// 0/0 and types -1/-1, and rejects blank or whitespace-only input with a toast.
				String keywords = searchTxt.getText().toString().trim();
				if (keywords.length()==0){
					showToast("请先输入小区名称或地址！");
				}else {
					manager.searchHouse("",keywords, 0, 0, -1, -1);
				}
				break;
			case R.id.searchBtn:
				// The filter search sends the stored selections with an empty keyword. Defaults
				// apply to any filter never chosen.
				manager.searchHouse(liveLocation, "",
						minRentMoney, maxRentMoney, rentType, roomType);
				break;
			case R.id.userinfo:
				goToUserInfo();
				return;
			case R.id.marker:
				goToNearbyHouses();
				return;
			case R.id.home_view:
				gotoHome();
				return;
			default:
				break;
			}

		}
	}

	/**
	 * Receives the periodic fixes requested by the LocationClientOption in initMapView.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// Only the position comes from the fix. Accuracy and direction are fixed values, so
			// the location dot always looks the same.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(0)
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Only the first fix stores coordinates and loads page 1 of nearby houses. Later fixes
			// just move the location dot.
			if (isFirstLoc) {
				isFirstLoc = false;
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				manager.getNearbyHouses(latitude, longitude, 1, AppConst.PAGE_SIZE);
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	public void setSelectValue(int selectValue) {
		switch (selectType) {
		case SELECT_HOUSING_TYPE:
			switch (selectValue) {
			// Rent type and room type store the dialog index unchanged, so index 2 here makes
			// rentType 2.
			case 0:
				rentType = 0;
				housingTypeTxt.setText("不限");
				LogUtil.e(TAG, "-----------RENT_TYPE_UNLIMIT-------------");
				break;
			case 1:
				rentType = 1;
				housingTypeTxt.setText("整租");
				LogUtil.e(TAG, "-----------RENT_TYPE_ENTIRE-------------");
				break;
			case 2:
				rentType = 2;
				housingTypeTxt.setText("合租");
				LogUtil.e(TAG, "-----------RENT_TYPE_FLAT-------------");
				break;
			}

			break;
		case SELECT_HOUSE_TYPE:
			switch (selectValue) {
			case 0:
				roomType = 0;
				houseTypeTxt.setText("不限");
				LogUtil.e(TAG, "-----------HouseTypeConst.HOUSE_TYPE_UNLIMITED-------------");
				break;
			case 1:
				roomType = 1;
				houseTypeTxt.setText("一室");
				LogUtil.e(TAG, "-----------HouseTypeConst.HOUSE_TYPE_ONEROOM-------------");
				break;
			case 2:
				roomType = 2;
				houseTypeTxt.setText("两室");
				LogUtil.e(TAG, "-----------HouseTypeConst.HOUSE_TYPE_TWOROOM-------------");
				break;
			case 3:
				roomType = 3;
				houseTypeTxt.setText("三室");
				LogUtil.e(TAG, "-----------HouseTypeConst.HOUSE_TYPE_THREEROOM-------------");
				break;
			case 4:
				roomType = 4;
				houseTypeTxt.setText("四室");
				LogUtil.e(TAG, "-----------HouseTypeConst.HOUSE_TYPE_FOUROOM-------------");
				break;
			case 5:
				roomType = 5;
				houseTypeTxt.setText("四室以上");
				LogUtil.e(TAG, "-----------HouseTypeConst.HOUSE_TYPE_FOURMOREROOM-------------");
				break;
			}
			break;
		case SELECT_LIVING_LOCATION:
			// Reads the name at the picked index. For example, index 2 stores areaData[2] and
			// shows it as the label.
			liveLocation = areaData[selectValue];
			livingLocationTxt.setText(liveLocation);
			LogUtil.e(TAG, "-----------SELECT_LIVING_LOCATION-------------");
			break;
		case SELECT_RENT_MONEY:
			// Each rent index maps to a bracket of min and max values. Index 0 sets 0/0 for
			// unlimited, and 7 sets 5000/8000.
			switch (selectValue) {
			case 0:
				minRentMoney = 0;
				maxRentMoney = 0;
				houseMoneyTxt.setText("不限");
				LogUtil.e(TAG, "-----------SELECT_RENT_MONEY 0-------------");
				break;
			case 1:
				minRentMoney = 0;
				maxRentMoney = 600;
				houseMoneyTxt.setText("600元以下");
				LogUtil.e(TAG, "-----------SELECT_RENT_MONEY 1-------------");
				break;
			case 2:
				minRentMoney = 600;
				maxRentMoney = 1000;
				houseMoneyTxt.setText("600-1000元");
				LogUtil.e(TAG, "-----------SELECT_RENT_MONEY 2-------------");
				break;
			case 3:
				minRentMoney = 1000;
				maxRentMoney = 1500;
				houseMoneyTxt.setText("1000-1500元");
				LogUtil.e(TAG, "-----------SELECT_RENT_MONEY 3-------------");
				break;
			case 4:
				minRentMoney = 1500;
				maxRentMoney = 2000;
				houseMoneyTxt.setText("1500-2000元");
				LogUtil.e(TAG, "-----------SELECT_RENT_MONEY 4-------------");
				break;
			case 5:
				minRentMoney = 2000;
				maxRentMoney = 3000;
				houseMoneyTxt.setText("2000-3000元");
				LogUtil.e(TAG, "-----------SELECT_RENT_MONEY 5-------------");
				break;
			case 6:
				minRentMoney = 3000;
				maxRentMoney = 5000;
				houseMoneyTxt.setText("3000-5000元");
				LogUtil.e(TAG, "-----------SELECT_RENT_MONEY 6-------------");
				break;
			case 7:
				minRentMoney = 5000;
				maxRentMoney = 8000;
				houseMoneyTxt.setText("5000-8000元");
				LogUtil.e(TAG, "-----------SELECT_RENT_MONEY 7-------------");
				break;
			case 8:
				// The top bracket sets only a lower bound and uses max 0, the same "no upper
				// limit" value the unlimited choice uses.
				minRentMoney = 8000;
				maxRentMoney = 0;
				houseMoneyTxt.setText("8000元以上");
				LogUtil.e(TAG, "-----------SELECT_RENT_MONEY 8-------------");
				break;
			}
			break;
		default:
			break;
		}
	}

	// 消息处理
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case 4097:// 开始加载
				showProgress("", R.string.loading);
				break;
			case 4098:// 结束加载
				dismissProgress();
				break;
			case MSG_GET_CITY_LIST_SUCCESS:
				dismissProgress();
				@SuppressWarnings("unchecked")
				List<AreaBean> areas = (List<AreaBean>) msg.obj;
				// Copies the names in list order, so areaData index i names areas.get(i). An empty
				// list yields an empty array.
				int length = areas.size();
				areaData = new String[length];
				for (int i=0;i<length;i++){
					AreaBean area = areas.get(i);
					String areaName = area.getAreaName();
					areaData[i] = areaName;
				}
				break;
			case MSG_GET_CITY_LIST_FAIL:
				dismissProgress();
				toastUtil.showToast("获取行政区街道信息失败！");
				break;
			case MSG_GET_CITY_LIST_ERROR:
				dismissProgress();
				toastUtil.showToast("获取城市行政区街道异常！");
				break;
			case MSG_SEARCH_HOUSE_SUCCESS:
				dismissProgress();
				// Clears the keyword box before opening the results list, so the screen is blank
				// when the user returns.
				searchTxt.setText("");
				@SuppressWarnings("unchecked")
				List<HouseItem> houses = (List<HouseItem>) msg.obj;
				goToHouseList(houses);
				break;
			case MSG_SEARCH_HOUSE_FAIL:
				dismissProgress();
				toastUtil.showToast("搜索房源失败！");
				break;
			case MSG_SEARCH_HOUSE_ERROR:
				dismissProgress();
				toastUtil.showToast("搜索房源接口报文异常！");
				break;
			case MSG_GET_NEARBY_HOUSES_SUCCESS:
				dismissProgress();
				@SuppressWarnings("unchecked")
				List<HouseItem> houseItems = (List<HouseItem>) msg.obj;
				// Each house's latitude and longitude strings are parsed with Double.parseDouble,
				// which throws on text that is not a number. Markers are added on top of any
				// existing overlays and are never removed here.
				for (int i=0;i<houseItems.size();i++){
					HouseItem item = houseItems.get(i);
					double latitude = Double.parseDouble(item.getLatitude());
					double longitude = Double.parseDouble(item.getLongtitude());
					LatLng markerPos = new LatLng(latitude,longitude);
					// A marker bitmap descriptor is built for every house rather than shared
					// between them.
					BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.marker);
					OverlayOptions options = new MarkerOptions().position(markerPos).icon(bitmap);
					mBaiduMap.addOverlay(options);
				}
				break;
			case MSG_GET_NEARBY_HOUSES_FAILED:
				dismissProgress();
				toastUtil.showToast("获取附近房源失败！");
				break;
			case MSG_GET_NEARBY_HOUSES_ERROR:
				dismissProgress();
				toastUtil.showToast("获取附近房源接口报文异常！");
				break;

			}
		}
	};

	/**
	 * 跳转到房源列表
	 */
	private void goToHouseList(List<HouseItem> houses) {
		Intent intent = new Intent(this, HomeHousesActivity.class);
		// The cast needs the list object itself to be Serializable. "where" set to "search" tells
		// the list screen where the houses came from.
		intent.putExtra("houses", (Serializable) houses);
		intent.putExtra("where", "search");
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Location updates stop before the map is destroyed. Setting mMapView to null makes any
		// late fix return early in onReceiveLocation.
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus status) {
	}

	@Override
	public void onMapStatusChangeStart(MapStatus status) {
	}

	@Override
	public void onMapStatusChange(MapStatus status) {
		// Runs repeatedly while the map moves. It keeps latitude/longitude on the visible centre,
		// so the marker button opens nearby houses around where the user is looking.
		LatLng ptCenter = status.target;
		latitude = ptCenter.latitude;
		longitude = ptCenter.longitude;
		LogUtil.e(TAG, "拖动结束--->经度：" + longitude);
		LogUtil.e(TAG, "拖动结束--->纬度：" + latitude);
		// While no fix has arrived yet, every status change sends another nearby-houses request
		// for the new centre. After the first fix, this only records coordinates.
		if (isFirstLoc){
			manager.getNearbyHouses(latitude,longitude,1,AppConst.PAGE_SIZE);
		}
	}

	@Override
	public void onMapLoaded() {
	}

	/**
	 * When opened from home, just closing returns there. Otherwise GOTO_HOME is reported to the
	 * caller before finishing.
	 */
	private void gotoHome() {
		if (fromHome){
			finish();
		}else {
			// Result GOTO_HOME matches the code that onActivityResult treats as "close this screen too".
			setResult(AppConst.GOTO_HOME);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Closes this screen when a child started with request CODE_NEARBY ends with result GOTO_HOME.
		if (requestCode == NearbyHousesActivity.CODE_NEARBY && resultCode == AppConst.GOTO_HOME){
			finish();
		}
	}
}
