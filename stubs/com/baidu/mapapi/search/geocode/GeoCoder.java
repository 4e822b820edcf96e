// Stand-in for the Baidu search SDK's GeoCoder: no map service is asked. It knows one city and district, those of
// LocationClient's fix; a point's street is named by its coordinates, an address lies 0-5 km from the fix in a
// direction and distance taken from its text. Answers are posted to the listener on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;

import java.util.Locale;

public class GeoCoder {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void geocode(GeoCodeOption option) {
		BDLocation fix = LocationClient.getFix();
		// The option's city is never read here; the SDK's GeoCoder searches within it.
		int hash = option.address.hashCode();
		double metres = (hash >>> 16) % 5000;
		double angle = Math.toRadians((hash & 0xffff) % 360);
		final GeoCodeResult result = new GeoCodeResult(option.address, new LatLng(
				fix.getLatitude() + metres * Math.cos(angle) / 111320,
				fix.getLongitude() + metres * Math.sin(angle) / (111320 * Math.cos(Math.toRadians(fix.getLatitude())))));
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onGetGeoCodeResult(result);
			}
		});
	}

	public void reverseGeoCode(ReverseGeoCodeOption option) {
		BDLocation fix = LocationClient.getFix();
		// City and district are always the fix's, whatever the point; the SDK names the point's
		// own place.
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(fix.getCity(), fix.getDistrict(), String.format(
				Locale.US, "北纬%.5f东经%.5f", option.location.latitude, option.location.longitude));
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onGetReverseGeoCodeResult(result);
			}
		});
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
	}
}
