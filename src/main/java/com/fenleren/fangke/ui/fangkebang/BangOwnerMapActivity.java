/*
 * Runs a map screen from which the user picks a house, whose title is returned to the caller as
 * the "address" extra. onCreate builds the views and then starts a single location request. On a
 * fix, updateView stores the coordinates and the manager is asked for nearby houses. A keyword
 * search goes through the same manager. Either result comes back through mHandler, which replaces
 * houses and rebinds favList through MyAdapter. The item click listener then reads that same
 * houses list by position. initMapViews can draw markers for a list, and MarkerClickListener
 * records a tapped marker's title in selectAddress.
 */
package com.fenleren.fangke.ui.fangkebang;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.HouseItem;
import com.fenleren.fangke.biz.BangOwnerMapActivityManager;
import com.fenleren.fangke.ui.BaseActivity;
import com.fenleren.fangke.util.LogUtil;
import com.fenleren.fangke.util.ToastUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 地图界面
 * 
 */
@SuppressWarnings("deprecation")
public class BangOwnerMapActivity extends BaseActivity {
	private static final String TAG = "BangOwnerMapActivity";

	// MSG_GET_NEARBY_HOUSES_XXX表示获取附近房源的消息
	public static final int MSG_GET_NEARBY_HOUSES_START = 1;
	/**
	 * The manager, built around mHandler, reports with these codes.
	 */
	public static final int MSG_GET_NEARBY_HOUSES_SUCCESS = 2;
	public static final int MSG_GET_NEARBY_HOUSES_FAIL = 3;

	// MSG_SEARCH_HOUSE_XXX 表示根据关键字搜索房源的消息
	public static final int MSG_SEARCH_HOUSE_SUCCESS = 4;
	public static final int MSG_SEARCH_HOUSE_FAIL = 5;
	/**
	 * MSG_SEARCH_HOUSE_ERROR has no case of its own in mHandler and reaches default.
	 */
	public static final int MSG_SEARCH_HOUSE_ERROR = 6;
	public static final int MSG_SEARCH_HOUSE_START = 7;

	private RelativeLayout back;

	private EditText searchTxt;
	private Button searchBtn;

	// 地图
	private BaiduMap mBaiduMap;
	private MapView bmapView;

	private ListView favList;

	private ToastUtil toastUtil;

	// 业务逻辑管理类
	private BangOwnerMapActivityManager manager;

	/**
	 * Set by a list tap or a marker tap, but only a list tap sends it back to the caller.
	 */
	private String selectAddress;

	// 房源List
	private List<HouseItem> houses;

	private MyAdapter adapter;
	// 用户当前位置信息
	// 定位客户端
	private LocationClient mLocClient = null;
	/**
	 * mLoc is written by updateView; mLat and mLong stay 0.0 until a fix arrives.
	 */
	private BDLocation mLoc;
	// 经纬度
	private double mLat;
	private double mLong;
	// 定位获得的当前位置
	private String currentAddress;

	/**
	 * Created on the main thread with the activity, so initHouseViews may touch favList here.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GET_NEARBY_HOUSES_START:
				showProgress("", "努力加载中...");
				break;
			// Nearby results and search results take the same path: the new list replaces houses
			// and a new adapter is bound.
			case MSG_GET_NEARBY_HOUSES_SUCCESS:
				dismissProgress();
				// 获取到房源填充到界面
				houses = (List<HouseItem>) msg.obj;
				// 填充到界面
				initHouseViews(houses);

				break;
			case MSG_GET_NEARBY_HOUSES_FAIL:
				dismissProgress();
				toastUtil.showToast("获取附近房源失败！");
				break;
			case MSG_SEARCH_HOUSE_START:
				showProgress("", "努力加载中...");
				break;
			case MSG_SEARCH_HOUSE_SUCCESS:
				dismissProgress();
				// 获取到房源填充到界面
				houses = (List<HouseItem>) msg.obj;
				// 填充到界面
				initHouseViews(houses);
				break;
			case MSG_SEARCH_HOUSE_FAIL:
				dismissProgress();
				toastUtil.showToast("搜索房源失败！");
				break;

			default:
				break;
			}
		}
	};

	@SuppressWarnings("unused")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews must run before initGps: the location callback leads to mHandler, which needs
		// favList and the map to exist.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fk_owner_map);
		toastUtil = new ToastUtil(this);
		// 初始化manager
		manager = new BangOwnerMapActivityManager(this, mHandler);

		// 初始化控件
		initViews();

		// 定位
		initGps();

	}

	private void initViews() {
		back = (RelativeLayout) findViewById(R.id.back);
		searchTxt = (EditText) findViewById(R.id.searchTxt);
		searchBtn = (Button) findViewById(R.id.searchIconBtn);
		bmapView = (MapView) findViewById(R.id.bmapView);

		// mBaiduMap is the map that initMapViews clears and fills with markers.
		mBaiduMap = bmapView.getMap();

		// 地图点击监听
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
			}

			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				// Tapping a point of interest only logs its name; it does not change
				// selectAddress.
				String name = poi.getName();
				LogUtil.e(TAG, "name: " + name);
				return false;
			}
		});

		favList = (ListView) findViewById(R.id.favList);

		back.setOnClickListener(new BtnClickListener());
		searchBtn.setOnClickListener(new BtnClickListener());

		favList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// position indexes houses, which is the same list handed to the current adapter,
				// so rows and items line up.
				if (houses != null) {
					HouseItem item = houses.get(position);
					selectAddress = item.getTitle();

					Intent intent = new Intent();

					// A non-null, non-empty title is returned with RESULT_OK and the screen
					// finishes; a null or empty title shows a prompt and the screen stays.
					if (selectAddress != null
							&& (selectAddress == null || selectAddress.length() != 0)) {
						intent.putExtra("address", selectAddress);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						toastUtil.showToast("请先选择一个房源地址！");
					}

					// This toast appears in both branches, including after finish.
					toastUtil.showToast("您选择了" + selectAddress);

				} else {
					toastUtil.showToast("未获取到房源信息！");
				}

			}
		});
	}

	/**
	 * 按钮监听器
	 */
	private class BtnClickListener implements View.OnClickListener {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;

