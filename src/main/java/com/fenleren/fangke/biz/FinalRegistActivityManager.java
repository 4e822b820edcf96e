/*
 * Drives the final registration flow: requesting a validation code, then submitting the
 * registration with either a validation code or a term value, and reports results to the Handler.
 * Codes 1 and 2 mean the code request succeeded or failed, 3 carries a User built from a
 * successful registration and 4 carries an error text. Every request start posts 4097, whatever
 * its tag. A successful registration also stores the new token in the static
 * LoginMainActivity.token.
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

import org.json.JSONObject;

public class FinalRegistActivityManager implements HttpReqListener {

	private static final String TAG = "FinalRegistActivityManager";
	private HttpManager http;
	private Handler mHandler;
	private Context mContext;

	public FinalRegistActivityManager(Context context, Handler handler) {
		this.mContext = context;
		mHandler = handler;
		http = new HttpManager(context);
	}

	public void regist(String token, String phoneNum, String photoData, String valiCode, String nickname, String profession){
		http.finalRegister(token, phoneNum, photoData, valiCode, nickname, profession, this);
	}
	
	/**
	 * Same inputs as regist except that term replaces valiCode, and the call goes to
	 * finalRegisterNew.
	 */
	public void registNew(String token, String phoneNum, String photoData, String term, String nickname, String profession){
		http.finalRegisterNew(token, phoneNum, photoData, term, nickname, profession, this);
	}
	
	
	public void getValiCode(String phoneNum) {
		http.getValiCode(phoneNum, this);
	}

	@Override
	public void onReqSucceeded(int opt, String url, BaseBizBean bbb) {
		int retCode = bbb.getRet();
		LogUtil.e(TAG, "-----onReqSucceeded opt: " + opt + ", ret: " + retCode
				+ "-----");
		switch (opt) {
		case WebInterfaceTag.TAG_GET_VALICODE:
			// This branch does not check retCode. The body is parsed whatever the transport code,
			// and success is judged only by statusCode equal to GET_VALICODE_SUCCESS. On a
			// mismatch the server's statusMsg goes in obj; if parsing throws, a fixed Chinese
			// message is sent instead.
			try {
				String json = bbb.getJson();
				LogUtil.e(TAG, "GET_VALICODE json: " + json);
				JSONObject jOb = new JSONObject(json);
				String status = jOb.optString("statusCode");
				if (WebInterfaceConfig.GET_VALICODE_SUCCESS.equals(status)) {//get validate code success
					mHandler.sendEmptyMessage(1);
					
				} else {//biz error
					String statusMsg = jOb.optString("statusMsg");
					Message msg = new Message();
					msg.what = 2;
					msg.obj = statusMsg;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {//internal error
				e.printStackTrace();
				Message msg = new Message();
				msg.what = 2;
				msg.obj = "获取验证码失败，请稍候再试！";
				mHandler.sendMessage(msg);
			}
			break;
			
		case WebInterfaceTag.TAG_FINAL_REGISTER: {
			try {
				if (WebInterfaceTag.RESPONSE_SUCCESS == retCode){//ok
					// Uses the JSONObject already held by the bean, whereas the code branch parses
					// getJson itself.
					JSONObject jOb = bbb.getJob();
					String ret = jOb.optString("ret");
					if (WebInterfaceConfig.RET_SUCCESS.equals(ret)) {//register success
						String token = jOb.optString("token");
						String email = jOb.optString("email");
						String nickname = jOb.optString("nickname");
						String phoneNum = jOb.optString("phoneNum");
						String createTime = jOb.optString("createtime");
						String avatar = jOb.optString("avatar");
						String profession = jOb.optString("profession");
						
						// Assigned before the message is posted, so the static token is already
						// set when the Handler receives code 3.
						LoginMainActivity.token = token;

						User user = new User();
						user.setEmail(email);
						user.setToken(token);
						user.setAvatar(avatar);
						// nickname fills both name and nickname, since no separate name key is
						// read from the reply.
						user.setName(nickname);
						user.setPhoneNum(phoneNum);
						user.setCreateTime(createTime);
						user.setNickname(nickname);
						user.setProfession(profession);
						
						Message msg = new Message();
						msg.what = 3;
						msg.obj = user;
						mHandler.sendMessage(msg);
					} else {//biz error
						String desc = jOb.optString("desc");
						Message msg = new Message();
						msg.what = 4;
						msg.obj = desc;
						mHandler.sendMessage(msg);
					}
				}else{//server error
					// A non-success transport code still posts 4, with the bean's description as
					// the text, so every registration failure arrives under one code.
					Message msg = new Message();
					msg.what = 4;
					msg.obj = bbb.getDesc();
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {//internal error
				e.printStackTrace();
				Message msg = new Message();
				msg.what = 4;
				msg.obj = "哎呀，出错了哦，请稍后再试！~";
				mHandler.sendMessage(msg);
			}
		}
			break;
		}
	}

	@Override
	public void onReqStart(int opt) {
		// Posted for every opt, so the Handler gets the same start code for a code request and for
		// a registration.
		mHandler.sendEmptyMessage(4097);
	}

	@Override
	public void onReqProcessing(int opt, String url, int flag) {

	}

	@Override
	public void onReqCanceled(int opt, String url) {

	}

	@Override
	public void onReqError(int opt, String url, BaseBizBean bbb) {
		switch (opt) {
		case WebInterfaceTag.TAG_GET_VALICODE:
			// A transport failure of the code request posts 2 with obj null, while the
			// parse-failure path above supplies a text.
			mHandler.sendEmptyMessage(2);
			break;

		case WebInterfaceTag.TAG_FINAL_REGISTER:
			Message msg = new Message();
			msg.what = 4;
			msg.obj = bbb.getDesc();
			mHandler.sendMessage(msg);
			break;
		}
	}

}
