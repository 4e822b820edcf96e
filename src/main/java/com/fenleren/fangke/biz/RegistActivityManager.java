/*
 * Handles registration, verification-code requests and login, turning each server reply into
 * Handler codes for the screen. Register reports 1013 on start, 1014 on success and 1015 on
 * failure, and the code request reports 1016, 1017 and 1018. Login sends no start message, then
 * 1114 with a filled User or 1115 with a text. On login success the token is also written to the
 * static LoginMainActivity.token, state shared beyond this object.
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

public class RegistActivityManager implements HttpReqListener {
	private static final String TAG = "RegistActivityManager";
	private Context mContext;
	private Handler mHandler;
	private HttpManager http;

	public RegistActivityManager(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
		http = new HttpManager(context);
	}
	
	public void regist(String phone,String valiCode, String pwd,String name, String job){
		http.register(phone, valiCode, pwd, name, job, this);
	}
	public void getValiCode(String phoneNum){
		http.getValiCode(phoneNum, this);
	}
	
	public void login(String phone,String pwd){
		http.login(phone, pwd, this);
	}

	/**
	 * Only register and the code request report a start; a login start falls to the default branch
	 * and sends nothing.
	 */
	@Override
	public void onReqStart(int opt) {
		switch (opt) {
		case WebInterfaceTag.TAG_REGISTER:
			mHandler.sendEmptyMessage(1013);
			break;
		case WebInterfaceTag.TAG_GET_VALICODE:
			mHandler.sendEmptyMessage(1016);
			break;
		default:
			break;
		}
	}

	@Override
	public void onReqProcessing(int opt, String url, int progress) {

	}

	@Override
	public void onReqSucceeded(int opt, String url, BaseBizBean bbb) {
		int retCode = bbb.getRet();

		LogUtil.e(TAG, "-----onReqSucceeded opt: " + opt + ", ret: " + retCode + "-----");
		switch (opt) {
		case WebInterfaceTag.TAG_REGISTER: {
			// register
			try {
				if (WebInterfaceTag.RESPONSE_SUCCESS == retCode) {
					String json = bbb.getJson();
					LogUtil.e(TAG, "REGISTER json: " + json);
					JSONObject jOb = new JSONObject(json);
					String ret = jOb.optString("ret");
					if (WebInterfaceConfig.RET_SUCCESS.equals(ret)) {
						mHandler.sendEmptyMessage(1014);
					} else {
						String desc = jOb.optString("desc");
						Message msg = new Message();
						msg.what = 1015;
						msg.obj = desc;
						mHandler.sendMessage(msg);
					}
				} else {
					// Even with a failing transport code the body is parsed for "desc", so the
					// server's reason reaches the screen with 1015.
					String json = bbb.getJson();
					LogUtil.e(TAG, "REGISTER json: " + json);
					JSONObject jOb = new JSONObject(json);
					String desc = jOb.optString("desc");
					Message msg = new Message();
					msg.what = 1015;
					msg.obj = desc;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(1015);
			}
		}
			break;
		case WebInterfaceTag.TAG_LOGIN: {
			// login
			try {
				if (WebInterfaceTag.RESPONSE_SUCCESS == retCode) {
					String json = bbb.getJson();
					LogUtil.e(TAG, "LOGIN json received");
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
						// getJSONArray throws when "labels" is missing, so such a reply falls to
						// the catch and becomes 1115. An empty array gives a zero-length labels
						// array.
						JSONArray jArray = jOb.getJSONArray("labels");
						String[] labels = null;
						if(jArray!=null){
							int len=jArray.length();
							labels=new String[len];
							for (int i=0;i<len;i++){
								labels[i]=jArray.getString(i);
							}
						}
						
						
						// The token goes both into the static LoginMainActivity field and into the
						// User sent with 1114.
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
						msg.what = 1114;
						msg.obj = user;
						mHandler.sendMessage(msg);
					} else {
						String desc = jOb.optString("desc");
						Message msg = new Message();
						msg.what = 1115;
						msg.obj = desc;
						mHandler.sendMessage(msg);
					}
				} else {
					String json = bbb.getJson();
					LogUtil.e(TAG, "LOGIN json: " + json);
					JSONObject jOb = new JSONObject(json);
					String desc = jOb.optString("desc");
					Message msg = new Message();
					msg.what = 1115;
					msg.obj = desc;
					mHandler.sendMessage(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Message msg = new Message();
				msg.what = 1115;
				msg.obj = "登陆失败！";
				mHandler.sendMessage(msg);
			}
		}
			break;
		case WebInterfaceTag.TAG_GET_VALICODE: {
			// verification code
			try {
				String json = bbb.getJson();
				LogUtil.e(TAG, "GET_VALICODE json: " + json);
				JSONObject jOb = new JSONObject(json);
				
				// The code request is judged only by "statusCode" against GET_VALICODE_SUCCESS,
				// never by getRet or "ret", so the body is read even when the transport code
				// fails. A mismatch sends 1018 with "statusMsg".
				String status = jOb.optString("statusCode");
				
				if (WebInterfaceConfig.GET_VALICODE_SUCCESS.equals(status)) {
					mHandler.sendEmptyMessage(1017);
				} else {
					String statusMsg = jOb.optString("statusMsg");
					Message msg =  new Message();
					msg.what = 1018;
					msg.obj = statusMsg;
					mHandler.sendMessage(msg);
				}
				
			} catch (Exception e) {
				// Any error while parsing becomes 1018 with a fixed retry text.
				e.printStackTrace();
				Message msg =  new Message();
				msg.what = 1018;
				msg.obj = "获取验证码失败，请稍候再试！";
				mHandler.sendMessage(msg);
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onReqCanceled(int opt, String url) {

	}

	@Override
	public void onReqError(int opt, String url, BaseBizBean bbb) {
		// Register and the code request send a bare 1015 and 1018, while login sends 1115 with the
		// same fixed text as a parse failure.
		switch (opt) {
		case WebInterfaceTag.TAG_REGISTER:
			mHandler.sendEmptyMessage(1015);
			break;
		case WebInterfaceTag.TAG_LOGIN:
			Message msg = new Message();
			msg.what = 1115;
			msg.obj = "登陆失败！";
			mHandler.sendMessage(msg);
			break;
		case WebInterfaceTag.TAG_GET_VALICODE:
			mHandler.sendEmptyMessage(1018);
			break;
		default:
			break;
		}
	}

}