			case R.id.searchIconBtn:
				// Input is trimmed, so "  " becomes empty and triggers the prompt instead of a
				// search.
				String keywords = searchTxt.getText().toString().trim();

				if (keywords.length() == 0) {
					showToast("请先输入小区名称或地址！");
					return;
				}

				// keywords is the only value taken from the screen; the other arguments are fixed.
				manager.searchHouse("", keywords, 0, 0, -1, -1);
				break;

			default:
				break;
			}
		}

	}

	private void initHouseViews(List<HouseItem> houses) {
		// A new adapter is built for every result instead of updating the old one.
		adapter = new MyAdapter(this, houses);
		favList.setAdapter(adapter);
	}

	/**
	 * 百度地图定位
	 */
	private void initGps() {
		// An existing client is reused; the listener is registered again on each call.
		if (mLocClient == null) {
			mLocClient = new LocationClient(getApplicationContext());
		}

		// 设置定位客户端的参数
		LocationClientOption option = new LocationClientOption();
		// Asks for Baidu's bd09ll latitude and longitude, and for full address data so that
		// getAddrStr in updateView has text to return.
		option.setCoorType("bd09ll");
		option.setAddrType("all");

		mLocClient.setLocOption(option);

		// 注册定位监听
		mLocClient.registerLocationListener(locationListener);
		// 开始定位
		mLocClient.start();

		// A manual request is made only if start left the client running.
		if (mLocClient != null && mLocClient.isStarted()) {
			// 手动请求定位
			mLocClient.requestLocation();
		}

		// Shown straight away, before any fix arrives.
		showToast("正在定位...");
	}

	/**
	 * 位置变化监听
	 */
	private BDLocationListener locationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation loc) {
			// The listener unregisters and stops on the first callback. Location is therefore
			// fetched once, and nearby houses are requested at most once per screen.
			mLocClient.unRegisterLocationListener(this);
			mLocClient.stop();

			// updateView must run first because it sets the mLat and mLong that getNearHouse
			// reads. A failed fix (null) has no city and no place to search around.
			updateView(loc);
			if (loc == null)
				return;
			// 提示
			showToast("定位成功!您的位置：" + loc.getCity());

			// The results come back as MSG_GET_NEARBY_HOUSES_* messages on mHandler.
			manager.getNearHouse(mLat, mLong);
		}

		@Override
		public void onReceivePoi(BDLocation location) {
		}
	};

	@Override
	protected void onDestroy() {
		// A fix that has not arrived yet is dropped with the client.
		mLocClient.stop();
		// Releases the map view before the activity's own teardown runs.
		bmapView.onDestroy();
		super.onDestroy();
	}

	/**
	 * Without a fix, only the failure toast is shown and the fields keep their earlier values,
	 * which are 0.0 and null on a first failure.
	 */
	private void updateView(BDLocation location) {
		if (location != null) {
			mLoc = location;
			mLat = location.getLatitude();
			mLong = location.getLongitude();

			// Used as the title of the own-position marker in initMapViews.
			currentAddress = location.getAddrStr();

			LogUtil.e(TAG, "时间：" + location.getTime());
			LogUtil.e(TAG, "经度：" + location.getLongitude());
			LogUtil.e(TAG, "纬度：" + location.getLatitude());
			LogUtil.e(TAG, "海拔：" + location.getAltitude());
		} else {
			showToast("定位失败!");
		}
	}

	/**
	 * 标记位置在地图
	 * 
	 * @param houses
	 */
	private void initMapViews(List<HouseItem> houses) {
		// 清空所有标记
		mBaiduMap.clear();
		// 定义Maker坐标点
		LatLng lc = new LatLng(mLat, mLong);
		// 构建Marker图标
		BitmapDescriptor bd = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_gcoding);
		// 构建MarkerOption，用于在地图上添加Marker
		MarkerOptions options = new MarkerOptions().position(lc)
				.title(currentAddress).icon(bd).zIndex(13).draggable(true);
		// 在地图上添加Marker，并显示
		mBaiduMap.addOverlay(options);

		// Each house needs numeric latitude and longitude strings; Double.parseDouble throws on
		// text such as "" and on null, ending the loop.
		for (int i = 0; i < houses.size(); i++) {
			HouseItem item = houses.get(i);
			// 获取经纬度
			double latitude = Double.parseDouble(item.getLatitude());
			double longitude = Double.parseDouble(item.getLongtitude());

			String address = item.getAddr();

			// 定义Maker坐标点
			LatLng l = new LatLng(latitude, longitude);
			// 构建Marker图标
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.marker);
			// 构建MarkerOption，用于在地图上添加Marker
			MarkerOptions mo = new MarkerOptions().position(l).title(address)
					.icon(bitmap).zIndex(13).draggable(true);
			// 在地图上添加Marker，并显示
			mBaiduMap.addOverlay(mo);
		}

		// 地图定位到标记的位置并缩放到合适的比例
		MapStatus ms = new MapStatus.Builder().target(lc).zoom(14).build();
		// The view centres on the user's own position at zoom 14, not on the houses.
		MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);

		mBaiduMap.setMapStatus(u);

		// 地图标记点击监听
		mBaiduMap.setOnMarkerClickListener(new MarkerClickListener());
	}

	/**
	 * 标记点击监听器，点击标记后，选择marker.getTitle()标题作为选中的地址
	 * 
	 */
	private class MarkerClickListener implements BaiduMap.OnMarkerClickListener {

		/**
		 * Records and announces the marker's title only; the screen stays open and nothing is
		 * returned.
		 */
		@Override
		public boolean onMarkerClick(Marker marker) {
			selectAddress = marker.getTitle();
			toastUtil.showToast("您选择了" + selectAddress);
			return false;
		}

	}

	/**
	 * Holds the given list directly; count, items and ids all follow its positions, so the id of
	 * row 3 is 3.
	 */
	private class MyAdapter extends BaseAdapter {
		// 定义Context
		private Context context;
		private List<HouseItem> list;

		protected DisplayImageOptions housePic_options;

		public MyAdapter(Context context, List<HouseItem> list) {
			this.context = context;
			this.list = list;

			// Shows fang2 when the URL is empty or loading fails, caches in memory and on disk,
			// and decodes as RGB_565 at 2 bytes per pixel instead of 4.
			housePic_options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.fang2)
					.showImageOnFail(R.drawable.fang2).cacheInMemory(true)
					.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HouseViewHolder houseHolder = null;

			// 获取当前位置的房源
			HouseItem house = list.get(position);
			// 得到房源详细字段
			String desc = house.getTitle();
			String housePic = house.getPicUrl();
			String rent = house.getRent();
			String rentType = house.getRentTypeName();
			String apartment = house.getApartment();

			// Inflates and looks up the child views only for a new row; a recycled row gets its
			// holder back from the tag.
			if (convertView == null) {
				houseHolder = new HouseViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.fangke_listitem, parent, false);

				houseHolder.housePicIv = (ImageView) convertView
						.findViewById(R.id.fav_pic);
				houseHolder.rentTv = (TextView) convertView
						.findViewById(R.id.fav_rent);
				houseHolder.apartmentTv = (TextView) convertView
						.findViewById(R.id.fav_apart);
				houseHolder.houseDescTv = (TextView) convertView
						.findViewById(R.id.fav_title);
				houseHolder.rentTypeTv = (TextView) convertView
						.findViewById(R.id.fav_renttype);

				convertView.setTag(houseHolder);
			} else {
				houseHolder = (HouseViewHolder) convertView.getTag();
			}

			// Universal Image Loader fills the picture asynchronously, while the text fields below
			// are set at once.
			getImageLoader().displayImage(housePic, houseHolder.housePicIv,
					housePic_options);
			// A rent of "1500" shows as "￥1500"; a null rent or apartment shows as the text "null"
			// after its prefix.
			houseHolder.rentTv.setText("￥" + rent);
			houseHolder.houseDescTv.setText(desc);
			houseHolder.rentTypeTv.setText(rentType);
			houseHolder.apartmentTv.setText("户型：" + apartment);

			return convertView;
		}

		private class HouseViewHolder {
			private ImageView housePicIv;
			private TextView houseDescTv;
			private TextView rentTv;
			private TextView apartmentTv;
			private TextView rentTypeTv;
		}
	}

}
