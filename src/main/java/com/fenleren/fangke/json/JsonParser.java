/*
 * Turns JSON response text into the app's bean objects: house lists, trucks, contact phone
 * numbers, a user profile and one detailed house record. Every method is static and shares no
 * state. Each creates its result object before parsing and fills it in field by field using
 * org.json's lenient opt* getters, so absent keys fall back to defaults instead of failing. Most
 * methods catch JSONException, print it and return whatever was built so far. parseHouseDetail
 * instead rethrows it to the caller.
 */
package com.fenleren.fangke.json;

import com.fenleren.fangke.bean.HomeHouseBean;
import com.fenleren.fangke.bean.HomeHouseListBean;
import com.fenleren.fangke.bean.HouseDetail;
import com.fenleren.fangke.bean.HouseItem;
import com.fenleren.fangke.bean.PhoneBean;
import com.fenleren.fangke.bean.Truck;
import com.fenleren.fangke.bean.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

	/**
	 * Reads the top-level "list" array and maps each element's phoneNum, photo, groupId, title and
	 * houseId onto a HomeHouseBean, keeping array order. Input with no "list" array gives an empty
	 * list, and unparseable text gives an empty list after the stack trace prints.
	 */
	public static List<HomeHouseBean> parseHomeHouseList(String json) {
		List<HomeHouseBean> houses = new ArrayList<HomeHouseBean>();
		try {
			JSONObject job = new JSONObject(json);
			JSONArray joa = job.optJSONArray("list");
			// optJSONArray returns null when "list" is missing or is not an array, so the null
			// test in the loop condition makes that case run zero passes.
			for (int i = 0;joa != null && i<joa.length();i++) {
				// The cast assumes every element is an object. The catch below handles only
				// JSONException, so a ClassCastException from a non-object element reaches the
				// caller.
				JSONObject subJob = (JSONObject) joa.opt(i);
				String owner = subJob.optString("phoneNum");
				String picUrl = subJob.optString("photo");
				String groupId = subJob.optString("groupId");
				String desc = subJob.optString("title");
				String houseId = subJob.optString("houseId");
				HomeHouseBean house = new HomeHouseBean();
				house.setId(houseId);
				house.setGroupId(groupId);
				house.setTitle(desc);
				house.setOwner(owner);
				house.setPicUrl(picUrl);
				houses.add(house);
			}
			return houses;
		} catch (JSONException e) {
			// Only the JSONObject constructor can throw here, so on this path the list is still
			// empty.
			e.printStackTrace();
		}
		return houses;
	}

	/**
	 * Maps each "list" element to a Truck. The vehicle fields use opt* defaults, but ratePerKm is
	 * read with a throwing getter.
	 */
	public static List<Truck> parseTrucks(String json) {
		List<Truck> trucks = new ArrayList<Truck>();
		try {
			JSONObject job = new JSONObject(json);
			JSONArray joa = job.optJSONArray("list");
			for (int i = 0;joa != null && i<joa.length();i++) {
				JSONObject subJob = (JSONObject) joa.opt(i);
				String id = subJob.optString("id");
				String name = subJob.optString("vehicleName");
				String desc = subJob.optString("vehicleDesc");
				// optInt gives 0 for a missing or non-numeric initRate, initDistance or
				// vehicleSize, so the truck gets a zero starting price, distance or type rather
				// than an error.
				int initRate = subJob.optInt("initRate");
				int initDistance = subJob.optInt("initDistance");
				int type = subJob.optInt("vehicleSize");
				// getDouble throws JSONException when ratePerKm is absent or not numeric. That
				// ends the loop, and the caller gets only the trucks added before the failing
				// element. For example, if element 2 of 3 lacks the key, the result holds one
				// truck.
				double rate = subJob.getDouble("ratePerKm");
				Truck truck = new Truck();
				truck.setId(id);
				truck.setDesc(desc);
				truck.setInitDistance(initDistance);
				truck.setInitPrice(initRate);
				truck.setName(name);
				truck.setType(type);
				truck.setRatePerKm(rate);
				trucks.add(truck);
			}
			return trucks;
		} catch (JSONException e) {
			// Reached either for unparseable input or for a bad ratePerKm. Both cases fall through
			// to return the possibly partial list.
			e.printStackTrace();
		}
		return trucks;
	}
	
	/**
	 * Copies five top-level phone strings onto a PhoneBean. A key that is missing gives an empty
	 * string, and unparseable text gives a bean with no setters called.
	 */
	public static PhoneBean parsePhoneBean(String json) {
		PhoneBean bean = new PhoneBean();
		try {
			JSONObject jOb = new JSONObject(json);
			String houseAgentPhone = jOb.optString("houseAgent");
			String takePhotoPhone = jOb.optString("takePhoto");
			String findHousePhone = jOb.optString("findHouse");
			String moveHousePhone = jOb.optString("moveHouse");
			String contactLandlordPhone = jOb.optString("contactLandlord");
			bean.setHouseAgentPhone(houseAgentPhone);
			bean.setTakePhotoPhone(takePhotoPhone);
			bean.setFindHousePhone(findHousePhone);
			bean.setMoveHousePhone(moveHousePhone);
			bean.setContactLandlordPhone(contactLandlordPhone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}
	
	/**
	 * Like parseGoodHouseList, but returns a holder that also carries the top-level "title" next
	 * to the item list.
	 */
	public static HomeHouseListBean parseGoodHouseListBean(String json) {
		HomeHouseListBean bean = new HomeHouseListBean();
		List<HouseItem> houses = new ArrayList<HouseItem>();
		try {
			JSONObject job = new JSONObject(json);
			String title = job.optString("title");
			JSONArray joa = job.optJSONArray("list");
			for (int i = 0;joa != null && i<joa.length();i++) {
				JSONObject subJob = (JSONObject) joa.opt(i);
				String owner = subJob.optString("phoneNum");
				String picUrl = subJob.optString("photo");
				int rentType = subJob.optInt("rentType");
				String rent = subJob.optString("rent");
				String avatar = subJob.optString("avatar");
				String desc = subJob.optString("title");
				String area = subJob.optString("houseSize");
				String houseId = subJob.optString("houseId");
				// optDouble yields NaN, not 0, when distance is missing, so code that reads the
				// item's distance must cope with NaN.
				double distance = subJob.optDouble("distance");
				int unread = subJob.optInt("messageCount");
				String latitude = subJob.optString("latitude");
				String longitude = subJob.optString("longitude");
				String address = subJob.optString("address");
				String rentTypeName = subJob.optString("rentTypeStr");
				
				String apartment = subJob.optString("apartment");
				// The value of picType is passed to setOrientation further down.
				int picType = subJob.optInt("picType");
				
				HouseItem house = new HouseItem();
				house.setId(houseId);
				house.setAvatar(avatar);
				house.setTitle(desc);
				house.setOwner(owner);
				house.setPicUrl(picUrl);
				house.setRent(rent);
				house.setRentType(rentType);
				house.setUnread(unread);
				house.setDistance(distance);
				house.setArea(area);
				house.setLatitude(latitude);
				house.setLongtitude(longitude);
				house.setAddr(address);
				house.setRentTypeName(rentTypeName);
				house.setApartment(apartment);
				house.setOrientation(picType);
				houses.add(house);
			}
			// The list and title are set only after the whole loop succeeds. If parsing fails, the
			// returned bean has neither set.
			bean.setHouseItems(houses);
			bean.setTitle(title);
			return bean;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}
	/**
	 * Maps each "list" element to a HouseItem, copying rent, type, size, location, unread count
	 * and address fields. missing numeric keys become 0, or NaN for distance.
	 */
	public static List<HouseItem> parseGoodHouseList(String json) {
		List<HouseItem> houses = new ArrayList<HouseItem>();
		try {
			JSONObject job = new JSONObject(json);
			JSONArray joa = job.optJSONArray("list");
			for (int i = 0;joa != null && i<joa.length();i++) {
				JSONObject subJob = (JSONObject) joa.opt(i);
				String owner = subJob.optString("phoneNum");
				String picUrl = subJob.optString("photo");
				int rentType = subJob.optInt("rentType");
				String rent = subJob.optString("rent");
				String avatar = subJob.optString("avatar");
				String desc = subJob.optString("title");
				String area = subJob.optString("houseSize");
				String houseId = subJob.optString("houseId");
				double distance = subJob.optDouble("distance");
				int unread = subJob.optInt("messageCount");
				String latitude = subJob.optString("latitude");
				String longitude = subJob.optString("longitude");
				String address = subJob.optString("address");
				String rentTypeName = subJob.optString("rentTypeStr");
				
				String apartment = subJob.optString("apartment");
				int picType = subJob.optInt("picType");
				
				HouseItem house = new HouseItem();
				house.setId(houseId);
				house.setAvatar(avatar);
				house.setTitle(desc);
				house.setOwner(owner);
				house.setPicUrl(picUrl);
				house.setRent(rent);
				house.setRentType(rentType);
				house.setUnread(unread);
				house.setDistance(distance);
				house.setArea(area);
				house.setLatitude(latitude);
				house.setLongtitude(longitude);
				house.setAddr(address);
				house.setRentTypeName(rentTypeName);
				house.setApartment(apartment);
				house.setOrientation(picType);
				houses.add(house);
			}
			return houses;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return houses;
	}


	/**
	 * Performs the same per-item mapping as parseGoodHouseList, plus the onOffFlag value for each
	 * house.
	 */
	public static List<HouseItem> parseLandlordHouseList(String json) {
		List<HouseItem> houses = new ArrayList<HouseItem>();
		try {
			JSONObject job = new JSONObject(json);
			JSONArray joa = job.optJSONArray("list");
			for (int i = 0;joa != null && i<joa.length();i++) {
				JSONObject subJob = (JSONObject) joa.opt(i);
				String owner = subJob.optString("phoneNum");
				String picUrl = subJob.optString("photo");
				int rentType = subJob.optInt("rentType");
				String rent = subJob.optString("rent");
				String avatar = subJob.optString("avatar");
				String desc = subJob.optString("title");
				String area = subJob.optString("houseSize");
				String houseId = subJob.optString("houseId");
				double distance = subJob.optDouble("distance");
				int unread = subJob.optInt("messageCount");
				String latitude = subJob.optString("latitude");
				String longitude = subJob.optString("longitude");
				String address = subJob.optString("address");
				String rentTypeName = subJob.optString("rentTypeStr");
				
				String apartment = subJob.optString("apartment");
				int picType = subJob.optInt("picType");
				// A missing onOffFlag gives 0, and that value is stored through setOnOff.
				int onOff = subJob.optInt("onOffFlag");
				
				HouseItem house = new HouseItem();
				house.setId(houseId);
				house.setAvatar(avatar);
				house.setTitle(desc);
				house.setOwner(owner);
				house.setPicUrl(picUrl);
				house.setRent(rent);
				house.setRentType(rentType);
				house.setUnread(unread);
				house.setDistance(distance);
				house.setArea(area);
				house.setLatitude(latitude);
				house.setLongtitude(longitude);
				house.setAddr(address);
				house.setRentTypeName(rentTypeName);
				house.setApartment(apartment);
				house.setOrientation(picType);
				house.setOnOff(onOff);
				houses.add(house);
			}
			return houses;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return houses;
	}
	
	/**
	 * Builds the lighter HouseItem used for favorites: id, owner, photo, rent, type name,
	 * apartment, title, avatar and unread count. Location, distance and area stay unset.
	 */
	public static List<HouseItem> parseFavoriteList(String json) {
		List<HouseItem> houses = new ArrayList<HouseItem>();
		try {
			JSONObject job = new JSONObject(json);
			JSONArray joa = job.optJSONArray("list");
			// Returns early for a missing or empty array, so the loop below needs no null test.
			if (joa == null||joa.length() == 0) {
				return houses;
			}
			for (int i = 0;i<joa.length();i++) {
				JSONObject subJob = (JSONObject) joa.opt(i);
				String owner = subJob.optString("phoneNum");
				String picUrl = subJob.optString("photo");
				String rentTypeName = subJob.optString("rentTypeStr");
				String rent = subJob.optString("rent");
				String avatar = subJob.optString("avatar");
				String desc = subJob.optString("title");
				String houseId = subJob.optString("houseId");
				String apartment = subJob.optString("apartment");
				int count = subJob.optInt("messageCount");
				
				HouseItem house = new HouseItem();
				house.setId(houseId);
				house.setAvatar(avatar);
				house.setTitle(desc);
				house.setOwner(owner);
				house.setPicUrl(picUrl);
				house.setRent(rent);
				house.setRentTypeName(rentTypeName);
				house.setApartment(apartment);
				house.setUnread(count);
				houses.add(house);
			}
			return houses;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return houses;
	}


	/**
	 * Reads the user profile and session token from a flat top-level object. Malformed text
	 * returns a User whose setters were never called, so the caller cannot tell it apart from an
	 * empty account by type alone.
	 */
	public static User parseUser(String json) {
		User user  = new User();
		try {
			JSONObject job = new JSONObject(json);
			String phoneNum = job.optString("phoneNum");
			String gender = job.optString("gender");
			// optBoolean accepts true, false or their string forms, and gives false when the key
			// is missing.
			boolean isInPost = job.optBoolean("isInPost");
			String name = job.optString("name");
			String avatar = job.optString("avatar");
			String term = job.optString("term");
			String token = job.optString("token");
			String profession = job.optString("profession");
			String nickname = job.optString("nickname");
			String email = job.optString("email");
			String createtime = job.optString("createtime");
			String birthday = job.optString("birthday");
			user.setPhoneNum(phoneNum);
			user.setAvatar(avatar);
			user.setGender(gender);
			user.setProfession(profession);
			user.setTerm(term);
			user.setToken(token);
			user.setName(name);
			user.setInThePost(isInPost);
			user.setNickname(nickname);
			user.setEmail(email);
			user.setCreateTime(createtime);
			user.setBirthday(birthday);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;
	}
	
	/**
	 * Reads the nested "entity" object into a HouseDetail, including photo, label and facility
	 * string arrays, related houses, contact times and room counts. Unlike the other parsers, a
	 * JSONException is printed and then rethrown, so callers must handle it. A missing "entity"
	 * returns an empty HouseDetail without throwing.
	 */
	public static HouseDetail parseHouseDetail(String json) throws JSONException {
		HouseDetail house = new HouseDetail();
		JSONObject job = null;
		try {
			JSONObject jobroot = new JSONObject(json);
			if (jobroot!= null) {
				job = jobroot.optJSONObject("entity");
			}
			// optJSONObject returns null when "entity" is missing or is not an object. In that
			// case the method returns the new, unfilled HouseDetail.
			if (job == null) {
				return house;
			}
			String houseId = job.optString("houseId");
			String rent = job.optString("rent");
			String avatar = job.optString("avatar");
			String owner = job.optString("phoneNum");
			String roomType = job.optString("houseTypeStr");
			int fans = job.optInt("fans");
			int flag = job.optInt("flag");
			int isShow = job.optInt("isShow");
			String status = job.optString("statusStr");
			String title = job.optString("title");
			String rentTypeName = job.optString("rentTypeStr");
			int rentType = job.optInt("rentType");
			String address = job.optString("address");
			
			boolean isFavorited;
			// Any count of 1 or more counts as favorited. For example, isFavorited 2 gives true,
			// while 0 or a missing key gives false.
			if (job.optInt("isFavorited") >=1) {
				isFavorited = true;
			} else {
				isFavorited = false;
			}
			// A missing photoList leaves an empty list rather than null. The same pattern is used
			// for labels and facilities below.
			JSONArray photoArr = job.optJSONArray("photoList");
			List<String> photoList = new ArrayList<String>();
			if (photoArr != null) {
				for (int i = 0;i<photoArr.length();i++) {
					photoList.add(photoArr.optString(i));
				}
			}
			JSONArray labelArr = job.optJSONArray("label");
			List<String> houseDesc = new ArrayList<String>();
			if (labelArr != null) {
				for (int i = 0;i<labelArr.length();i++) {
					houseDesc.add(labelArr.optString(i));
				}
			}
			
			JSONArray housingFacilitiesArr = job.optJSONArray("houseFacilitiesArr");
			List<String> houseFicilities = new ArrayList<String>();
			if (housingFacilitiesArr != null) {
				for (int i = 0; i<housingFacilitiesArr.length(); i++) {
					houseFicilities.add(housingFacilitiesArr.optString(i));
				}
			}
			double lat = job.optDouble("lat");
			double lng = job.optDouble("lng");
			String appt_week = job.optString("appt_week");
			String appt_time = job.optString("appt_time");
			// Strips square brackets from the string form. For example, "[9,18]" becomes "9,18".
			appt_time = appt_time.replace("[", "").replace("]", "");
			String hospital = job.optString("hospital");
			String supermarket = job.optString("supermarket");
			String bus = job.optString("bus");
			String subway = job.optString("subway");
			String restaurant = job.optString("restaurant");
			String housingFacilities = job.optString("housingFacilities");
			String term = job.optString("term");
			String profession = job.optString("profession");
			String username = job.optString("username");
			
			// Each related house becomes a small HouseDetail with id, one photo, title, rent, type
			// name, unread count and size. It is stored on the main house in array order.
			JSONArray commonHouses = job.optJSONArray("commonHouse");
			List<HouseDetail> housesInCommon = new ArrayList<HouseDetail>();
			if (commonHouses != null) {
				for (int i = 0; i<commonHouses.length();i++) {
					JSONObject commHouse = commonHouses.optJSONObject(i);
					String commHouseId = commHouse.optString("houseId");
					String photo = commHouse.optString("photo");
					String subtitle = commHouse.optString("title");
					String subrent = commHouse.optString("rent");
					String rentTypeStr = commHouse.optString("rentTypeStr");
					String area = commHouse.optString("houseSize");
					int unread = commHouse.optInt("messageCount");
					HouseDetail hd = new HouseDetail();
					List<String> photos = new ArrayList<String>();
					// The related house has a single photo string, wrapped in a one-item list so
					// it can reuse setPhoto_urls.
					photos.add(photo);
					hd.setPhoto_urls(photos);
					hd.setRent(subrent);
					hd.setTitle(subtitle);
					hd.setId(commHouseId);
					hd.setRentTypeName(rentTypeStr);
					hd.setUnread(unread);
					hd.setArea(area);
					housesInCommon.add(hd);
				}
			}
			
			// The list given to setDateTime stays empty when contactTime is missing.
			JSONArray contactTime = job.optJSONArray("contactTime");
			List<String> datetime = new ArrayList<String>();
			if (contactTime != null) {
				for (int i = 0;i<contactTime.length();i++) {
					// The element's brackets are removed and the text is split on commas. For
					// example, "[Mon,Tue]" becomes ["Mon","Tue"]. The list set on the house comes
					// from the final element, and Arrays.asList makes it fixed-size, so add or
					// remove on it throws.
					datetime = Arrays.asList(contactTime.optString(i).replace("[", "").replace("]", "").split(","));
				}
			}
			
			String houseSize = job.optString("houseSize");
			String groupId = job.optString("groupId");
			String apartment = job.optString("apartment");
			int hall = job.optInt("hall");
			int room = job.optInt("room");
			int toilet = job.optInt("toilet");
			String rentCategoryStr = job.optString("rentCategoryStr");
			int personNum = job.optInt("personNum");
			int beds = job.optInt("bed");

			house.setId(houseId);
			house.setArea(houseSize);
			house.setApartment(apartment);
			house.setHall(hall);
			house.setRoom(room);
			house.setToilet(toilet);
			house.setPersonNum(personNum);
			house.setBeds(beds);
			house.setDateTime(datetime);
			house.setUserName(username);
			house.setHousesInCommon(housesInCommon);
			house.setHousingFacilitiesList(houseFicilities);
			house.setAddr(address);
			// Any positive flag turns the reminder on, and 0, a negative value or a missing key
			// turns it off.
			if (flag > 0) {
				house.setReminder(true);
			} else {
				house.setReminder(false);
			}
			house.setRentTypeName(rentTypeName);
			house.setOwner(owner);
			house.setAvatar(avatar);
			house.setFans(fans);
			house.setAppt_time(appt_time);
			house.setAppt_week(appt_week);
			house.setBus(bus);
			house.setTitle(title);
			house.setFav(isFavorited);
			house.setHospital(hospital);
			house.setHouseDescs(houseDesc);
			house.setHousingFacilities(housingFacilities);
			house.setLat(lat);
			house.setLon(lng);
			// The coordinates are stored twice, as doubles and as strings. String concatenation
			// gives for example "31.2", or "NaN" when the key was missing.
			house.setLatitude(lat+"");
			house.setLongtitude(lng+"");
			house.setPhoto_urls(photoList);
			house.setRent(rent);
			house.setRentType(rentType);
			house.setRoomType(roomType);
			house.setRestaurant(restaurant);
			house.setStatus(status);
			house.setSubway(subway);
			house.setSuperMarket(supermarket);
			house.setProfession(profession);
			house.setTerm(term);
			house.setRentCategoryStr(rentCategoryStr);
			house.setIsShow(isShow);
			return house;
		} catch (JSONException e) {
			e.printStackTrace();
			// Rethrowing sends malformed JSON to the caller, which must catch it, unlike with the
			// other parsers.
			throw e;
		}

	}
}
