/*
 * Holds every field of a house-publishing request: account token and number, rent type and amount,
 * room photos, city and area names and codes, address parts, coordinates, nearby services,
 * facilities, tenant preferences and appointment times. It has getters only, so values stay null
 * or 0, and lists stay empty, unless something outside this class fills them.
 */
package com.fenleren.fangke.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布房源
 */
public class RentBean {
	private String token;
	private String accountNumber;
	private int rentType;
	private String title;
	private int houseType;
	/**
	 * Rent amount is text here, unlike HouseInfoBean's int rent.
	 */
	private String rentMoney;
	/**
	 * Starts empty, as do houseFans and nearPlace, so their getters never return null.
	 */
	private List<RoomPhotoBean> rooms = new ArrayList<RoomPhotoBean>();
	private String cityName;
	private String cityCode;
	private String areaName;
	private String areaCode;
	private String bizCircle;
	private String street;
	private String village;
	private String houseNumber;
	/**
	 * Spelled longtitude as in HouseItem; both coordinates are strings.
	 */
	private String longtitude;
	private String latitude;
	private String supermarket;
	private String hospital;
	private String restaurant;
	private String bus;
	private String subway;
	private List<HouseFan> houseFans = new ArrayList<HouseFan>();
	private String profession;
	private String term;
	/**
	 * The underscored names carry through to getAppt_week and getAppt_time.
	 */
	private String appt_week;
	private String appt_time;
	private List<String> nearPlace = new ArrayList<String>();

	public String getToken() {
		return token;
	}
	public String getAccountNumber() {
		return accountNumber;
	}
	public int getRentType() {
		return rentType;
	}
	public String getTitle() {
		return title;
	}
	public int getHouseType() {
		return houseType;
	}
	public String getRentMoney() {
		return rentMoney;
	}
	public List<RoomPhotoBean> getRooms() {
		return rooms;
	}
	public String getCityName() {
		return cityName;
	}
	public String getCityCode() {
		return cityCode;
	}
	public String getAreaName() {
		return areaName;
	}
	public String getAreaCode() {
		return areaCode;
	}
	public String getBizCircle() {
		return bizCircle;
	}
	public String getStreet() {
		return street;
	}
	public String getVillage() {
		return village;
	}
	public String getHouseNumber() {
		return houseNumber;
	}
	public String getLongtitude() {
		return longtitude;
	}
	public String getLatitude() {
		return latitude;
	}
	public String getSupermarket() {
		return supermarket;
	}
	public String getHospital() {
		return hospital;
	}
	public String getRestaurant() {
		return restaurant;
	}
	public String getBus() {
		return bus;
	}
	public String getSubway() {
		return subway;
	}
	public List<HouseFan> getHouseFans() {
		return houseFans;
	}
	public String getProfession() {
		return profession;
	}
	public String getTerm() {
		return term;
	}
	public String getAppt_week() {
		return appt_week;
	}
	public String getAppt_time() {
		return appt_time;
	}
	public List<String> getNearPlace() {
		return nearPlace;
	}
}
