/*
 * Pairs a title with the HouseItem entries listed under it.
 */
package com.fenleren.fangke.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页房源组的房源列表
 */
public class HomeHouseListBean {
	private String title;
	/**
	 * Starts as an empty list, so getHouseItems returns null only after setHouseItems(null).
	 */
	private List<HouseItem> houseItems = new ArrayList<HouseItem>();

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public List<HouseItem> getHouseItems() {
		return houseItems;
	}
	public void setHouseItems(List<HouseItem> houseItems) {
		this.houseItems = houseItems;
	}
}
