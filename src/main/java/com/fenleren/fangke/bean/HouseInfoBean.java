/*
 * Serializable holder for the house details gathered while publishing, passed from screen to
 * screen. Most fields have a plain getter and setter; houseDescRecord can only be set, and
 * areaCode and cityCode can only be read. The list and array fields start empty rather than null,
 * so readers can iterate before any setter runs. Setters keep the caller's own list or array, so
 * later changes by the caller show through.
 */
package com.fenleren.fangke.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布房源时在各页面间传递的房源信息
 */
public class HouseInfoBean implements Serializable {
	/**
	 * Fixed serialization version; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String houseId;
	private String phoneNum;
	private String token;
	private int rentType;
	private String title;
	/**
	 * A whole number, so fractional rents cannot be stored here.
	 */
	private int rent;
	/**
	 * Numeric category kept beside rentCategoryStr; the two are set separately and nothing here
	 * keeps them matching.
	 */
	private int rent_category;
	private String rentCategoryStr;
	/**
	 * These counts default to 0 when never set, which readers cannot tell apart from an explicit
	 * 0.
	 */
	private int room;
	private int hall;
	private int toilet;
	private int bed;
	private int personNum;
	private int houseSize;
	private List<String> photos = new ArrayList<String>();
	/**
	 * Five fixed image slots kept apart from photos; nothing here links the two.
	 */
	private String imageUri1;
	private String imageUri2;
	private String imageUri3;
	private String imageUri4;
	private String imageUri5;
	private String housingFacilities;
	/**
	 * Starts empty like photos, so a fresh bean has no contact times rather than null.
	 */
	private List<String> contactTime = new ArrayList<String>();
	/**
	 * Zero-length array, so getHouseDesc().length is 0 on a fresh bean; setHouseDesc(null) removes
	 * that guarantee.
	 */
	private String[] houseDesc = new String[0];
	private String houseDescRecord;
	private String city;
	private String area;
	private String street;
	private String block;
	/**
	 * No setter in this class, so a fresh instance returns null for both codes.
	 */
	private String areaCode;
	private String cityCode;
	/**
	 * Coordinates are text here, unlike MapInfoBean's doubles, so they must be parsed before any
	 * arithmetic.
	 */
	private String latitude;
	private String longitude;

	public String getHouseId() {
		return houseId;
	}
	public void setHouseId(String houseId) {
		this.houseId = houseId;
	}
	public String getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public int getRentType() {
		return rentType;
	}
	public void setRentType(int rentType) {
		this.rentType = rentType;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getRent() {
		return rent;
	}
	public void setRent(int rent) {
		this.rent = rent;
	}
	public int getRent_category() {
		return rent_category;
	}
	public void setRent_category(int rent_category) {
		this.rent_category = rent_category;
	}
	public String getRentCategoryStr() {
		return rentCategoryStr;
	}
	public void setRentCategoryStr(String rentCategoryStr) {
		this.rentCategoryStr = rentCategoryStr;
	}
	public int getRoom() {
		return room;
	}
	public void setRoom(int room) {
		this.room = room;
	}
	public int getHall() {
		return hall;
	}
	public void setHall(int hall) {
		this.hall = hall;
	}
	public int getToilet() {
		return toilet;
	}
	public void setToilet(int toilet) {
		this.toilet = toilet;
	}
	public int getBed() {
		return bed;
	}
	public void setBed(int bed) {
		this.bed = bed;
	}
	public int getPersonNum() {
		return personNum;
	}
	public void setPersonNum(int personNum) {
		this.personNum = personNum;
	}
	public int getHouseSize() {
		return houseSize;
	}
	public void setHouseSize(int houseSize) {
		this.houseSize = houseSize;
	}
	public List<String> getPhotos() {
		return photos;
	}
	public void setPhotos(List<String> photos) {
		this.photos = photos;
	}
	public String getImageUri1() {
		return imageUri1;
	}
	public void setImageUri1(String imageUri1) {
		this.imageUri1 = imageUri1;
	}
	public String getImageUri2() {
		return imageUri2;
	}
	public void setImageUri2(String imageUri2) {
		this.imageUri2 = imageUri2;
	}
	public String getImageUri3() {
		return imageUri3;
	}
	public void setImageUri3(String imageUri3) {
		this.imageUri3 = imageUri3;
	}
	public String getImageUri4() {
		return imageUri4;
	}
	public void setImageUri4(String imageUri4) {
		this.imageUri4 = imageUri4;
	}
	public String getImageUri5() {
		return imageUri5;
	}
	public void setImageUri5(String imageUri5) {
		this.imageUri5 = imageUri5;
	}
	public String getHousingFacilities() {
		return housingFacilities;
	}
	public void setHousingFacilities(String housingFacilities) {
		this.housingFacilities = housingFacilities;
	}
	public List<String> getContactTime() {
		return contactTime;
	}
	public void setContactTime(List<String> contactTime) {
		this.contactTime = contactTime;
	}
	public String[] getHouseDesc() {
		return houseDesc;
	}
	public void setHouseDesc(String[] houseDesc) {
		this.houseDesc = houseDesc;
	}
	public void setHouseDescRecord(String houseDescRecord) {
		this.houseDescRecord = houseDescRecord;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getStreet() {
		return street;
	}
	public void setStreet(String street) {
		this.street = street;
	}
	public String getBlock() {
		return block;
	}
	public void setBlock(String block) {
		this.block = block;
	}
	public String getAreaCode() {
		return areaCode;
	}
	public String getCityCode() {
		return cityCode;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
