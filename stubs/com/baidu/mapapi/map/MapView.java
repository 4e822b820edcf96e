// Stand-in for the Baidu map SDK's MapView: an empty FrameLayout that layouts can hold; it draws no map and owns one
// BaiduMap; onDestroy drops the map's callbacks not yet delivered.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Does nothing here; the SDK's MapView resumes drawing the map.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.handler.removeCallbacksAndMessages(null);
	}
}
