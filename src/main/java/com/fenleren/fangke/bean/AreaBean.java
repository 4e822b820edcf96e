/*
 * Holds one area's code, name and list of streets; only the name can be read back through this
 * class, while the code and streets can only be set.
 */
package com.fenleren.fangke.bean;

import java.util.List;

/**
 * 区域
 */
public class AreaBean {
	private String areaCode;
	private String areaName;
	private List<StreetBean> streets;

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}
	public String getAreaName() {
		return areaName;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	public void setStreets(List<StreetBean> streets) {
		this.streets = streets;
	}
}
