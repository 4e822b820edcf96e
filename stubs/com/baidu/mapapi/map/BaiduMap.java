// Stand-in for the Baidu map SDK's BaiduMap: draws nothing; keeps the map status (centre never null, Shenzhen at
// first), the overlays, the my-location data and the listeners, and tells the status listener of each status change
// (start, change, finish) and the loaded callback once, posted on the main thread.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	final Handler handler = new Handler(Looper.getMainLooper());
	private MapStatus mapStatus = new MapStatus(new LatLng(22.545616, 114.069678), 12);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final UiSettings uiSettings = new UiSettings();
	boolean myLocationEnabled;
	private MyLocationData locationData;
	private OnMapStatusChangeListener statusListener;
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	BaiduMap() {
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
	}

	public MyLocationData getLocationData() {
		return locationData;
	}

	public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Runs on the next main-loop turn, whether or not anything is loaded; the real map
				// waits for rendering.
				callback.onMapLoaded();
			}
		});
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		// Stored only: nothing here calls the click or marker listeners, unlike the real map,
		// which calls them on taps.
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public void setMapStatus(MapStatusUpdate update) {
		animateMapStatus(update);
	}

	/** Moves at once, like setMapStatus: the update keeps the current target or zoom where it names none. */
	public void animateMapStatus(MapStatusUpdate update) {
		final MapStatus status = new MapStatus(update.target != null ? update.target : mapStatus.target,
				Float.isNaN(update.zoom) ? mapStatus.zoom : update.zoom);
		mapStatus = status;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (statusListener != null) {
					// One call of each, all with the final status, unlike the real map's steps
					// during an animation.
					statusListener.onMapStatusChangeStart(status);
					statusListener.onMapStatusChange(status);
					statusListener.onMapStatusChangeFinish(status);
				}
			}
		});
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlays.add(overlay);
		return overlay;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void clear() {
		overlays.clear();
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}
}
