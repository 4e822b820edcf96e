/*
 * Extends HouseItem with the full details of a rental listing: room counts, location, nearby
 * amenities, feature tags, facilities, photos and related listings. Two static lookup tables map
 * feature and facility text to drawable ids, filled once when the class loads. The apartment,
 * unread and reminder accessors override the parent's with this class's own fields. All other
 * members are plain getters and setters, with no checks or conversion.
 */
package com.fenleren.fangke.bean;

import com.fenleren.fangke.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HouseDetail extends HouseItem {
	/**
	 * Pins the serialization version to 1, so adding fields does not by itself change it; when
	 * older data is read, the new fields get their default values.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The static block fills only labelMap and facilityMap, so this map stays empty unless other
	 * code fills it.
	 */
	public static Map<Integer, String> statusMap = new HashMap<Integer, String>();
	/**
	 * Also left empty by the static block.
	 */
	public static Map<Integer, String> postMap = new HashMap<Integer, String>();
	/**
	 * Lookup is by exact string; a key that is not present returns null, and unboxing that null to
	 * int throws NullPointerException.
	 */
	public static Map<String, Integer> labelMap = new HashMap<String, Integer>();
	/**
	 * Same exact-match rule as labelMap; the two maps are independent.
	 */
	public static Map<String, Integer> facilityMap = new HashMap<String, Integer>();

	static {
		// Several keys share one drawable; for example, the first, sixth and seventh entries all
		// map to f_tv. A repeated key would replace the earlier entry.
		labelMap.put("房子坐北朝南", R.drawable.f_tv);
		labelMap.put("光线通透", R.drawable.f_wifi);
		labelMap.put("四季阳光", R.drawable.f_kitchen);
		labelMap.put("有露台", R.drawable.f_jiaju);
		labelMap.put("低层楼梯公寓", R.drawable.f_bed);
		labelMap.put("高层电梯公寓", R.drawable.f_tv);
		labelMap.put("周边安静", R.drawable.f_tv);
		labelMap.put("小区游泳池", R.drawable.f_wifi);
		labelMap.put("附近有运动场馆", R.drawable.f_bed);
		labelMap.put("小区停车场", R.drawable.f_jiaju);
		labelMap.put("无障碍设施", R.drawable.f_wifi);

		// Fifteen facility names are mapped, with drawables reused, so an icon alone does not
		// identify a facility.
		facilityMap.put("沙发", R.drawable.f_tv);
		facilityMap.put("电视", R.drawable.f_wifi);
		facilityMap.put("床", R.drawable.f_bed);
		facilityMap.put("空调", R.drawable.f_jiaju);
		facilityMap.put("洗衣机", R.drawable.f_kitchen);
		facilityMap.put("家具", R.drawable.f_wifi);
		facilityMap.put("网络", R.drawable.f_tv);
		facilityMap.put("厨卫", R.drawable.f_wifi);
		facilityMap.put("保安", R.drawable.f_jiaju);
		facilityMap.put("物业", R.drawable.f_wifi);
		facilityMap.put("衣柜", R.drawable.f_tv);
		facilityMap.put("冰箱", R.drawable.f_wifi);
		facilityMap.put("门禁", R.drawable.f_jiaju);
		facilityMap.put("热水器", R.drawable.f_bed);
		facilityMap.put("其他", R.drawable.f_bed);

	}

	private int hall;
	private int room;
	private int toilet;
	private int beds;
	private int personNum;
	private String apartment;
	private int unread;
	private String roomType;// 整租、合租、主卧
	private int fans;
	private String status;

	/**
	 * lat and lon default to 0.0 when unset, which cannot be told apart from a real coordinate of
	 * zero.
	 */
	private double lat;// 纬度
	private double lon;// 经度
	private List<String> houseDescs;// 特色标签

	private String appt_week;// 周1/周日
	private String appt_time;// 上午 白天 晚上
	private String superMarket;
	private String hospital;
	private String restaurant;
	private String bus;
	private String subway;
	/**
	 * Both this string and housingFacilitiesList are stored; neither is derived from the other
	 * here, so they can disagree.
	 */
	private String housingFacilities;

	private List<String> housingFacilitiesList;

	private String term;// 租期:年 半年 季 短期
	private String profession;// 租客职业
	private String userName;
	private List<String> photo_urls;
	/**
	 * Stored as strings; nothing here parses or orders them.
	 */
	private List<String> dateTime;
	
	/**
	 * Nested HouseDetail objects; each can hold its own list, so the structure can be deep.
	 */
	private List<HouseDetail> housesInCommon;

	/**
	 * The setter is setFav and the getter isFav, following the boolean bean naming style.
	 */
	private boolean isFav;
	private boolean isReminder;
	
	/**
	 * Kept as an int rather than a boolean; no value range is enforced here.
	 */
	private int isShow;

	private String rentCategoryStr;// name of rent category that house belongs

	public List<HouseDetail> getHousesInCommon() {
		return housesInCommon;
	}

	public void setHousesInCommon(List<HouseDetail> housesInCommon) {
		this.housesInCommon = housesInCommon;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public List<String> getDateTime() {
		return dateTime;
	}

	public void setDateTime(List<String> dateTime) {
		this.dateTime = dateTime;
	}

	public List<String> getHousingFacilitiesList() {
		return housingFacilitiesList;
	}

	public void setHousingFacilitiesList(List<String> housingFacilitiesList) {
		this.housingFacilitiesList = housingFacilitiesList;
	}

	public String getRentCategoryStr() {
		return rentCategoryStr;
	}

	public void setRentCategoryStr(String rentCategoryStr) {
		this.rentCategoryStr = rentCategoryStr;
	}

	public int getHall() {
		return hall;
	}

	public void setHall(int hall) {
		this.hall = hall;
	}

	public int getRoom() {
		return room;
	}

	public void setRoom(int room) {
		this.room = room;
	}

	public int getToilet() {
		return toilet;
	}

	public void setToilet(int toilet) {
		this.toilet = toilet;
	}

	public int getBeds() {
		return beds;
	}

	public void setBeds(int beds) {
		this.beds = beds;
	}

	public int getPersonNum() {
		return personNum;
	}

	public void setPersonNum(int personNum) {
		this.personNum = personNum;
	}

	/**
	 * Because of dynamic dispatch, calls made through a HouseItem reference also read this class's
	 * own field.
	 */
	@Override
	public String getApartment() {
		return apartment;
	}

	@Override
	public void setApartment(String apartment) {
		this.apartment = apartment;
	}

	@Override
	public int getUnread() {
		return unread;
	}

	/**
	 * Writes this class's own unread field, which is paired with the overriding getter above.
	 */
	@Override
	public void setUnread(int unread) {
		this.unread = unread;
	}

	public String getRoomType() {
		return roomType;
	}

	public void setRoomType(String roomType) {
		this.roomType = roomType;
	}

	public int getFans() {
		return fans;
	}

	public void setFans(int fans) {
		this.fans = fans;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public List<String> getHouseDescs() {
		return houseDescs;
	}

	public void setHouseDescs(List<String> houseDescs) {
		this.houseDescs = houseDescs;
	}

	public String getAppt_week() {
		return appt_week;
	}

	public void setAppt_week(String appt_week) {
		this.appt_week = appt_week;
	}

	public String getAppt_time() {
		return appt_time;
	}

	public void setAppt_time(String appt_time) {
		this.appt_time = appt_time;
	}

	public String getSuperMarket() {
		return superMarket;
	}

	public void setSuperMarket(String superMarket) {
		this.superMarket = superMarket;
	}

	public String getHospital() {
		return hospital;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	public String getRestaurant() {
		return restaurant;
	}

	public void setRestaurant(String restaurant) {
		this.restaurant = restaurant;
	}

	public String getBus() {
		return bus;
	}

	public void setBus(String bus) {
		this.bus = bus;
	}

	public String getSubway() {
		return subway;
	}

	public void setSubway(String subway) {
		this.subway = subway;
	}

	public String getHousingFacilities() {
		return housingFacilities;
	}

	public void setHousingFacilities(String housingFacilities) {
		this.housingFacilities = housingFacilities;
	}

	public String getTerm() {
		return term;
	}

	public void setTerm(String term) {
		this.term = term;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public List<String> getPhoto_urls() {
		return photo_urls;
	}

	public void setPhoto_urls(List<String> photo_urls) {
		this.photo_urls = photo_urls;
	}

	public boolean isFav() {
		return isFav;
	}

	public void setFav(boolean isFav) {
		this.isFav = isFav;
	}

	@Override
	public boolean isReminder() {
		return isReminder;
	}

	/**
	 * Overrides the parent's setter, so setting a reminder flag on a HouseDetail goes to this
	 * field.
	 */
	@Override
	public void setReminder(boolean isReminder) {
		this.isReminder = isReminder;
	}

	public int getIsShow() {
		return isShow;
	}

	public void setIsShow(int isShow) {
		this.isShow = isShow;
	}

}
