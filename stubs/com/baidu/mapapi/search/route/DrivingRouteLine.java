// Stand-in for the Baidu search SDK's DrivingRouteLine: one driving route, of which only the length is kept.
package com.baidu.mapapi.search.route;

public class DrivingRouteLine {
	private final int distance;

	DrivingRouteLine(int distance) {
		this.distance = distance;
	}

	/** In metres. */
	public int getDistance() {
		return distance;
	}
}
