/*
 * Serializable list entry for one house, carrying display fields such as title, picture, rent
 * text, layout, owner, distance and unread count, plus coordinates, address and status flags;
 * every setter stores its value as given, with no checks.
 */
package com.fenleren.fangke.bean;

import java.io.Serializable;

/**
 * 房源列表项
 */
public class HouseItem implements Serializable {
	/**
	 * Fixed serialization version; changing it makes previously serialized items fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * rentType value named ENTIRE; it is the only rentType constant defined in this class.
	 */
	public static final int RENT_TYPE_ENTIRE = 1;

	private String id;
	private String title;
	private String picUrl;
	/**
	 * Rent is text here, unlike HouseInfoBean's int, so it may hold formatted values and needs
	 * parsing before arithmetic.
	 */
	private String rent;
	private int rentType;
	/**
	 * Set separately from rentType; nothing here keeps the name matching the code.
	 */
	private String rentTypeName;
	private String apartment;
	private String area;
	private String avatar;
	private String owner;
	/**
	 * Defaults to 0.0 when unset, which is the same value as an item at zero distance.
	 */
	private double distance;
	private int unread;
	private String latitude;
	/**
	 * Field and accessors use the spelling longtitude, so callers must use getLongtitude and
	 * setLongtitude.
	 */
	private String longtitude;
	private String addr;
	/**
	 * Both default to 0 when unset.
	 */
	private int orientation;
	private int onOff;
	private boolean reminder;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public String getRent() {
		return rent;
	}
	public void setRent(String rent) {
		this.rent = rent;
	}
	public int getRentType() {
		return rentType;
	}
	public void setRentType(int rentType) {
		this.rentType = rentType;
	}
	public String getRentTypeName() {
		return rentTypeName;
	}
	public void setRentTypeName(String rentTypeName) {
		this.rentTypeName = rentTypeName;
	}
	public String getApartment() {
		return apartment;
	}
	public void setApartment(String apartment) {
		this.apartment = apartment;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getOwner() {
		return owner;
	}
	public void setOwner(String owner) {
		this.owner = owner;
	}
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public int getUnread() {
		return unread;
	}
	public void setUnread(int unread) {
		this.unread = unread;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongtitude() {
		return longtitude;
	}
	public void setLongtitude(String longtitude) {
		this.longtitude = longtitude;
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public int getOrientation() {
		return orientation;
	}
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}
	public int getOnOff() {
		return onOff;
	}
	public void setOnOff(int onOff) {
		this.onOff = onOff;
	}
	public boolean isReminder() {
		return reminder;
	}
	public void setReminder(boolean reminder) {
		this.reminder = reminder;
	}
}
