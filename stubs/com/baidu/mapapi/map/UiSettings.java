// Stand-in for the Baidu map SDK's UiSettings: keeps the gesture switches of a map that has no gestures.
package com.baidu.mapapi.map;

public class UiSettings {
	boolean allGesturesEnabled = true;
	boolean zoomGesturesEnabled = true;

	UiSettings() {
	}

	public void setAllGesturesEnabled(boolean enabled) {
		allGesturesEnabled = enabled;
		zoomGesturesEnabled = enabled;
	}

	public void setZoomGesturesEnabled(boolean enabled) {
		zoomGesturesEnabled = enabled;
	}
}
