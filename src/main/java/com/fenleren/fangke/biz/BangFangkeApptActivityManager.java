/*
 * Issues two requests for a tenant-side screen through HttpManager, with this object as listener,
 * and turns the callbacks into what codes on the Handler given at construction. Each opt tag has
 * its own set of codes. TAG_REMIND posts 1 on start, 2 on success and 3 on any failure.
 * TAG_QUERY_FD_HOUSES posts 4 on start, 5 with a List of HouseItem on success and 6 on any
 * failure. Success needs both the transport code to equal RESPONSE_SUCCESS and the JSON field ret
 * to equal RET_SUCCESS, and callbacks for other tags post nothing.
 */
package com.fenleren.fangke.biz;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fenleren.fangke.bean.BaseBizBean;
import com.fenleren.fangke.bean.HouseItem;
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

public class BangFangkeApptActivityManager implements HttpReqListener {
	private static final String TAG = "BangFangkeApptActivityManager";

	private HttpManager http;
	private Context mContext;
	private Handler mHandler;

	public BangFangkeApptActivityManager(Context ctx, Handler handler) {
		mContext = ctx;
		mHandler = handler;
		http = new HttpManager(mContext);
	}

	/**
	 * Sends a remind request for the given house id with -1 as its numeric argument; this object
	 * receives the callbacks, which the TAG_REMIND cases below handle.
	 */
	public void deleteHouse(String token, String phoneNum, String id,
			int opt) {
		http.remind(token, phoneNum, id, -1, this);
	}

	public void queryFdHouses(String userPhoneNum) {
		http.queryFdHouses(userPhoneNum, this);
	}

	@Override
	public void onReqSucceeded(int opt, String url, BaseBizBean bbb) {
		int retCode = bbb.getRet();
		LogUtil.e(TAG, "-----onReqSucceeded opt: " + opt + ", ret: " + retCode
				+ "-----");
		switch (opt) {
		case WebInterfaceTag.TAG_REMIND:
			// A non-success transport code skips parsing and posts 3 directly; a JSONException
			// while parsing also ends in 3, so the Handler gets one failure code for every cause.
			if (WebInterfaceTag.RESPONSE_SUCCESS == retCode)
				try {
					String json = bbb.getJson();
					LogUtil.e(TAG, "FD_GET_PHONE json: " + json);
					JSONObject jOb = new JSONObject(json);
					String ret = jOb.optString("ret");
					if (WebInterfaceConfig.RET_SUCCESS.equals(ret)) {//result ok
						mHandler.sendEmptyMessage(2);
					} else//biz error
						mHandler.sendEmptyMessage(3);
				} catch (JSONException e1) {
					e1.printStackTrace();
					mHandler.sendEmptyMessage(3);
				}
			else
				mHandler.sendEmptyMessage(3);
			break;
		case WebInterfaceTag.TAG_QUERY_FD_HOUSES:
			if (WebInterfaceTag.RESPONSE_SUCCESS == retCode)
				try {
					String json = bbb.getJson();
					LogUtil.e(TAG, "FD_GET_PHONE json: " + json);
					JSONObject jOb = new JSONObject(json);
					String ret = jOb.optString("ret");
					if (WebInterfaceConfig.RET_SUCCESS.equals(ret)) {
						// getJSONArray throws if list is absent, and the broad catch below turns
						// that into message 6. An empty list still posts 5 with an empty List.
						JSONArray jsonArray = jOb.getJSONArray("list");
						List<HouseItem> houses = new ArrayList<HouseItem>();

						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj = jsonArray.getJSONObject(i);
							HouseItem item = new HouseItem();
							// optString yields an empty string for a missing key instead of
							// throwing, so one incomplete entry does not abort the loop.
							String houseId = obj.optString("houseId");
							String photo = obj.optString("photo");
							String title = obj.optString("title");
							String rent = obj.optString("rent");
							// rentTypeStr is taken from the server as ready display text, so no
							// numeric mapping is needed here.
							String rentTypeStr = obj.optString("rentTypeStr");
							String houseSize = obj.optString("houseSize");
							String apartment = obj.optString("apartment");

							item.setId(houseId);
							item.setPicUrl(photo);
							item.setTitle(title);
							item.setRent(rent);
							item.setRentTypeName(rentTypeStr);
							item.setArea(houseSize);
							item.setApartment(apartment);
							houses.add(item);
						}
						Message msg = new Message();
						msg.what = 5;
						msg.obj = houses;
						mHandler.sendMessage(msg);
					} else//biz error
						mHandler.sendEmptyMessage(6);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(6);
				}
			else
				mHandler.sendEmptyMessage(6);
			break;
		}
	}

	@Override
	public void onReqStart(int opt) {
		switch (opt) {
		case WebInterfaceTag.TAG_REMIND:
			mHandler.sendEmptyMessage(1);
			break;
		case WebInterfaceTag.TAG_QUERY_FD_HOUSES:
			mHandler.sendEmptyMessage(4);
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
		// Transport failures map to the same codes, 3 and 6, as business failures in
		// onReqSucceeded.
		switch (opt) {
		case WebInterfaceTag.TAG_REMIND:
			mHandler.sendEmptyMessage(3);
			break;
		case WebInterfaceTag.TAG_QUERY_FD_HOUSES:
			mHandler.sendEmptyMessage(6);
			break;
		}
	}

}
