/*
 * Serves a house-detail screen: it requests the house detail, favorite and remind toggles, the
 * viewer's user info and the house's message list through HttpManager, then posts each outcome to
 * a Handler as a numbered message. onReqStart posts one start number per tag, onReqSucceeded
 * checks the ret code and parses the JSON, and onReqError posts that tag's failure number.
 * Favorite calls store their operation in mOperation, so that parseFav can tell cancel from
 * favorite when the reply arrives. JSON parse failures are caught in onReqSucceeded and reported
 * as the tag's failure number.
 */
package com.fenleren.fangke.biz;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fenleren.fangke.bean.BaseBizBean;
import com.fenleren.fangke.bean.HouseDetail;
import com.fenleren.fangke.bean.LeaveMsg;
import com.fenleren.fangke.bean.LeaveMsgBean;
import com.fenleren.fangke.bean.MessageBean;
import com.fenleren.fangke.bean.User;
import com.fenleren.fangke.consts.WebInterfaceConfig;
import com.fenleren.fangke.consts.WebInterfaceTag;
import com.fenleren.fangke.json.JsonParser;
import com.fenleren.fangke.network.HttpReqListener;
import com.fenleren.fangke.network.biz.HttpManager;
import com.fenleren.fangke.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HouseDetailActivityManager implements HttpReqListener {
	private static final String TAG = "HouseDetailActivityManager";
	private Context mContext;
	private Handler mHandler;
	private HttpManager http;
	/**
	 * Holds the operation of the last favorite or remind call. parseFav reads it when the reply
	 * arrives, so a second call before then overwrites it.
	 */
	private int mOperation;

	public HouseDetailActivityManager(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
		http = new HttpManager(mContext);
	}

	public void getHouseDetail(String phoneNum, String id) {
		http.getHouseDetail(phoneNum, id, this);
	}

	/**
	 * This sends the same request as favorite. Only the operation argument decides the action;
	 * parseFav maps 0 to cancel and 1 to favorite.
	 */
	public void unfavorite(String token, String phoneNum, String id, int operation) {
		mOperation = operation;
		http.favorite(token, phoneNum, id, operation, this);
	}
	
	public void favorite(String token, String phoneNum, String id, int operation) {
		mOperation = operation;
		http.favorite(token, phoneNum, id, operation, this);
	}

	/**
	 * remind also records mOperation, but its reply is judged only by isBizOK and never reaches
	 * parseFav.
	 */
	public void remind(String token, String phoneNum, String id, int operation) {
		mOperation = operation;
		http.remind(token, phoneNum, id, operation, this);
	}

	public void getUserInfo(String phoneNum, String token) {
		http.getUserInfo(phoneNum, token, this);
	}

	/**
	 * 获取留言列表
	 * @param token
	 * @param houseId
	 * @param phoneNum
     */
	public void getLeaveMsgList(String token, String houseId, String phoneNum) {
		http.getLeaveMsgList(token, houseId, phoneNum, this);
	}

	@SuppressWarnings("all") @Override
	public void onReqSucceeded(int opt, String url, BaseBizBean bbb) {
		int retCode = bbb.getRet();
		LogUtil.e(TAG, "-----onReqSucceeded opt: " + opt + ", ret: " + retCode + "-----");
		switch (opt) {
			case WebInterfaceTag.TAG_GET_HOUSE_DETAIL:
				try {
					// The transport ret code is compared with RESPONSE_SUCCESS first; a
					// JSONException thrown from parseHouseDetail is caught below and becomes the
					// same failure, 86.
					if (WebInterfaceTag.RESPONSE_SUCCESS == retCode) {
						String res = bbb.getJson();
						parseHouseDetail(res);
					} else {
						mHandler.sendEmptyMessage(86);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(86);
				}
				break;
			// A favorite reply is checked twice: by the ret code here, then by the JSON ret field
			// inside parseFav, which posts 93 on a business failure.
			case WebInterfaceTag.TAG_FAVORITE://收藏操作
				try {
					if (WebInterfaceTag.RESPONSE_SUCCESS == retCode) {
						String res = bbb.getJson();
						parseFav(res);
					} else {
						mHandler.sendEmptyMessage(86);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(86);
				}
				break;
			case WebInterfaceTag.TAG_GET_USER_INFO:
				try {
					if (WebInterfaceTag.RESPONSE_SUCCESS == retCode) {
						String res = bbb.getJson();
						parseUserInfo(res);
					} else {
						mHandler.sendEmptyMessage(96);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(96);
				}
				break;
			case WebInterfaceTag.TAG_GET_LEAVE_MSG_LIST:
				try {
					if (WebInterfaceTag.RESPONSE_SUCCESS == retCode) {
						String res = bbb.getJson();
						LogUtil.e(TAG, "getLeaveMsgList json: " + res);
						// The message list is parsed inline: the reply's ret must equal
						// RET_SUCCESS, then list.owner and the messages array are read, each
						// message holding a buyer, a dealStatus and a notes array.
						JSONObject job = new JSONObject(res);
						String ret = job.optString("ret");
						if (WebInterfaceConfig.RET_SUCCESS.equals(ret)) {
							LeaveMsgBean leaveMsgBean = new LeaveMsgBean();
							// org.json getJSONObject and getJSONArray throw when the key is
							// missing, so a reply without list, messages or notes ends in 89,
							// while missing plain fields fall back to optString and optInt
							// defaults.
							JSONObject jObj = job.getJSONObject("list");
							String owner = jObj.optString("owner");
							JSONArray jArray = jObj.getJSONArray("messages");
							List<LeaveMsg> leaveMsgs = new ArrayList<LeaveMsg>();
							for (int i = 0; i < jArray.length(); i++) {
								LeaveMsg leaveMsg = new LeaveMsg();
								JSONObject obj = jArray.getJSONObject(i);
								String buyer = obj.optString("buyer");

								// optInt yields 0 when dealStatus is absent or not numeric.
								int dealStatus = obj.optInt("dealStatus");
								List<MessageBean> notes = new ArrayList<MessageBean>();
								JSONArray noteArray = obj.getJSONArray("notes");
								for (int j = 0; j < noteArray.length(); j++) {
									MessageBean noteBean = new MessageBean();
									JSONObject noteObj = noteArray.getJSONObject(j);
									String note = noteObj.optString("note");
									String time = noteObj.optString("time");
									String phoneNum = noteObj.optString("phoneNum");
									String avatar = noteObj.optString("avatar");

									noteBean.setMsgContent(note);
									noteBean.setMsgTime(time);
									// The note's phoneNum field is stored as the message's user
									// name.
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

							// Example: one message with two notes produces a LeaveMsgBean holding
							// one LeaveMsg, whose notes list has two MessageBean entries, posted
							// as 88.
							Message successMsg = new Message();
							successMsg.what = 88;
							successMsg.obj = leaveMsgBean;
							mHandler.sendMessage(successMsg);
						} else {
							// A business failure sends desc in obj under 89; the transport failure
							// and JSON errors below post 89 with no obj.
							String desc = job.optString("desc");
							Message failMsg = new Message();
							failMsg.what = 89;
							failMsg.obj = desc;
							mHandler.sendMessage(failMsg);
						}
					} else {
						mHandler.sendEmptyMessage(89);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(89);
				}
				break;
			case WebInterfaceTag.TAG_REMIND:
				// Remind success and failure depend only on isBizOK; the reply body is not read.
				if (bbb.isBizOK()) {
					mHandler.sendEmptyMessage(98);
				} else {
					mHandler.sendEmptyMessage(100);
				}
				break;
		}
	}

	private void parseFav(String res) throws JSONException {
		// The reply is parsed again here to read its own ret string, separate from the ret code
		// the caller already checked.
		JSONObject jobj = new JSONObject(res);
		String ret = jobj.optString("ret");
		if (WebInterfaceConfig.RET_SUCCESS.equals(ret)) {
			// On success, an mOperation other than 0 or 1 posts nothing.
			switch (mOperation) {
			case 0://取消收藏
				mHandler.sendEmptyMessage(91);
				break;
			case 1://收藏
				mHandler.sendEmptyMessage(92);
			}
		} else {
			// Any ret other than RET_SUCCESS posts 93, whatever mOperation holds.
			mHandler.sendEmptyMessage(93);
		}
	}

	@Override
	public void onReqStart(int opt) {
		// Each start number pairs with success and failure numbers elsewhere, for example detail
		// 84/85/86, favorite 90/91 or 92/93, user info 94/95/96, message list 87/88/89 and remind
		// 97/98/100.
		switch (opt) {
		case WebInterfaceTag.TAG_GET_HOUSE_DETAIL:
			mHandler.sendEmptyMessage(84);
			break;
		case WebInterfaceTag.TAG_FAVORITE:
			mHandler.sendEmptyMessage(90);
			break;
		case WebInterfaceTag.TAG_GET_USER_INFO:
			mHandler.sendEmptyMessage(94);
			break;
			case WebInterfaceTag.TAG_GET_LEAVE_MSG_LIST:
				mHandler.sendEmptyMessage(87);
				break;
			case WebInterfaceTag.TAG_REMIND:
				mHandler.sendEmptyMessage(97);
				break;
		}
	}

	@Override
	public void onReqProcessing(int opt, String url, int per) {

	}

	@Override
	public void onReqCanceled(int opt, String url) {

	}

	@Override
	public void onReqError(int opt, String url, BaseBizBean bbb) {
		// Error messages carry no obj, so for these tags the screen gets no server description on
		// a transport failure.
		switch (opt) {
		case WebInterfaceTag.TAG_GET_HOUSE_DETAIL:
			mHandler.sendEmptyMessage(86);
			break;
		case WebInterfaceTag.TAG_FAVORITE:
			mHandler.sendEmptyMessage(93);
			break;
		case WebInterfaceTag.TAG_REMIND:
			mHandler.sendEmptyMessage(100);
			break;
		case WebInterfaceTag.TAG_GET_USER_INFO:
			mHandler.sendEmptyMessage(96);
			break;
		case WebInterfaceTag.TAG_GET_LEAVE_MSG_LIST:
			mHandler.sendEmptyMessage(89);
			break;
		}
	}

	private void parseHouseDetail(String json) throws JSONException {
		// A JSONException from JsonParser.parseHouseDetail propagates to onReqSucceeded, which
		// turns it into 86.
		HouseDetail house = JsonParser.parseHouseDetail(json);
		Message msg = new Message();
		msg.obj = house;
		msg.what = 85;
		mHandler.sendMessage(msg);
	}

	private void parseUserInfo(String json) throws JSONException {
		// A parse exception here likewise propagates, and the caller turns it into 96.
		User user = JsonParser.parseUser(json);
		Message msg = new Message();
		msg.obj = user;
		msg.what = 95;
		mHandler.sendMessage(msg);
	}
}
