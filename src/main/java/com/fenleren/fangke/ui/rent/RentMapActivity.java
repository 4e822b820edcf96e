/*
 * Lets the user pick a house location by dragging the map: the location client keeps the
 * my-location marker updated and centres the map on the first fix, and each finished drag
 * reverse-geocodes the map centre into city, district and street. The edit button opens
 * RentWriteAddressActivity for typed entry, and its result replaces those three fields. The back
 * button acts as confirm: it requires all three to be non-empty, writes them and the coordinates
 * into the HouseInfoBean received as "houseKey", and returns that bean with RESULT_OK.
 */
package com.fenleren.fangke.ui.rent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.HouseInfoBean;
import com.fenleren.fangke.ui.BaseActivity;
import com.fenleren.fangke.util.LogUtil;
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
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

public class RentMapActivity extends BaseActivity implements
        BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener,
        OnGetGeoCoderResultListener {
    private static final String TAG = "RentMapActivity";
    public MyLocationListenner myListener = new MyLocationListenner();
    private BaiduMap mBaiduMap;
    LocationClient mLocClient;
    private Button backBtn;
    private Button nextBtn;
    private TextView tipTxt;
    private TextView infoTxt;
    private LinearLayout infoTxtLayout;
    private RelativeLayout editBtn;
    private MapView mMapView;
    /**
     * Updated only by onMapStatusChangeFinish; both stay 0.0 until a drag ends, and an address
     * typed in the edit screen does not change them.
     */
    private double longitude;
    private double latitude;
    /**
     * These start empty, so the back button refuses to return until a reverse geocode or the edit
     * screen has filled all three.
     */
    private String city = "";
    private String area = "";
    private String street = "";
    /**
     * Cleared on the first location fix so only that fix recentres the map; later fixes just move
     * the marker.
     */
    boolean isFirstLoc = true;
    private GeoCoder gc;
    private HouseInfoBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rent_map);
        bean = (HouseInfoBean) getIntent().getSerializableExtra("houseKey");
        initMapView();
        nextBtn = (Button) findViewById(R.id.nextBtn);
        tipTxt = (TextView) findViewById(R.id.tipTxt);
        infoTxtLayout = (LinearLayout) findViewById(R.id.infoLayout);
        infoTxt = (TextView) findViewById(R.id.infoTxt);
        // An empty listener still makes the layout clickable, so taps on it are consumed instead
        // of passing through to the map.
        infoTxtLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        backBtn = (Button) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the three address parts are required; the coordinates are taken as they
                // stand.
                if (city.length() == 0 || area.length() == 0 || street.length() == 0) {
                    Toast.makeText(RentMapActivity.this, "请先在地图上选择或房屋位置",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // Coordinates are stored as strings through concatenation, so for example 39.9
                // becomes "39.9".
                bean.setLatitude(latitude + "");
                bean.setLongitude(longitude + "");
                bean.setCity(city);
                bean.setArea(area);
                bean.setStreet(street);
                Intent intent = new Intent();
                intent.putExtra("houseKey", bean);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        editBtn = (RelativeLayout) findViewById(R.id.edit);
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RentMapActivity.this,
                        RentWriteAddressActivity.class);
                intent.putExtra("houseKey", bean);
                // Request code 10001 is the code onActivityResult matches on.
                startActivityForResult(intent, 10001);
            }
        });
    }

    private void initMapView() {
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        // Turns GPS on, asks for bd09ll coordinates, requests a fix every 1000 ms and asks for
        // full address information.
        option.setOpenGps(true);
        option.setCoorType("bd09ll");// 设置坐标类型
        option.setScanSpan(1000);
        option.setAddrType("all");
        mLocClient.setLocOption(option);
        mLocClient.start();
        // The geocoder and both map callbacks are registered on this activity, so their results
        // arrive in the onGet and onMapStatus methods below.
        gc = GeoCoder.newInstance();
        gc.setOnGetGeoCodeResultListener(this);
        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.setOnMapStatusChangeListener(this);
    }

    @Override
    public void onMapLoaded() {
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        // status.target is the map centre after the gesture; it becomes the candidate house
        // position and is sent for reverse geocoding.
        LatLng ptCenter = status.target;
        latitude = ptCenter.latitude;
        longitude = ptCenter.longitude;
        LogUtil.e(TAG, "拖动结束--->经度：" + longitude);
        LogUtil.e(TAG, "拖动结束--->纬度：" + latitude);
        gc.reverseGeoCode(new ReverseGeoCodeOption()
                .location(new LatLng(latitude, longitude)));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 退出时销毁定位
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        gc.destroy();
        mMapView.onDestroy();
        mMapView = null;
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {
        /**
         * Called for each fix, about once a second while the client is running.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            int locType = location.getLocType();
            LogUtil.e(TAG, "locType: " + locType);
            // Accuracy and direction are fixed values; only the coordinates come from the fix.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(0)
                    .direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();
            mBaiduMap.setMyLocationData(locData);
            if (isFirstLoc) {
                isFirstLoc = false;
                // 第一次定位地图中心定位
                LatLng latLng = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
                mBaiduMap.animateMapStatus(msu);
            }
        }

        @Override
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        if (result != null) {
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            }
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // On failure the previous city, area and street are kept, and the tip text is shown again.
        if (result == null
                || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(RentMapActivity.this, "获取位置信息失败",
                    Toast.LENGTH_SHORT).show();
            tipTxt.setVisibility(View.VISIBLE);
            return;
        }
        tipTxt.setVisibility(View.GONE);
        String address = result.getAddress();
        infoTxt.setText(address);
        ReverseGeoCodeResult.AddressComponent appCom = result.getAddressDetail();
        // Only the three address parts are stored; the full address string is only displayed.
        city = appCom.city;
        area = appCom.district;
        street = appCom.street;
        LogUtil.e(TAG, "onGetReverseGeoCodeResult address：" + address
                + ", city: " + city + ", area: " + area + ", street: " + street);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled edit screen is ignored; a RESULT_OK reply must carry an intent with the bean
        // under houseKey.
        if (requestCode == 10001
                && resultCode == Activity.RESULT_OK) {
            HouseInfoBean houseBean = (HouseInfoBean) data
                    .getSerializableExtra("houseKey");
            city = houseBean.getCity();
            area = houseBean.getArea();
            street = houseBean.getStreet();
            // The parts are joined with no separator, so city A, area B and street C are shown as
            // ABC.
            infoTxt.setText(city + area + street);
            tipTxt.setVisibility(View.GONE);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
