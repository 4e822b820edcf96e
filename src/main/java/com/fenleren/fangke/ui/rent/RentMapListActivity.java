/*
 * Lets the user type a place name, shows Baidu suggestions for it and returns the chosen one with
 * its coordinates. Each text change asks SuggestionSearch for matches in the city passed in by the
 * caller. The suggestion listener rebuilds infos and the list adapter. A tap stores that row in
 * bean and geocodes it. The geocode listener writes latitude and longitude into the same bean and
 * hands it back under "MapInfo" with RESULT_OK. The field bean is what links the tap to the
 * asynchronous geocode result.
 */
package com.fenleren.fangke.ui.rent;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.MapInfoBean;
import com.fenleren.fangke.ui.BaseActivity;
import com.fenleren.fangke.util.LogUtil;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;

import java.util.ArrayList;
import java.util.List;

public class RentMapListActivity extends BaseActivity {
	private static final String TAG = "RentMapListActivity";
	/**
	 * Replaced by a new list on each suggestion result, together with a new adapter, so click
	 * positions index the list that is currently shown.
	 */
	private List<MapInfoBean> infos = new ArrayList<MapInfoBean>();
	private ListView listView;
	private EditText infoTxt;
	private SuggestionSearch mSuggestionSearch;
	private GeoCoder mSearch;
	private String city;
	/**
	 * The row tapped last; the geocode callback fills in its coordinates and returns it.
	 */
	private MapInfoBean bean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rent_map_list);
		// Limits suggestion requests to this city; the geocode request uses the city stored in the
		// tapped row instead.
		city = getIntent().getStringExtra("city");
		initViews();
	}
	
	private void initViews(){
		infoTxt = (EditText)findViewById(R.id.infoTxt);
		listView = (ListView)findViewById(R.id.listView);
		infoTxt.addTextChangedListener(infoTxtWatcher);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// In this list a row's address holds the suggestion's district and its name holds
				// the suggestion key.
				bean = infos.get(position);
				String city = bean.getCity();
				String area = bean.getAddress();
				String street = bean.getName();
				// With city "A", district "B" and key "C", the geocoder is asked for "ABC" within
				// city "A".
				String key = city + area + street;
				showLoadingDialog("正在获取经纬度信息...");
				// The result arrives later in geoCoderListener, which closes the loading dialog.
				mSearch.geocode(new GeoCodeOption().city(city).address(key));
			}
			
		});
		//初始化建议搜索模块，注册建议搜索事件监听
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch
				.setOnGetSuggestionResultListener(listener);
		
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(geoCoderListener);
	}
	
	private TextWatcher infoTxtWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// A request goes out on every edit, including when the field is cleared.
			String info = s.toString();
			mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
					.keyword(info).city(city));
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private OnGetSuggestionResultListener listener = new OnGetSuggestionResultListener() {
		public void onGetSuggestionResult(SuggestionResult res) {
			// A missing result or suggestion list leaves the previous rows and adapter on screen.
			if (res == null || res.getAllSuggestions() == null) {
				return;
			}
			List<SuggestionResult.SuggestionInfo> sugs = res.getAllSuggestions();
			// A fresh list, not a cleared one, so the adapter built below owns exactly this
			// result.
			infos = new ArrayList<MapInfoBean>();
			for (int i = 0; i < sugs.size(); i++) {
				SuggestionResult.SuggestionInfo info = sugs.get(i);
				String name = info.key;
				String city = info.city;
				String address = info.district;
				LogUtil.e(TAG, "key: " + name + ", city: " + city + ", district: " + info.district);
				MapInfoBean bean = new MapInfoBean();
				bean.setName( name);
				bean.setCity( city);
				bean.setAddress( address);
				infos.add(bean);
			}
			MapInfoListAdapter adapter = new MapInfoListAdapter(RentMapListActivity.this, infos);
			listView.setAdapter(adapter);
		}
	};
	
	private OnGetGeoCoderResultListener geoCoderListener = new OnGetGeoCoderResultListener() {
		public void onGetGeoCodeResult(GeoCodeResult result) {
			// Closed before the checks so that the dialog also goes away on failure.
			dismissLoadingDialog();
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				showToast("无法获得经纬度信息，请确认网络畅通。");
				return;
			}
			String address = result.getAddress();
			LatLng ll = result.getLocation();
			// A result without an error can still have no location; the user is then asked for
			// more detail and the screen stays open.
			if(ll != null){
				LogUtil.e(TAG, "---OnGetGeoCoderResultListener " + "address: " + address + ", ll.lat: " + ll.latitude + ", ll.log: " + ll.longitude);
				bean.setLatitude(ll.latitude);
				bean.setLongitude(ll.longitude);
				Intent intent = new Intent();
				// Read back with getSerializableExtra("MapInfo") by the map screen that started
				// this one.
				intent.putExtra("MapInfo", bean);
				setResult(RESULT_OK, intent);
				RentMapListActivity.this.finish();
			}else{
				showToast("无法获得详细地址，请提供更详细的信息。");
				return;
			}
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				return;
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases both search objects created in initViews.
		mSuggestionSearch.destroy();
		mSearch.destroy();
	}
}
