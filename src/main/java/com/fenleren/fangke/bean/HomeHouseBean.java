/*
 * Holds one home-page house group's id, group id, title, owner and picture URL; of these, only
 * picUrl can be read back through this class.
 */
package com.fenleren.fangke.bean;

/**
 * 首页房源组
 */
public class HomeHouseBean {
	private String id;
	private String groupId;
	private String title;
	private String owner;
	private String picUrl;

	public void setId(String id) {
		this.id = id;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setOwner(String owner) {
		this.owner = owner;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
}
