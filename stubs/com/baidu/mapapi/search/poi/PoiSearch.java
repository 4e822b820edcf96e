// Stand-in for the Baidu search SDK's PoiSearch: no map service is asked. A nearby search finds pageCapacity places
// named after the keyword, spread around the point within the radius, in the city of LocationClient's fix, each
// addressed by its coordinates. Answers are posted to the listener on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PoiSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public void searchNearby(PoiNearbySearchOption option) {
		List<PoiInfo> pois = new ArrayList<PoiInfo>();
		// Always yields exactly pageCapacity made-up places; the SDK's search returns only real
		// matches, possibly none, and then sets an error code.
		for (int i = 0; i < option.pageCapacity; i++) {
			double metres = option.radius * (i + 1.0) / (option.pageCapacity + 1);
			double angle = 2 * Math.PI * i / option.pageCapacity;
			PoiInfo poi = new PoiInfo();
			poi.name = option.keyword + (i + 1);
			poi.city = LocationClient.getFix().getCity();
			poi.location = new LatLng(option.location.latitude + metres * Math.cos(angle) / 111320,
					option.location.longitude + metres * Math.sin(angle)
							/ (111320 * Math.cos(Math.toRadians(option.location.latitude))));
			poi.address = String.format(Locale.US, "北纬%.5f东经%.5f", poi.location.latitude, poi.location.longitude);
			pois.add(poi);
		}
		final PoiResult result = new PoiResult(pois);
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onGetPoiResult(result);
			}
		});
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
	}
}
