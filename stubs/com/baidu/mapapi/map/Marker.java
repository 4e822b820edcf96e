// Stand-in for the Baidu map SDK's Marker: a point overlay kept on a BaiduMap with its icon, z-index, drag flag
// and title.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	final LatLng position;
	final BitmapDescriptor icon;
	final int zIndex;
	final boolean draggable;
	private final String title;

	Marker(LatLng position, BitmapDescriptor icon, int zIndex, boolean draggable, String title) {
		this.position = position;
		this.icon = icon;
		this.zIndex = zIndex;
		this.draggable = draggable;
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
