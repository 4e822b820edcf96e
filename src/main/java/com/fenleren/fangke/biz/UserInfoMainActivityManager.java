/*
 * Handles the profile screen's two requests, loading the user's info and deleting a label, both
 * started through HttpManager with this object as the listener. Every callback switches on opt, so
 * each request has its own Handler codes. Loading the user uses 1 for start, 2 for a User, 3 for
 * failure and 4 for bad data. Deleting a label uses 5 for start, 6 for the remaining labels, 7 for
 * failure and 8 for bad data. Tags other than these two are ignored. A successful load also writes
 * the token into the static LoginMainActivity.token, which is state shared with other code.
 */
package com.fenleren.fangke.biz;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fenleren.fangke.bean.BaseBizBean;
import com.fenleren.fangke.bean.User;
import com.fenleren.fangke.consts.WebInterfaceConfig;
import com.fenleren.fangke.consts.WebInterfaceTag;
import com.fenleren.fangke.network.HttpReqListener;
import com.fenleren.fangke.network.biz.HttpManager;
import com.fenleren.fangke.ui.login.LoginMainActivity;
import com.fenleren.fangke.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoMainActivityManager implements HttpReqListener {
	private HttpManager http;
	private Handler mHandler = null;
	private Context mContext = null;
	private static final String TAG = "UserInfoMainActivityManager";

	public UserInfoMainActivityManager(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
		http = new HttpManager(context);
	}

	@Override
	public void onReqStart(int opt) {
		switch (opt) {
		case WebInterfaceTag.TAG_GET_USER_INFO:
			mHandler.sendEmptyMessage(1);
			break;
		case WebInterfaceTag.TAG_DELETE_LABEL:
			mHandler.sendEmptyMessage(5);
			break;
		}
	}

	@Override
	public void onReqSucceeded(int opt, String url, BaseBizBean bbb) {
		int retCode = bbb.getRet();
		LogUtil.e(TAG, "-----onReqSucceeded opt: " + opt + ", ret: " + retCode
				+ "-----");
		try {
			switch (opt) {
			case WebInterfaceTag.TAG_GET_USER_INFO:
				String json = bbb.getJson();
				// The numeric code from bbb is checked here, and parseUserInfo then checks the
				// JSON ret string as well; both must pass before code 2 is sent.
				if (WebInterfaceTag.RESPONSE_SUCCESS == retCode) {
					parseUserInfo(json);
				} else {
					LogUtil.e(TAG, "getUserInfo json: " + json);
					// The failure path still parses the body to get desc; if the body is not JSON,
					// the JSONException below turns this into code 4.
					JSONObject jOb = new JSONObject(json);
					String desc = jOb.optString("desc");
					Message msg = new Message();
					msg.what = 3;
					msg.obj = desc;
					mHandler.sendMessage(msg);
				}
				break;
			case WebInterfaceTag.TAG_DELETE_LABEL:
				// json is the variable declared in the case above, because all case labels share
				// one switch scope.
				json = bbb.getJson();
				if (WebInterfaceTag.RESPONSE_SUCCESS == retCode) {
					JSONObject jOb = new JSONObject(json);
					// getJSONArray throws when "labels" is missing or is not an array, which leads
					// to code 8. An array such as ["a","b"] becomes a String[2] sent as the labels
					// left after the delete.
					JSONArray jArray = jOb
							.getJSONArray("labels");
					int len = jArray.length();
					String[] labels = new String[len];
					for (int i = 0; i < len; i++) {
						labels[i] = jArray.getString(i);
					}
					Message msg = new Message();
					msg.what = 6;
					msg.obj = labels;
					mHandler.sendMessage(msg);
				} else {
					LogUtil.e(TAG, "deleteLabel json: " + json);
					JSONObject jOb = new JSONObject(json);
					String desc = jOb.optString("desc");
					Message msg = new Message();
					msg.what = 7;
					msg.obj = desc;
					mHandler.sendMessage(msg);
				}
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			switch (opt) {
			case WebInterfaceTag.TAG_GET_USER_INFO:
				Message msg = new Message();
				msg.what = 4;
				// Both requests send the same fixed user-facing text about bad server data, each
				// under its own code.
				msg.obj = "服务器数据有误！";
				mHandler.sendMessage(msg);
				break;
			case WebInterfaceTag.TAG_DELETE_LABEL:
				msg = new Message();
				msg.what = 8;
				msg.obj = "服务器数据有误！";
				mHandler.sendMessage(msg);
				break;
			}
		}
	}

	@Override
	public void onReqError(int opt, String url, BaseBizBean bbb) {
		switch (opt) {
		case WebInterfaceTag.TAG_GET_USER_INFO:
			// These error codes match the ones used for server rejections above, but carry no
			// desc.
			mHandler.sendEmptyMessage(3);
			break;
		case WebInterfaceTag.TAG_DELETE_LABEL:
			mHandler.sendEmptyMessage(7);
			break;
		}
	}

	@Override
	public void onReqCanceled(int opt, String url) {
	}

	@Override
	public void onReqProcessing(int opt, String url, int progress) {
	}

	public void queryUserInfo(String token, String phoneNum) {
		http.getUserInfo(token, phoneNum, this);
	}

	public void deleteLabel(String token, String phoneNum, String deleteLabel) {
		http.deleteLabel(token, phoneNum, deleteLabel, this);
	}

	/**
	 * Builds a User from the body and sends it as code 2; otherwise it sends the server's desc as
	 * code 3. Plain fields use optString, so a missing field becomes "". A missing labels array,
	 * however, throws and becomes code 4.
	 */
	private void parseUserInfo(String json) throws JSONException {
		JSONObject jOb = new JSONObject(json);
		String ret = jOb.optString("ret");
		if (WebInterfaceConfig.RET_SUCCESS.equals(ret)) {
			String token = jOb.optString("token");
			String email = jOb.optString("email");
			String nickname = jOb.optString("nickname");
			String phoneNum = jOb.optString("phoneNum");
			String createTime = jOb.optString("createtime");
			String avatar = jOb.optString("avatar");
			String profession = jOb.optString("profession");
			String gender = jOb.optString("gender");
			String birthday = jOb.optString("birthday");
			String term = jOb.optString("term");
			JSONArray jArray = jOb.getJSONArray("labels");
			int len = jArray.length();
			String[] labels = new String[len];
			for (int i = 0; i < len; i++) {
				labels[i] = jArray.getString(i);
			}
			// Stores the token in a static field before the message is sent, so it is already
			// updated when the handler runs.
			LoginMainActivity.token = token;
			User user = new User();
			user.setEmail(email);
			user.setToken(token);
			user.setAvatar(avatar);
			// nickname fills both the name and the nickname of the User.
			user.setName(nickname);
			user.setPhoneNum(phoneNum);
			user.setCreateTime(createTime);
			user.setNickname(nickname);
			user.setProfession(profession);
			user.setGender(gender);
			user.setTerm(term);
			user.setBirthday(birthday);
			user.setLabels(labels);
			Message msg = new Message();
			msg.what = 2;
			msg.obj = user;
			mHandler.sendMessage(msg);
		} else {
			String desc = jOb.optString("desc");
			Message msg = new Message();
			msg.what = 3;
			msg.obj = desc;
			mHandler.sendMessage(msg);
		}

	}
}
