/*
 * Holds one facility name, read through getfName; no setter exists here.
 */
package com.fenleren.fangke.bean;

/**
 * 房屋设施
 */
public class HouseFan {
	private String fName;

	public String getfName() {
		return fName;
	}
}
