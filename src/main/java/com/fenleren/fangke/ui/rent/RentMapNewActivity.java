/*
 * Map screen for choosing where a listed house is, starting from the house's saved coordinates in
 * edit mode or from fixed fallback coordinates. The map is shown with gestures off, and a location
 * client is started. Its first fix sets city, area, street and coordinates and starts a nearby POI
 * search, whose results appear in a pick-list dialog. Picking a POI, or returning from
 * RentMapListActivity, writes those same shared fields and recenters the map. The back button
 * copies the fields into the "houseKey" bean and returns it as this screen's result. The
 * reverse-geocode callback also overwrites city, area and street.
 */
package com.fenleren.fangke.ui.rent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenleren.fangke.FangkeApplication;
import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.HouseDetail;
import com.fenleren.fangke.bean.HouseInfoBean;
import com.fenleren.fangke.bean.MapInfoBean;
import com.fenleren.fangke.ui.BaseActivity;
import com.fenleren.fangke.util.LogUtil;
import com.fenleren.fangke.util.ToastUtil;
import com.fenleren.fangke.util.Utils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.ArrayList;
import java.util.List;

public class RentMapNewActivity extends BaseActivity implements
		BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener, OnGetGeoCoderResultListener {
	private static final String TAG = "RentMapActivity";
	private RelativeLayout backBtn, editBtn;
	private Button nextBtn;
	private TextView infoTxt;
	private EditText searchTxt;
	private ToastUtil toastUtil;
	// 地图相关
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	// 定位相关
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	private GeoCoder gc;
	/**
	 * Default city, so the edit button and search field can open the list before any fix arrives.
	 */
	private String city = "深圳市";
	private String area = "";
	private String street = "";
	private GeoCoder mSearch = null; // 搜索模块，也可去掉地图模块独立使用
	private HouseDetail house;
	/**
	 * The bean the back button fills and returns; it comes from the "houseKey" extra.
	 */
	private HouseInfoBean bean;
	private boolean fromEdit = false;
	private double latitude, longitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first because initData writes into infoTxt. initMapView comes last
		// because it centers the camera on the latitude and longitude that initData sets.
		initView();
		initData();
		initMapView();
	}

	private void initData() {
		bean = (HouseInfoBean) getIntent().getSerializableExtra("houseKey");
		toastUtil = new ToastUtil(this);
		fromEdit = getIntent().getBooleanExtra("fromEdit", false);
		house = (HouseDetail) getIntent().getSerializableExtra("HouseDetail");
		if(fromEdit){
			// In edit mode the bean must carry numeric latitude and longitude strings, or
			// parseDouble throws.
			latitude = Double.parseDouble(bean.getLatitude());
			longitude = Double.parseDouble(bean.getLongitude());
		}else{
			latitude = 22.545616;
			longitude = 114.069678;
		}
		//如果是编辑模式
		if (fromEdit) {
			infoTxt.setText(bean.getBlock());
		}
	}

	private void initView() {
		setContentView(R.layout.rent_map_new);
		nextBtn = (Button) findViewById(R.id.nextBtn);

		infoTxt = (TextView) findViewById(R.id.infoTxt);
		backBtn = (RelativeLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.e(TAG, "city:" + city);
				// The checks run in order: city, then area, then street. Only when all three are
				// non-empty is anything written back. When city is missing, it is taken from the
				// application's location, but the screen stays open, so the next tap checks again.
				if (Utils.isNull(city)) {
					showToast("请等待定位成功，您也可以在地图上选择位置或手动编辑。");
					city = FangkeApplication.mLocation.getCity();
				} else if (Utils.isNull(area)) {
					showToast("无法定位区域，您可以在地图上选择位置或手动编辑。");
				} else if (Utils.isNull(street)) {
					showToast("无法定位街道，您可以在地图上选择位置或手动编辑。");
				} else {
					// The double becomes its decimal string, e.g. 22.5 gives "22.5".
					bean.setLatitude(latitude + "");
					bean.setLongitude(longitude + "");
					bean.setCity(city);
					bean.setArea(area);
					bean.setStreet(street);
					// The block is the plain join, e.g. "A" + "B" + "C" gives "ABC".
					bean.setBlock(city + area + street);
					Intent intent = new Intent();
					intent.putExtra("houseKey", bean);
					setResult(RESULT_OK, intent);
					RentMapNewActivity.this.finish();
				}
			}
		});

		editBtn = (RelativeLayout) findViewById(R.id.edit);
		editBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Utils.isNull(city)){
					toastUtil.showToast("暂未定位完成，请稍等...");
					return;
				}
				Intent intent = new Intent(RentMapNewActivity.this, RentMapListActivity.class);
				intent.putExtra("city", city);
				// The pick comes back in onActivityResult under CODE_FROM_MAPLIST.
				startActivityForResult(intent, CODE_FROM_MAPLIST);
			}
		});
		searchTxt = (EditText)findViewById(R.id.searchTxt);
		searchTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Utils.isNull(city)){
					toastUtil.showToast("暂未定位完成，请稍等...");
					return;
				}
				// Same path as the edit button: opens the list for the current city.
				Intent intent = new Intent(RentMapNewActivity.this, RentMapListActivity.class);
				intent.putExtra("city", city);
				startActivityForResult(intent, CODE_FROM_MAPLIST);
			}
		});
	}

	private void initMapView() {
		// 地图初始化
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 禁用地图手势
		mBaiduMap.getUiSettings().setAllGesturesEnabled(false);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll is Baidu's latitude and longitude system, so fixes line up with the map without
		// conversion.
		option.setCoorType("bd09ll");
		// A fix is requested every 60000 ms, but only the first one recenters the map or changes
		// the address fields.
		option.setScanSpan(60000);
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();
		gc = GeoCoder.newInstance();
		gc.setOnGetGeoCodeResultListener(this);
		// 初始化搜索模块，注册搜索事件监听
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		mBaiduMap.setOnMapLoadedCallback(this);
		mBaiduMap.setOnMapStatusChangeListener(this);

		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
		
		// The initial camera, at zoom 15, uses the edit-mode or fallback coordinates; the first
		// fix may move it later.
		LatLng ll = new LatLng(latitude, longitude);
		MapStatus mapStatus = new MapStatus.Builder().target(ll).zoom(15)
				.build();
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mapStatus);
		mBaiduMap.setMapStatus(mapStatusUpdate);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MapView needs the activity's lifecycle calls forwarded to it.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onMapStatusChange(MapStatus status) {

	}

	@Override
	public void onMapStatusChangeFinish(MapStatus status) {

	}

	@Override
	public void onMapStatusChangeStart(MapStatus status) {

	}

	@Override
	public void onMapLoaded() {
		LogUtil.e(TAG, "onMapLoaded");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		// Nulling the view makes later location callbacks return early.
		mMapView = null;
		// 销毁周边POI搜索
		mPoiSearch.destroy();
		gc.destroy();
		mSearch.destroy();
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			int locType = location.getLocType();
			LogUtil.e(TAG, "locType: " + locType);
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			LogUtil.e(TAG, "latitude: " + latitude + ", longitude: " + longitude);
			// Accuracy and direction are fixed values; only the position comes from the fix.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(0)
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100)
					.latitude(latitude)
					.longitude(longitude).build();
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;

				// 设置地图新的中心点
				if (!Utils.isNull(location.getCity())) {
					city = location.getCity();
					area = location.getDistrict();
					street = location.getStreet();
					RentMapNewActivity.this.longitude = longitude;
					RentMapNewActivity.this.latitude = latitude;
				}
				LatLng ll = new LatLng(latitude, longitude);
				MapStatus mapStatus = new MapStatus.Builder().target(ll).zoom(15)
						.build();
				MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
						.newMapStatus(mapStatus);
				mBaiduMap.animateMapStatus(mapStatusUpdate);
				// Asks for at most 5 POIs matching the fixed keyword within 10000 m of the fix;
				// poiListener shows them.
				mPoiSearch.searchNearby((new PoiNearbySearchOption())
						.keyword("小区").pageCapacity(5).radius(10000).location(ll));
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			return;
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// On success, city, area and street come from the address components, while latitude and
		// longitude keep their current values.
		dismissLoadingDialog();
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(RentMapNewActivity.this, "获取位置信息失败", Toast.LENGTH_SHORT)
					.show();
			infoTxt.setText("获取位置信息失败!请尝试拖动地图更新位置。");
			return;
		}
		String address = result.getAddress();
		infoTxt.setText(address);
		ReverseGeoCodeResult.AddressComponent appCom = result.getAddressDetail();
		city = appCom.city;
		area = appCom.district;
		street = appCom.street;
		LogUtil.e(TAG, "onGetReverseGeoCodeResult address：" + address
				+ ", city: " + city + ", area: " + area + ", street: " + street);
	}

	private PoiSearch mPoiSearch;
	/**
	 * Set to false on the first fix, so the recenter and the POI search happen once per screen.
	 */
	boolean isFirstLoc = true;
	private OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
		@Override
		public void onGetPoiResult(PoiResult result) {
			// Any exception while reading the result, such as a missing POI list, ends in the
			// "nothing nearby" toast instead of a dialog.
			try {
				List<PoiInfo> pois = result.getAllPoi();
				final List<MapInfoBean> infos = new ArrayList<MapInfoBean>();
				for(int i=0; i<pois.size(); i++){
					PoiInfo poi = pois.get(i);
					String name = poi.name;
					String city = poi.city;
					String address = poi.address;
					LatLng latLng = poi.location;
					MapInfoBean bean = new MapInfoBean();
					bean.setName(name);
					bean.setCity(city);
					bean.setAddress(address);
					bean.setLatitude(latLng.latitude);
					bean.setLongitude(latLng.longitude);
					infos.add(bean);
				}
				final MapInfoListDialog dialog = new MapInfoListDialog(RentMapNewActivity.this);
				// Row 0 is preselected. The city, area and street written below are the activity's
				// fields, because the loop's locals are out of scope here.
				dialog.setSingleChoiceItems(infos, 0, new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						MapInfoBean bean = infos.get(position);
						latitude = bean.getLatitude();
						longitude = bean.getLongitude();
						city = bean.getCity();
						// As in the list screen, area takes the POI address and street takes the
						// POI name.
						area = bean.getAddress();
						street = bean.getName();
						infoTxt.setText(city + area + street);
						updateMap(latitude, longitude);
						dialog.dismiss();
					}
				});
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
				toastUtil.showToast("附近无任何住房信息！");
			}
		}

		@Override
		public void onGetPoiDetailResult(PoiDetailResult result) {
		}
	};

	/**
	 * Request code for RentMapListActivity; the other branch in onActivityResult uses 10001.
	 */
	public static final int CODE_FROM_MAPLIST = 10002;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This branch copies only the address parts; the coordinates and map stay as they were.
		if(requestCode == 10001 && resultCode == RESULT_OK){
			HouseInfoBean houseBean = (HouseInfoBean)data.getSerializableExtra("houseKey");
			city = houseBean.getCity();
			area = houseBean.getArea();
			street = houseBean.getStreet();
			infoTxt.setText(city+area+street);
		}else if(requestCode == CODE_FROM_MAPLIST && resultCode == RESULT_OK){
			MapInfoBean bean = (MapInfoBean) data.getSerializableExtra("MapInfo");
			city = bean.getCity();
			area = bean.getAddress();
			street = bean.getName();
			longitude = bean.getLongitude();
			latitude = bean.getLatitude();
			infoTxt.setText(city+area+street);
			searchTxt.setText(city+area+street);
			updateMap(latitude, longitude);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void updateMap(double lat, double lng) {
		LatLng ll = new LatLng(lat, lng);
		MapStatus mapStatus = new MapStatus.Builder().target(ll).zoom(15)
				.build();
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mapStatus);
		// Removes overlays before moving the camera to the new point at zoom 15.
		mBaiduMap.clear();
		mBaiduMap.animateMapStatus(mapStatusUpdate);
	}

}
