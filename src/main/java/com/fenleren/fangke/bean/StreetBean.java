/*
 * Holds a street code and name; both can be set but neither can be read through this class.
 */
package com.fenleren.fangke.bean;

/**
 * 街道
 */
public class StreetBean {
	private String streetCode;
	private String streetName;

	public void setStreetCode(String streetCode) {
		this.streetCode = streetCode;
	}
	public void setStreetName(String streetName) {
		this.streetName = streetName;
	}
}
