/*
 * Sends four kinds of lookups through HttpManager (nearby houses, a city's area list, areas with
 * their streets, and keyword house search) and turns each reply into beans for the Handler.
 * onReqSucceeded and onReqError switch on the opt tag to pick the parser and the message code. The
 * city-list and area-and-street replies share codes 5, 6 and 7, so the caller must know which
 * request it made. Nearby results go out as 11, 12 and 13, keyword search as 8, 9 and 10, and each
 * request start sends 4097.
 */
package com.fenleren.fangke.biz;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fenleren.fangke.bean.AreaBean;
import com.fenleren.fangke.bean.BaseBizBean;
import com.fenleren.fangke.bean.HouseItem;
import com.fenleren.fangke.bean.StreetBean;
import com.fenleren.fangke.consts.RentTypeConst;
import com.fenleren.fangke.consts.WebInterfaceConfig;
import com.fenleren.fangke.consts.WebInterfaceTag;
import com.fenleren.fangke.network.HttpReqListener;
import com.fenleren.fangke.network.biz.HttpManager;
import com.fenleren.fangke.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivityManager implements HttpReqListener {
	private static final String TAG = "SearchActivityManager";
	private Context mContext;
	private HttpManager http;
	private Handler mHandler;

	public SearchActivityManager(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
		http = new HttpManager(mContext);
	}

	public void getAreaAndStreets(String token, String cityCode) {
		http.getAreaAndStreets(token, cityCode, this);
	}

	public void getCityList(String token, String cityCode) {
		http.getCityList(token, cityCode, this);
	}

	/**
	 * The two searchHouse overloads take their arguments in different orders and types; each
	 * passes them straight to the HttpManager overload of the same shape.
	 */
	public void searchHouse(String keyWords, String rentType, String houseType,
			String area, int minRent, int maxRent) {
		http.searchHouse(keyWords, rentType, houseType, area, minRent, maxRent,
				this);
	}

	public void searchHouse(String area, String keywords, int minRent,
			int maxRent, int rentType, int houseType) {
		http.searchHouse(area, keywords, minRent, maxRent, rentType, houseType,
				this);
	}

	public void getNearbyHouses(double latitude, double longitude, int pageNo,
			int pageSize) {
		http.getNearbyHouses(latitude, longitude, pageNo, pageSize, this);
	}

	@Override
	public void onReqStart(int opt) {
		// The same empty 4097 message starts all four request kinds.
		mHandler.sendEmptyMessage(4097);
	}

	@Override
	public void onReqSucceeded(int opt, String url, BaseBizBean bbb) {

		int retCode = bbb.getRet();
		LogUtil.e(TAG, "-----onReqSucceeded opt: " + opt + ", ret: " + retCode
				+ "-----");
		// Each listed case sends exactly one message before it returns or breaks; an opt not
		// listed here sends nothing.
		switch (opt) {
		case WebInterfaceTag.TAG_GET_NEARBY_HOUSES:
			// Unlike the other cases, nearby houses check only isBizOK and never read the body's
			// "ret" field.
			if (bbb.isBizOK()) {
				String json = bbb.getJson();
				LogUtil.e(TAG, "getNearByHouse json: " + json);
				try {
					List<HouseItem> houses = new ArrayList<HouseItem>();
					JSONObject job = new JSONObject(json);

					// A reply without "list" has no houses.
					JSONArray joa = job.optJSONArray("list");
					// Testing joa in the loop condition means a reply with no list still sends
					// code 11, with an empty list as obj.
					for (int i = 0; joa != null && i < joa.length(); i++) {
						JSONObject subJob = (JSONObject) joa.opt(i);
						String owner = subJob.optString("phoneNum");
						String picUrl = subJob.optString("photo");
						int rentType = subJob.optInt("rentType");
						String rent = subJob.optString("rent");
						String avatar = subJob.optString("avatar");
						String title = subJob.optString("title");
						// The reply's houseSize is stored as the item's area.
						String area = subJob.optString("houseSize");
						String houseId = subJob.optString("houseId");
						// optDouble yields NaN when distance is absent, and optInt yields 0 for a
						// missing rentType or messageCount.
						double distance = subJob.optDouble("distance");
						int unread = subJob.optInt("messageCount");
						String longitude = subJob.optString("longitude");
						String latitude = subJob.optString("latitude");
						HouseItem house = new HouseItem();
						house.setId(houseId);
						house.setAvatar(avatar);
						house.setTitle(title);
						house.setOwner(owner);
						house.setPicUrl(picUrl);
						house.setRent(rent);
						house.setRentType(rentType);
						house.setUnread(unread);
						house.setDistance(distance);
						house.setArea(area);
						house.setLongtitude(longitude);
						house.setLatitude(latitude);
						houses.add(house);
					}

					Message msg = new Message();
					msg.what = 11;
					msg.obj = houses;
					mHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					// Code 13 is used only when the body fails to parse; a failed isBizOK gives
					// 12, the same code that onReqError uses.
					mHandler.sendEmptyMessage(13);
				}
			} else {
				mHandler.sendEmptyMessage(12);
			}
			break;
		case WebInterfaceTag.TAG_GET_CITY_LIST:
			try {
				if (bbb.isBizOK()) {
					String json = bbb.getJson();
					LogUtil.e(TAG, "getCityCode json: " + json);
					JSONObject jOb = new JSONObject(json);
					String ret = jOb.optString("ret");
					if (WebInterfaceConfig.RET_SUCCESS.equals(ret)) {
						// The city list reads its entries from "areas", while the area-and-street
						// reply below reads "list".
						JSONArray jArray = jOb.optJSONArray("areas");
						List<AreaBean> areas = new ArrayList<AreaBean>();
						// optJSONArray returns null when the key is absent; that case ends in the
						// catch below, which sends 7.
						for (int i = 0; i < jArray.length(); i++) {
							AreaBean areaBean = new AreaBean();
							JSONObject jObj = jArray.getJSONObject(i);
							String areaCode = jObj.optString("areaCode");
							String areaName = jObj.optString("areaName");
							areaBean.setAreaCode(areaCode);
							areaBean.setAreaName(areaName);
							areas.add(areaBean);
						}
						Message successMsg = new Message();
						successMsg.obj = areas;
						successMsg.what = 5;
						mHandler.sendMessage(successMsg);
						return;
					} else {
						String desc = jOb.optString("desc");
						Message msg = new Message();
						msg.what = 6;
						msg.obj = desc;
						mHandler.sendMessage(msg);
						return;
					}
				} else {
					mHandler.sendEmptyMessage(6);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(7);
			}
			break;
		case WebInterfaceTag.TAG_GET_AREA_AND_STREET:
			try {
				if (bbb.isBizOK()) {
					String json = bbb.getJson();
					LogUtil.e(TAG, "getCityCode json: " + json);
					JSONObject jOb = new JSONObject(json);
					String ret = jOb.optString("ret");
					if (WebInterfaceConfig.RET_SUCCESS.equals(ret)) {
						JSONArray jArray = jOb.optJSONArray("list");
						List<AreaBean> areas = new ArrayList<AreaBean>();
						for (int i = 0; i < jArray.length(); i++) {
							AreaBean areaBean = new AreaBean();
							JSONObject jObj = jArray.getJSONObject(i);
							String areaCode = jObj.optString("areaCode");
							String areaName = jObj.optString("areaName");
							JSONArray streetsArray = jObj
									.optJSONArray("streets");
							List<StreetBean> streets = new ArrayList<StreetBean>();
							// Streets are nested per area: an area with two street objects gets a
							// two-item StreetBean list, and a missing "streets" array ends in the
							// catch with code 7.
							for (int j = 0; j < streetsArray.length(); j++) {
								StreetBean bean = new StreetBean();
								JSONObject streetObj = streetsArray
										.getJSONObject(j);
								String streetCode = streetObj
										.optString("streetCode");
								String streetName = streetObj
										.optString("streetName");
								bean.setStreetCode(streetCode);
								bean.setStreetName(streetName);
								streets.add(bean);
							}
							areaBean.setAreaCode(areaCode);
							areaBean.setAreaName(areaName);
							areaBean.setStreets(streets);
							areas.add(areaBean);
						}
						Message successMsg = new Message();
						successMsg.obj = areas;
						successMsg.what = 5;
						mHandler.sendMessage(successMsg);
						return;
					} else {
						String desc = jOb.optString("desc");
						Message msg = new Message();
						msg.what = 6;
						msg.obj = desc;
						mHandler.sendMessage(msg);
						return;
					}
				} else {
					mHandler.sendEmptyMessage(6);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(7);
			}
			break;
		case WebInterfaceTag.TAG_SEARCH_HOUSE:
			try {
				if (bbb.isBizOK()) {
					String json = bbb.getJson();
					LogUtil.e(TAG, "searchHouse json: " + json);
					JSONObject jOb = new JSONObject(json);
					String ret = jOb.optString("ret");
					if (WebInterfaceConfig.RET_SUCCESS.equals(ret)) {
						List<HouseItem> houses = new ArrayList<HouseItem>();
						// Unlike optJSONArray elsewhere, getJSONArray throws when "list" is
						// absent, which lands in the catch and sends 10.
						final JSONArray jArray = jOb.getJSONArray("list");
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject obj = jArray.getJSONObject(i);
							String houseId = obj.optString("houseId");
							String picUrl = obj.optString("photo");
							String title = obj.optString("title");
							String rent = obj.optString("rent");
							String rentType = obj.optString("rentType");
							String avatar = obj.optString("avatar");
							String area = obj.optString("houseSize");
							HouseItem houseItem = new HouseItem();
							houseItem.setId(houseId);
							houseItem.setPicUrl(picUrl);

							houseItem.setTitle(title);
							houseItem.setRent(rent);
							houseItem.setAvatar(avatar);
							houseItem.setArea(area);
							// rentType arrives as a string and is parsed here; a non-numeric value
							// throws NumberFormatException, which the catch below reports as code
							// 10.
							int rentTypeInt = Integer.parseInt(rentType);
							String rentTypeName = "";
							// Only the three RentTypeConst values get a label; any other number
							// leaves rentTypeName empty.
							switch (rentTypeInt) {
							case RentTypeConst.RENT_TYPE_UNLIMIT:
								rentTypeName = "不限";
								break;
							case RentTypeConst.RENT_TYPE_ENTIRE:
								rentTypeName = "整租";
								break;
							case RentTypeConst.RENT_TYPE_FLAT:
								rentTypeName = "合租";
								break;
							}
							houseItem.setRentTypeName(rentTypeName);
							houses.add(houseItem);
						}
						// Success sends code 8 with the HouseItem list; these items carry id,
						// photo, title, rent, avatar, size and a label, but no coordinates or
						// distance, unlike nearby results.
						Message successMsg = new Message();
						successMsg.what = 8;
						successMsg.obj = houses;
						mHandler.sendMessage(successMsg);
						return;
					} else {
						String desc = jOb.optString("desc");
						Message msg = new Message();
						msg.what = 9;
						msg.obj = desc;
						mHandler.sendMessage(msg);
						return;
					}
				} else {
					mHandler.sendEmptyMessage(9);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(10);
			}
		}
	}

	@Override
	public void onReqProcessing(int opt, String url, int progress) {
	}

	@Override
	public void onReqCanceled(int opt, String url) {

	}

	@Override
	public void onReqError(int opt, String url, BaseBizBean bbb) {
		// Transport errors reuse the failure codes from onReqSucceeded (12 for nearby, 6 for both
		// area requests, 9 for search) and pass on no desc.
		switch (opt) {
		case WebInterfaceTag.TAG_GET_NEARBY_HOUSES:
			mHandler.sendEmptyMessage(12);
			break;
		case WebInterfaceTag.TAG_GET_CITY_LIST:
		case WebInterfaceTag.TAG_GET_AREA_AND_STREET:
			mHandler.sendEmptyMessage(6);
			break;
		case WebInterfaceTag.TAG_SEARCH_HOUSE:
			mHandler.sendEmptyMessage(9);
			break;
		}
	}

}
