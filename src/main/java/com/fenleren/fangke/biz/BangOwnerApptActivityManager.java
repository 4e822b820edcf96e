/*
 * Wraps two HttpManager calls for a landlord screen, fetching a set of service phone numbers and
 * submitting a quick rental appointment, and reports each through the Handler passed in. For
 * TAG_FD_GET_PHONE it posts 1 on start, 2 with a filled PhoneBean on success and 3 on failure. For
 * TAG_FD_QUICK_APPT it posts 4 on start, 6 on success and 5 on failure. Success on both paths
 * needs the transport code RESPONSE_SUCCESS and the JSON ret equal to RET_SUCCESS.
 */
package com.fenleren.fangke.biz;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fenleren.fangke.bean.BaseBizBean;
import com.fenleren.fangke.bean.PhoneBean;
import com.fenleren.fangke.consts.WebInterfaceConfig;
import com.fenleren.fangke.consts.WebInterfaceTag;
import com.fenleren.fangke.network.HttpReqListener;
import com.fenleren.fangke.network.biz.HttpManager;
import com.fenleren.fangke.util.LogUtil;

import org.json.JSONObject;

public class BangOwnerApptActivityManager implements HttpReqListener {

	private static final String TAG = "BangOwnerApptActivityManager";
	private HttpManager http;
	private Context mContext;
	private Handler mHandler;

	public BangOwnerApptActivityManager(Context ctx, Handler handler) {
		mContext = ctx;
		mHandler = handler;
		http = new HttpManager(mContext);
	}

	public void getPhone() {

		http.getPhone(this);
	}

	/**
	 * Forwards the appointment fields and flag to HttpManager unchanged, with this object
	 * receiving the callbacks.
	 */
	public void quickRentHouse(String token, String phoneNum,
			String address, String door,
			String reserveTime, int flag) {
		http.quickRentHouse(token, phoneNum, address,
				door, reserveTime, flag, this);
	}

	@Override
	public void onReqSucceeded(int opt, String url, BaseBizBean bbb) {
		int retCode = bbb.getRet();
		LogUtil.e(TAG, "-----onReqSucceeded opt: " + opt +", ret: "+retCode+ "-----");
		switch (opt) {
		case WebInterfaceTag.TAG_FD_QUICK_APPT:
			// The try covers the code check as well, so any exception, including a malformed JSON
			// body, ends in message 5 like a business failure; success here is the higher code, 6.
			try {
				if (WebInterfaceTag.RESPONSE_SUCCESS == retCode) {
					String json = bbb.getJson();
					LogUtil.e(TAG, "FD_QUICK_APPT json: " + json);
					JSONObject jOb = new JSONObject(json);
					String ret = jOb.optString("ret");
					if (WebInterfaceConfig.RET_SUCCESS.equals(ret)) {
						mHandler.sendEmptyMessage(6);
					} else
						mHandler.sendEmptyMessage(5);
				} else
					mHandler.sendEmptyMessage(5);
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(5);
			}
			break;

		case WebInterfaceTag.TAG_FD_GET_PHONE:
			try {
				if (WebInterfaceTag.RESPONSE_SUCCESS == retCode) {
					String json = bbb.getJson();
					LogUtil.e(TAG, "FD_GET_PHONE json: " + json);
					JSONObject jOb = new JSONObject(json);
					String ret = jOb.optString("ret");
					if (WebInterfaceConfig.RET_SUCCESS.equals(ret)) {
						PhoneBean bean = new PhoneBean();

						// Each number comes from its own top-level key of the reply; a missing key
						// gives an empty string rather than an exception, so the bean is always
						// posted with all five fields set.
						String houseAgentPhone = jOb.optString("houseAgent");
						String takePhotoPhone = jOb.optString("takePhoto");
						String findHousePhone = jOb.optString("findHouse");
						String moveHousePhone = jOb.optString("moveHouse");
						String contactLandlordPhone = jOb
								.optString("contactLandlord");

						bean.setHouseAgentPhone(houseAgentPhone);
						bean.setTakePhotoPhone(takePhotoPhone);
						bean.setFindHousePhone(findHousePhone);
						bean.setMoveHousePhone(moveHousePhone);
						bean.setContactLandlordPhone(contactLandlordPhone);
						Message msg = new Message();
						msg.what = 2;
						msg.obj = bean;
						mHandler.sendMessage(msg);
					} else
						mHandler.sendEmptyMessage(3);
				} else
					mHandler.sendEmptyMessage(3);
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(3);
			}
			break;
		}
	}

	@Override
	public void onReqStart(int opt) {
		switch (opt) {
		case WebInterfaceTag.TAG_FD_QUICK_APPT:
			mHandler.sendEmptyMessage(4);
			break;
		case WebInterfaceTag.TAG_FD_GET_PHONE:
			mHandler.sendEmptyMessage(1);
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
		// Network-level errors reuse the failure codes 5 and 3, so the Handler sees the same code
		// whether the request failed or the server refused it.
		switch (opt) {
		case WebInterfaceTag.TAG_FD_QUICK_APPT:
			mHandler.sendEmptyMessage(5);
			break;
		case WebInterfaceTag.TAG_FD_GET_PHONE:
			mHandler.sendEmptyMessage(3);
			break;
		}

	}
}
