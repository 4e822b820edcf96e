// Stand-in for the Baidu map SDK's MapPoi: a named place on the map, as a map click would report it.
package com.baidu.mapapi.map;

public class MapPoi {
	private final String name;

	MapPoi(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
