/*
 * Forwards password-recovery and verification-code requests to HttpManager and turns the listener
 * callbacks into numbered Handler messages for the screen that owns the Handler. Each request
 * passes this object as the listener, so onReqStart, onReqSucceeded and onReqError branch on the
 * opt tag to choose the message number. On start and success, tags other than find-password and
 * verification-code post nothing. The Handler must be usable before any request is made, because
 * every callback posts to it directly.
 */
package com.fenleren.fangke.biz;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fenleren.fangke.bean.BaseBizBean;
import com.fenleren.fangke.consts.WebInterfaceConfig;
import com.fenleren.fangke.consts.WebInterfaceTag;
import com.fenleren.fangke.network.HttpReqListener;
import com.fenleren.fangke.network.biz.HttpManager;
import com.fenleren.fangke.util.LogUtil;

import org.json.JSONObject;

@SuppressWarnings("all")
public class FindPwdActivityManager implements HttpReqListener {
	private static final String TAG = "RegistActivityManager";

	private Context mContext;
	private Handler mHandler;

	private HttpManager http;

	public FindPwdActivityManager(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
		http = new HttpManager(context);
	}

	public void findPwd(String phone, String valiCode, String pwd, String name, String job) {
		http.findPwd(phone, valiCode, pwd, name, job, this);
	}

	public void getValiCode(String phoneNum) {
		http.getValiCode(phoneNum, this);
	}

	@Override public void onReqStart(int opt) {
		switch (opt) {
			case WebInterfaceTag.TAG_FIND_PWD:
				mHandler.sendEmptyMessage(1013);
				break;
			case WebInterfaceTag.TAG_GET_VALICODE:
				mHandler.sendEmptyMessage(1016);
				break;
		}
	}

	@Override public void onReqProcessing(int opt, String url, int per) {

	}

	@SuppressWarnings("all") @Override
	public void onReqSucceeded(int opt, String url, BaseBizBean bbb) {
		int retCode = bbb.getRet();
		LogUtil.e(TAG, "-----onReqSucceeded opt: " + opt + ", ret: " + retCode + "-----");
		switch (opt) {
			case WebInterfaceTag.TAG_FIND_PWD:
				if (bbb.isBizOK()) {
					mHandler.sendEmptyMessage(1014);
				} else {
					// A find-password reply that is not OK reuses onReqError, so the screen gets
					// the same message 1015, with the server's desc, as it does for a transport
					// error.
					onReqError(opt, url, bbb);
				}
				break;
			case WebInterfaceTag.TAG_GET_VALICODE:
				// The verification-code result is judged by the statusCode field of the reply's
				// JSON object, not by isBizOK.
				JSONObject jOb = bbb.getJob();
				String status = jOb.optString("statusCode");
				// statusCode "000000" 表示验证码发送成功
				if (WebInterfaceConfig.GET_VALICODE_SUCCESS.equals(status)) {
					mHandler.sendEmptyMessage(1017);
				} else {
					// On failure, the server's statusMsg goes in msg.obj under 1018, the same
					// number that onReqError posts for this tag.
					String statusMsg = jOb.optString("statusMsg");
					Message msg = new Message();
					msg.what = 1018;
					msg.obj = statusMsg;
					mHandler.sendMessage(msg);
				}
				break;
		}
	}

	@Override public void onReqCanceled(int opt, String url) {

	}

	@Override
	public void onReqError(int opt, String url, BaseBizBean bbb) {
		Message msg = new Message();
		// The reply bean's desc is attached for both tags, so 1015 and 1018 both carry the
		// server's reason in obj.
		msg.obj = bbb.getDesc();
		switch (opt) {
			case WebInterfaceTag.TAG_FIND_PWD:
				msg.what = 1015;
				break;
			case WebInterfaceTag.TAG_GET_VALICODE:
				msg.what = 1018;
				break;
		}
		mHandler.sendMessage(msg);
	}
}
