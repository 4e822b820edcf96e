/*
 * Sends a profile edit to the server and reports the outcome to a screen through its Handler.
 * editUserInfo starts the request through HttpManager with this object as the listener, and the
 * callbacks turn each result into a message code. 4097 marks the start and 6 a full success. 7
 * carries the server's desc on a rejected edit, and is sent with no obj on a transport error. 8
 * covers a failed business check or an unreadable body.
 */
package com.fenleren.fangke.biz;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fenleren.fangke.bean.BaseBizBean;
import com.fenleren.fangke.consts.WebInterfaceConfig;
import com.fenleren.fangke.network.HttpReqListener;
import com.fenleren.fangke.network.biz.HttpManager;
import com.fenleren.fangke.util.LogUtil;

import org.json.JSONObject;

public class UserInfoEditActivityManager implements HttpReqListener {
	private HttpManager http;
	private Handler mHandler = null;
	private Context mContext = null;
	private static final String TAG = "UserInfoEditActivityManager";

	public UserInfoEditActivityManager(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
		http = new HttpManager(context);
	}

	@Override
	public void onReqStart(int opt) {
		// show progress
		mHandler.sendEmptyMessage(4097);
	}

	@Override
	public void onReqSucceeded(int opt, String url, BaseBizBean bbb) {
		int retCode = bbb.getRet();
		LogUtil.e(TAG, "-----onReqSucceeded opt: " + opt + ", ret: " + retCode
				+ "-----");
		try {
			if (bbb.isBizOK()) {
				String json = bbb.getJson();
				LogUtil.e(TAG, "editUserInfo json: " + json);
				JSONObject jOb = new JSONObject(json);
				// Success is checked twice: bbb.isBizOK() first, then the ret string inside the
				// JSON body, which must equal RET_SUCCESS.
				String ret = jOb.optString("ret");
				if (WebInterfaceConfig.RET_SUCCESS.equals(ret)) {
					mHandler.sendEmptyMessage(6);
				} else {
					// optString returns an empty string when desc is absent, so the screen may get
					// "" rather than null in msg.obj.
					String desc = jOb.optString("desc");
					Message msg = new Message();
					msg.what = 7;
					msg.obj = desc;
					mHandler.sendMessage(msg);
				}
			} else {
				mHandler.sendEmptyMessage(8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while reading the body, including a JSONException from malformed text,
			// ends as the same code 8 as a failed business check.
			mHandler.sendEmptyMessage(8);
		}
	}

	@Override
	public void onReqError(int opt, String url, BaseBizBean bbb) {
		// Reuses code 7 but sends no obj, so the handler can tell a transport error from a server
		// rejection only by a null msg.obj.
		mHandler.sendEmptyMessage(7);
	}

	@Override
	public void onReqCanceled(int opt, String url) {

	}

	@Override
	public void onReqProcessing(int opt, String url, int progress) {

	}

	public void editUserInfo(String phoneNum, String token, String nickname,
			String gender, String bornTime, String email, String profession,
			String avatar, String workTime) {
		http.editUserInfo(phoneNum, token, nickname, gender, bornTime,
				profession, avatar, workTime, null, this);
	}
}
