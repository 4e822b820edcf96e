/*
 * Serializable place record with name, city, address and coordinates. Latitude and longitude are
 * doubles defaulting to 0.0, so an unset place reads as a real point at 0,0 rather than as
 * missing.
 */
package com.fenleren.fangke.bean;

import java.io.Serializable;

/**
 * 地点
 */
public class MapInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String city;
	private String address;
	private double latitude;
	private double longitude;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
