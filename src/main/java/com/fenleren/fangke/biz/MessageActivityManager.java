/*
 * Turns two house-message requests into numeric Handler messages for the screen that owns the
 * Handler: one posts a message and one fetches a house's message list. Each public method passes
 * this object to HttpManager as the listener, so every result comes back through the callbacks
 * below, which switch on the request tag. Posting reports 10 on start, 11 on success, 12 on
 * failure and 13 when the reply is not valid JSON. The list reports 14 on start, 15 with a
 * LeaveMsgBean on success and 16 on any failure.
 */
package com.fenleren.fangke.biz;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fenleren.fangke.bean.BaseBizBean;
import com.fenleren.fangke.bean.LeaveMsg;
import com.fenleren.fangke.bean.LeaveMsgBean;
import com.fenleren.fangke.bean.MessageBean;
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

public class MessageActivityManager implements HttpReqListener {
	private static final String TAG = "MessageActivityManager";
	private Context mContext;
	private Handler mHandler;
	private HttpManager http;

	public MessageActivityManager(Context ctx, Handler handler) {
		this.mContext = ctx;
		this.mHandler = handler;
		http = new HttpManager(mContext);
	}
	
	/**
	 * Returns nothing; the reply arrives later in onReqSucceeded or onReqError under
	 * TAG_LEAVE_MSG.
	 */
	public void leaveMsg(String token, String userPhoneNum, String hostPhoneNum,
							String houseId, String message,  String time){
		http.houseLeaveMsg(token, userPhoneNum, hostPhoneNum, houseId, message, time, this);
	}
	
	public void getLeaveMsgList(String token, String houseId, String phoneNum) {
		http.getLeaveMsgList(token, houseId, phoneNum, this);
	}

	@Override
	public void onReqStart(int opt) {
		// Start signals: opt 17 sends 10 and opt 16 sends 14. Any other opt sends nothing.
		switch (opt) {
		case WebInterfaceTag.TAG_LEAVE_MSG:
			mHandler.sendEmptyMessage(10);
			break;
		case WebInterfaceTag.TAG_GET_LEAVE_MSG_LIST:
			mHandler.sendEmptyMessage(14);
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
		case WebInterfaceTag.TAG_LEAVE_MSG:
			try {
				// Success needs two checks: the transport code from getRet, then the "ret" field
				// inside the JSON body. A failing transport code sends 12 with no text, and a
				// failing "ret" sends 12 carrying the server's "desc", which is "" when that key
				// is absent because optString defaults to it.
				if (WebInterfaceTag.RESPONSE_SUCCESS == retCode) {
					String res = bbb.getJson();
					LogUtil.e(TAG, "getHouseDetail json: " + res);
					JSONObject job = new JSONObject(res);
					String ret = job.optString("ret");
					if(WebInterfaceConfig.RET_SUCCESS.equals(ret)){
						mHandler.sendEmptyMessage(11);
					}else{
						String desc = job.optString("desc");
						Message failMsg = new Message();
						failMsg.what = 12;
						failMsg.obj = desc;
						mHandler.sendMessage(failMsg);
					}
				}else{
					mHandler.sendEmptyMessage(12);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(13);
			}
			break;
		case WebInterfaceTag.TAG_GET_LEAVE_MSG_LIST:
			// leave message list
			try {
				if (WebInterfaceTag.RESPONSE_SUCCESS == retCode) {
					String res = bbb.getJson();
					LogUtil.e(TAG, "getLeaveMsgList json: " + res);
					JSONObject job = new JSONObject(res);
					String ret = job.optString("ret");
					if(WebInterfaceConfig.RET_SUCCESS.equals(ret)){
						LeaveMsgBean leaveMsgBean = new LeaveMsgBean();
						// getJSONObject and getJSONArray throw JSONException when "list",
						// "messages" or "notes" is missing, and the catch turns that into 16. The
						// optString and optInt reads instead fall back to "" and 0.
						JSONObject jObj = job.getJSONObject("list");
						String owner = jObj.optString("owner");
						
						JSONArray jArray = jObj.getJSONArray("messages");
						List<LeaveMsg> leaveMsgs = new ArrayList<LeaveMsg>();
						// Each entry of "messages" becomes one LeaveMsg; an empty array still
						// yields success 15 with an empty list.
						for(int i = 0;i<jArray.length();i++){
							LeaveMsg leaveMsg = new LeaveMsg();
							JSONObject obj = jArray.getJSONObject(i);
							String buyer = obj.optString("buyer");
							int dealStatus = obj.optInt("dealStatus");

							List<MessageBean> notes = new ArrayList<MessageBean>();
							JSONArray noteArray = obj.getJSONArray("notes");
							for(int j = 0;j<noteArray.length();j++){
								MessageBean noteBean = new MessageBean();
								JSONObject noteObj = noteArray.getJSONObject(j);
								String note = noteObj.optString("note");
								String time = noteObj.optString("time");
								String phoneNum = noteObj.optString("phoneNum");
								String avatar = noteObj.optString("avatar");
								noteBean.setMsgContent(note);
								noteBean.setMsgTime(time);
								// The note's phoneNum is stored as the message user name.
								noteBean.setMsgUserName(phoneNum);
								noteBean.setAvatar(avatar);
								notes.add(noteBean);
							}
							leaveMsg.setBuyer(buyer);
							leaveMsg.setDealStatus(dealStatus);
							leaveMsg.setNotes(notes);
							leaveMsgs.add(leaveMsg);
						}
						leaveMsgBean.setOwner(owner);
						leaveMsgBean.setMessages(leaveMsgs);
						
						Message successMsg = new Message();
						successMsg.what = 15;
						successMsg.obj = leaveMsgBean;
						// obj carries the whole parsed LeaveMsgBean, whose owner is "" when the
						// reply omits it.
						mHandler.sendMessage(successMsg);
					}else{
						String desc = job.optString("desc");
						Message failMsg = new Message();
						failMsg.what = 16;
						failMsg.obj = desc;
						mHandler.sendMessage(failMsg);
					}
				}else{
					mHandler.sendEmptyMessage(16);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(16);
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
		// Transport errors carry no description: 12 or 16 is sent empty, and other tags are
		// ignored.
		switch (opt) {
		case WebInterfaceTag.TAG_LEAVE_MSG:
			mHandler.sendEmptyMessage(12);
			break;
		case WebInterfaceTag.TAG_GET_LEAVE_MSG_LIST:
			mHandler.sendEmptyMessage(16);
			break;
		default:
			break;
		}
	}
}
