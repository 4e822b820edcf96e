// Stand-in for the Baidu location SDK's BDLocation: one fix (bd09ll coordinates and its address), built by whoever
// sets LocationClient's fix; the time is when it was built.
package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final String city;
	private final String district;
	private final String street;
	private final String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());

	public BDLocation(double latitude, double longitude, String city, String district, String street) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.district = district;
		this.street = street;
	}

	/** 161: a network fix. */
	public int getLocType() {
		// Always 161 in this stub, whereas the real SDK's location type varies, for example for a
		// GPS fix or a failure.
		return 161;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getAddrStr() {
		return city + district + street;
	}

	public String getTime() {
		return time;
	}

	public double getAltitude() {
		return 0;
	}
}
