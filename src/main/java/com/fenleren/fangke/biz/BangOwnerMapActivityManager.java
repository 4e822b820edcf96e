/*
 * Runs two house lookups for a map screen, nearby houses around a coordinate and a filtered
 * search, and posts results to the Handler given at construction. Nearby uses codes 1 on start, 2
 * with a List of HouseItem and 3 on failure. Search uses 7 on start, 4 with a list, 5 for a
 * refused or failed request and 6 when parsing throws. Nearby parsing is delegated to JsonParser,
 * while search replies are parsed inline and map the numeric rentType to a Chinese label.
 */
package com.fenleren.fangke.biz;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fenleren.fangke.bean.BaseBizBean;
import com.fenleren.fangke.bean.HouseItem;
import com.fenleren.fangke.consts.AppConst;
import com.fenleren.fangke.consts.RentTypeConst;
import com.fenleren.fangke.consts.WebInterfaceConfig;
import com.fenleren.fangke.consts.WebInterfaceTag;
import com.fenleren.fangke.json.JsonParser;
import com.fenleren.fangke.network.HttpReqListener;
import com.fenleren.fangke.network.biz.HttpManager;
import com.fenleren.fangke.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BangOwnerMapActivityManager implements HttpReqListener {
	private static final String TAG = "BangOwnerMapActivityManager";

	private HttpManager http;
	private Context mContext;
	private Handler mHandler;

	public BangOwnerMapActivityManager(Context ctx, Handler handler) {
		mContext = ctx;
		mHandler = handler;
		http = new HttpManager(mContext);
	}

	/**
	 * Always asks for page 1 with AppConst.PAGE_SIZE items.
	 */
	public void getNearHouse(double latitude, double longtitude) {
		http.getNearbyHouses(latitude, longtitude, 1, AppConst.PAGE_SIZE, this);
	}

	public void searchHouse(String area, String keywords, int minRent,
			int maxRent, int rentType, int houseType) {
		http.searchHouse(area, keywords, minRent, maxRent, rentType, houseType,
				this);
	}

	/**
	 * Whatever JsonParser.parseGoodHouseList returns is posted as 2; the caller checks only the
	 * transport code, and the ret field is not read here.
	 */
	private void parseNearbyHouseList(String json) {
		List<HouseItem> houses = JsonParser.parseGoodHouseList(json);
		Message msg = new Message();
		msg.obj = houses;
		msg.what = 2;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onReqSucceeded(int opt, String url, BaseBizBean bbb) {
		int retCode = bbb.getRet();
		LogUtil.e(TAG, "-----onReqSucceeded opt: " + opt + ", ret: " + retCode
				+ "-----");
		switch (opt) {
		case WebInterfaceTag.TAG_GET_NEARBY_HOUSES:
			if (WebInterfaceTag.RESPONSE_SUCCESS == retCode)
				parseNearbyHouseList(bbb.getJson());
			else
				mHandler.sendEmptyMessage(3);
			break;
		case WebInterfaceTag.TAG_SEARCH_HOUSE:
			try {
				// Unlike the nearby branch, this one gates on isBizOK and then also checks ret in
				// the JSON itself.
				if (bbb.isBizOK()) {
					String json = bbb.getJson();
					LogUtil.e(TAG, "searchHouse json: " + json);
					JSONObject jOb = new JSONObject(json);
					String ret = jOb.optString("ret");
					if (WebInterfaceConfig.RET_SUCCESS.equals(ret)) {
						List<HouseItem> houses = new ArrayList<HouseItem>();
						JSONArray jArray = jOb.getJSONArray("list");
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject obj = jArray.getJSONObject(i);
							String houseId = obj.optString("houseId");
							String picUrl = obj.optString("photo");
							String title = obj.optString("title");
							String rent = obj.optString("rent");
							String rentType = obj.optString("rentType");
							String avatar = obj.optString("avatar");
							String area = obj.optString("houseSize");
							String apartment = obj.optString("apartment");

							HouseItem houseItem = new HouseItem();
							houseItem.setId(houseId);
							houseItem.setPicUrl(picUrl);
							houseItem.setTitle(title);
							houseItem.setRent(rent);
							houseItem.setAvatar(avatar);
							houseItem.setArea(area);
							houseItem.setApartment(apartment);
							
							String rentTypeName = "";
							// parseInt throws on an empty or non-numeric rentType, and the outer
							// catch then posts 6, dropping the whole list. A number matching none
							// of the three constants leaves the label empty, for example 9 gives
							// "".
							switch(Integer.parseInt(rentType)){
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
						Message successMsg = new Message();
						successMsg.what = 4;
						successMsg.obj = houses;
						mHandler.sendMessage(successMsg);

					} else {
						// The server's desc travels in obj so the screen can show it. The
						// isBizOK-false branch below posts 5 through sendEmptyMessage, so obj is
						// null there.
						String desc = jOb.optString("desc");
						Message msg = new Message();
						msg.what = 5;
						msg.obj = desc;
						mHandler.sendMessage(msg);
					}
				} else {
					mHandler.sendEmptyMessage(5);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(6);
			}
			break;
		}

	}

	@Override
	public void onReqStart(int opt) {
		switch (opt) {
		case WebInterfaceTag.TAG_GET_NEARBY_HOUSES:
			mHandler.sendEmptyMessage(1);
			break;
		case WebInterfaceTag.TAG_SEARCH_HOUSE:
			mHandler.sendEmptyMessage(7);
			break;

		}
	}

	@Override
	public void onReqProcessing(int opt, String url, int flag) {

	}

	@Override
	public void onReqCanceled(int opt, String url) {

	}

	@Override
	public void onReqError(int opt, String url, BaseBizBean bbb) {

		// Transport failures reuse 3 and 5, the same codes as a refused reply.
		switch (opt) {
		case WebInterfaceTag.TAG_GET_NEARBY_HOUSES:
			mHandler.sendEmptyMessage(3);
			break;
		case WebInterfaceTag.TAG_SEARCH_HOUSE:
			mHandler.sendEmptyMessage(5);
			break;
		}
	}
}
