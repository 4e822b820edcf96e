/*
 * Sends the inbox, landlord-house, leave-message, setFdPhone, user-info and unread-clearing
 * requests through an HttpManager and turns each reply into a Message for the Handler given at
 * construction. Each public method passes this object as the listener, so the replies come back to
 * the callbacks below, keyed by opt. onReqStart posts a start code, onReqSucceeded parses the JSON
 * body and posts a success or failure code, and onReqError posts a failure code with the reply's
 * desc. Each request type has its own what codes; the leave-message list, for example, uses 87, 88
 * and 89. The pullRefresh and loadMore flags are shared by all request types and decide whether
 * start codes are posted.
 */
package com.fenleren.fangke.biz;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fenleren.fangke.bean.BaseBizBean;
import com.fenleren.fangke.bean.HouseItem;
import com.fenleren.fangke.bean.LeaveMsg;
import com.fenleren.fangke.bean.LeaveMsgBean;
import com.fenleren.fangke.bean.MessageBean;
import com.fenleren.fangke.bean.User;
import com.fenleren.fangke.consts.WebInterfaceConfig;
import com.fenleren.fangke.consts.WebInterfaceTag;
import com.fenleren.fangke.json.JsonParser;
import com.fenleren.fangke.network.HttpReqListener;
import com.fenleren.fangke.network.biz.HttpManager;
import com.fenleren.fangke.ui.login.LoginMainActivity;
import com.fenleren.fangke.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InboxActivityManager implements HttpReqListener
{

	private static final String TAG = "InboxActivityManager"; 
	/**
	 * Built once in the constructor from the same Context, and used for every request this manager
	 * sends.
	 */
	private HttpManager http;
	private Context mContext;
	private Handler mHandler;
	/**
	 * Start codes are posted only while this flag and loadMore are both false. Only getInboxHouses
	 * resets them.
	 */
	private boolean pullRefresh = false;
	/**
	 * parseInboxHouseList also reads this flag, but both of its branches choose the same code.
	 */
	private boolean loadMore = false;
	
	/**
	 * All results reach the UI through this Handler, so they are handled on its looper's thread
	 * whichever thread HttpManager calls back on.
	 */
	public InboxActivityManager(Context ctx, Handler handler)
	{
		mContext = ctx;
		mHandler = handler;
		http = new HttpManager(mContext);
	}
	
	public void getInboxHouses(String token, 
			String phoneNum, 
			int isLandlord, 
			int pageNo, 
			int pageSize)
	{
		// Clearing both flags before the request makes onReqStart post 1111 for this inbox load.
		this.pullRefresh = false;
		this.loadMore = false;
		http.getInboxHouses(token, 
				phoneNum, 
				isLandlord, 
				pageNo, 
				pageSize,
				this);
	}
	
	public void getLandlordHouses(String phoneNumber, String token)
	{
		// Uses codes 23 for start, 24 with the parsed list and 25 on error. The flags are not
		// touched here, so a start code follows only if both are already false.
		http.getLandlordHouses(phoneNumber, token, this);
	}
	
	public void getLeaveMsgList(String token, String houseId, String phoneNum)
	{
		// Uses codes 87 for start, 88 with a LeaveMsgBean and 89 with a desc for any failure,
		// including an unparsable body.
		http.getLeaveMsgList(token, houseId, phoneNum, this);
	}
	
	public void leaveMsg(String token, 
			String fromPhone, 
			String toPhone,
			String houseId,
			String note, 
			String time)
	{
		// Uses codes 10 for start, 11 for success, 12 for refusal or error and 13 for a body that
		// cannot be parsed.
		http.houseLeaveMsg(token, 
				fromPhone, 
				toPhone, 
				houseId,
				note,
				time,
				this);
	}
	
	public void setFdPhone(String token, 
			String landlordPhone, 
			String clientPhone, 
			String houseId, 
			String isShow)
	{
		// Uses codes 1114 for start, 1115 for success and 1116 for any failure. Only the
		// onReqError path attaches a desc to 1116.
		http.setFdPhone(token, 
				landlordPhone, 
				clientPhone, 
				houseId, 
				isShow, 
				this);
	}
	
	public void queryUserInfo(String token, String phoneNum)
	{
		// Uses codes 15 for start, 16 with a User, 17 with the server's desc on refusal and 18
		// when the body cannot be parsed.
		http.getUserInfo(token, phoneNum, this);
	}
	
	public void clearNonReadMsgByCustom(String currentPhone, 
			String targetPhone, 
			String houseId)
	{
		// Uses codes 19 for start, 20 for success, 21 for refusal or error and 22 for a body that
		// cannot be parsed.
		http.clearNonReadMsgByCustom(currentPhone, targetPhone, houseId, this);
	}
	
	/**
	 * Runs only after onReqSucceeded has checked the transport ret. It then checks the body's own
	 * ret as well. Its JSONException goes back to the caller's catch, which posts 18.
	 */
	private void parseUserInfo(String json) throws JSONException
	{
		JSONObject jOb = new JSONObject(json);
		String ret = jOb.optString("ret");
		if(WebInterfaceConfig.RET_SUCCESS.equals(ret)) //成功
		{
			User user = null;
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
			
			// getJSONArray throws when labels is missing or is not an array, so such a body ends
			// as 18 rather than as a User without labels. An empty array gives an empty labels
			// array.
			JSONArray jArray = jOb.getJSONArray("labels");
			int len = jArray.length();
			String[] labels = new String[len];
			for(int i=0;i<len;i++)
			{
				labels[i] = jArray.getString(i);
			}
			//need save
			LoginMainActivity.token = token;
			
			//init User
			user = new User();
			user.setEmail(email);
			user.setToken(token);
			user.setAvatar(avatar);
			// nickname fills both the name field and the nickname field.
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
			msg.what =  16;
			msg.obj = user;
			mHandler.sendMessage(msg);
		}
		else
		{
			// 17 carries the body's own desc, and the transport-failure branch and onReqError post
			// the same code.
			String desc = jOb.optString("desc");
			Message msg = new Message();
			msg.what =  17;
			msg.obj = desc;
			mHandler.sendMessage(msg);
		}
		
	}
	
	/**
	 * Posts 24 with whatever JsonParser returns. Neither this method nor its caller checks the ret
	 * first.
	 */
	private void parseLandlordHouseList(String json)
	{
		
		List<HouseItem> houses = JsonParser.parseLandlordHouseList(json);
		
		Message msg = new Message();
		msg.obj = houses;
		msg.what = 24;
		
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Posts the inbox house list for opt 24 as 1112. It is read with the favourites-list parser.
	 */
	private void parseInboxHouseList(String json)
	{
		
		List<HouseItem> houses = JsonParser.parseFavoriteList(json);
		
		Message msg = new Message();
		msg.obj = houses;
		// Both branches pick 1112, so loadMore does not change the code the handler receives.
		if(loadMore)
		{
			msg.what = 1112;
		}
		else
		{
			msg.what = 1112;
		}
		
		mHandler.sendMessage(msg);
	}
	
	@Override
	public void onReqStart(int opt) 
	{
		// While either flag is set, no start code is posted. An opt that is not listed below also
		// posts nothing.
		if(!pullRefresh && !loadMore)
		{
		switch(opt)
		{
			case WebInterfaceTag.TAG_GET_LANDLORD_HOUSES: // landlord houses
				mHandler.sendEmptyMessage(23);
				break;
			case WebInterfaceTag.TAG_GET_LEAVE_MSG_LIST: // leave messages
				mHandler.sendEmptyMessage(87);
				break;
			case WebInterfaceTag.TAG_LEAVE_MSG: // leave a message
				mHandler.sendEmptyMessage(10);
				break;
			case WebInterfaceTag.TAG_GET_USER_INFO: // user info
				mHandler.sendEmptyMessage(15);
				break;
			case WebInterfaceTag.TAG_GET_INBOX: // inbox houses
				mHandler.sendEmptyMessage(1111);
				break;
			case WebInterfaceTag.TAG_SET_FDPHONE: // set fd phone
				mHandler.sendEmptyMessage(1114);
				break;
			case WebInterfaceTag.TAG_CLEAR_UNREAD_MESSAGE: // clear unread messages
				mHandler.sendEmptyMessage(19);
				break;
			}
		}
	}

	@Override
	public void onReqProcessing(int opt, String msg, int process) 
	{
		
	}

	/**
	 * Dispatches by opt. retCode is the transport-level ret from BaseBizBean. Several cases also
	 * check the body's own "ret" string, so success needs both to be 200. A JSONException from any
	 * case is caught below and mapped to a per-opt failure code.
	 */
	@Override
	public void onReqSucceeded(int opt, String url, BaseBizBean bbb) 
	{
		String res;
		// The user-info and leave-message cases test this value; the other cases call bbb.getRet()
		// directly.
		int retCode= bbb.getRet();
		try
		{
			switch(opt)
			{
				case WebInterfaceTag.TAG_GET_LANDLORD_HOUSES: // landlord houses
					{
						
						// There is no ret check here and no catch case for this opt, so the parsed
						// list is posted as 24 whatever the reply's ret.
						parseLandlordHouseList(bbb.getJson());
					}
					break;
				case WebInterfaceTag.TAG_GET_USER_INFO: // user info
					{
						String json = bbb.getJson();
						if(WebInterfaceTag.RESPONSE_SUCCESS == retCode)
						{
							parseUserInfo(json);
						}
						else
						{
							// On a transport failure the body is still parsed for its desc. If the
							// body is not JSON, the catch posts 18 instead of 17.
							LogUtil.e(TAG, "getUserInfo json: "+json);
							JSONObject jOb = new JSONObject(json);
							String desc = jOb.optString("desc");
							Message msg = new Message();
							msg.what =  17;
							msg.obj = desc;
							mHandler.sendMessage(msg);
						}
					}
					break;

				case WebInterfaceTag.TAG_GET_LEAVE_MSG_LIST: // leave messages
					{
						// Unlike the user-info case, a transport failure here takes its desc from
						// bbb and does not parse the body.
						if(WebInterfaceTag.RESPONSE_SUCCESS == bbb.getRet())
						{
							res = bbb.getJson();
							LogUtil.e(TAG,"getLeaveMsgList json: "+res);
							JSONObject job = new JSONObject(res);
							
							//init Bean
							LeaveMsgBean leaveMsgBean = new LeaveMsgBean();
							// Everything sits under list. owner and nickname go onto the bean, and
							// messages holds one entry per thread. If list, messages or any notes
							// key is missing, the parser throws and the catch posts 89.
							JSONObject jObj = job.getJSONObject("list");
								String owner = jObj.optString("owner");
								String fdNickname = jObj.optString("nickname");
								JSONArray jArray = jObj.getJSONArray("messages");
								List<LeaveMsg> leaveMsgs = new ArrayList<LeaveMsg>();
								for(int i=0;i<jArray.length();i++)
								{
									//init bean
									LeaveMsg leaveMsg = new LeaveMsg();
									JSONObject obj = jArray.getJSONObject(i);
									String buyer = obj.optString("buyer");
									// optInt gives 0 when dealStatus, isShow or
									// nonReadMessageCount is absent, so those fields default to 0.
									int dealStatus = obj.optInt("dealStatus");
									int isShow = obj.optInt("isShow");
									String fkNickname = obj.optString("nickname");
									int nonReadMessageCount = obj.optInt("nonReadMessageCount");
									List<MessageBean> notes = new ArrayList<MessageBean>();
									JSONArray noteArray = obj.getJSONArray("notes");
									for(int j=0;j<noteArray.length();j++)
									{//init bean
										MessageBean noteBean = new MessageBean();
										JSONObject noteObj = noteArray.getJSONObject(j);
										String note = noteObj.optString("note");
										String time = noteObj.optString("time");
										String phoneNum = noteObj.optString("phoneNum");
										String avatar = noteObj.optString("avatar");
										// The thread's image is the avatar of a note whose
										// phoneNum equals the buyer. If several notes match, the
										// last one wins; if none match, the image stays unset. A
										// missing phoneNum becomes an empty string, which matches
										// only an empty buyer.
										if(phoneNum.equals(buyer))
										{
											leaveMsg.setFkImageUrl(avatar);
										}
										noteBean.setMsgContent(note);
										noteBean.setMsgTime(time);
										noteBean.setMsgUserName(phoneNum);
										noteBean.setAvatar(avatar);
										notes.add(noteBean);
									}
									leaveMsg.setBuyer(buyer);
									leaveMsg.setFkNickname(fkNickname);
									leaveMsg.setIsShow(isShow);
									leaveMsg.setDealStatus(dealStatus);
									leaveMsg.setNonReadMessageCount(nonReadMessageCount);
									leaveMsg.setNotes(notes);
									leaveMsgs.add(leaveMsg);
								}
								leaveMsgBean.setOwner(owner);
								leaveMsgBean.setFdNickname(fdNickname);
								leaveMsgBean.setMessages(leaveMsgs);
								Message successMsg = new Message();
								successMsg.what = 88;
								successMsg.obj = leaveMsgBean;
								mHandler.sendMessage(successMsg);
						}
						else
						{
							String desc = bbb.getDesc();
							Message msg = new Message();
							msg.what =  89;
							msg.obj = desc;
							mHandler.sendMessage(msg);
						}
					}
					break;
				// Opt 17 (leaveMsg) starts with 10. Its success path posts 11 or 12, and a JSON
				// failure posts 13.
				case WebInterfaceTag.TAG_LEAVE_MSG: // leave a message
					{
						if(WebInterfaceTag.RESPONSE_SUCCESS == retCode)
						{
							res = bbb.getJson();
							LogUtil.e(TAG,"getHouseDetail json: "+res);
							JSONObject job = new JSONObject(res);
							String ret = job.optString("ret");
							// Both the transport ret and the body ret must pass for 11. A body
							// refusal posts 12 with a desc, while a transport failure posts 12
							// with no obj, so the handler must allow a null obj.
							if(WebInterfaceConfig.RET_SUCCESS.equals(ret))
							{
								mHandler.sendEmptyMessage(11);
							}
							else
							{
								String desc = job.optString("desc");
								Message msg = new Message();
								msg.what =  12;
								msg.obj = desc;
								mHandler.sendMessage(msg);
							}
						}
						else
						{
							mHandler.sendEmptyMessage(12);
						}
					}
					break;
				case WebInterfaceTag.TAG_SET_FDPHONE: // set fd phone
					{
						if(WebInterfaceTag.RESPONSE_SUCCESS == bbb.getRet())
						{
							res = bbb.getJson();
							LogUtil.e(TAG,"setFdPhone json: "+res);
							JSONObject job = new JSONObject(res);
							String ret = job.optString("ret");
							// This uses the same two-step check as leaving a message, but neither
							// failure path here carries a desc.
							if(WebInterfaceConfig.RET_SUCCESS.equals(ret))
							{
								mHandler.sendEmptyMessage(1115);
							}
							else
							{
								Message msg = new Message();
								msg.what =  1116;
								mHandler.sendMessage(msg);
							}
						}
						else
						{
							mHandler.sendEmptyMessage(1116);
						}
					}
					break;
					case WebInterfaceTag.TAG_GET_INBOX: // inbox houses
					{
						// The list is posted as 1112 without testing the ret code. A failed
						// request reaches 1113 only through onReqError.
						parseInboxHouseList(bbb.getJson());
					}
					break;
					case WebInterfaceTag.TAG_CLEAR_UNREAD_MESSAGE: // clear unread messages
					{
						if(WebInterfaceTag.RESPONSE_SUCCESS == bbb.getRet())
						{
							res = bbb.getJson();
							LogUtil.e(TAG,"clear unread msg json: "+res);
							JSONObject job = new JSONObject(res);
							String ret = job.optString("ret");
							// The body's ret decides between 20 and 21 once the transport ret has
							// passed.
							if(WebInterfaceConfig.RET_SUCCESS.equals(ret))
							{
								mHandler.sendEmptyMessage(20);
							}
							else
							{
								Message msg = new Message();
								msg.what =  21;
								mHandler.sendMessage(msg);
							}
						}
						else
						{
							mHandler.sendEmptyMessage(21);
						}
					}
					break;
			}
		}
		catch(JSONException e)
		{
			// Only five opts have a case here. A parse error for landlord houses or the inbox
			// posts nothing from this catch.
			e.printStackTrace();
			switch(opt)
			{
				case WebInterfaceTag.TAG_GET_USER_INFO:
					{
						Message msg = new Message();
						msg.what = 18;
						msg.obj = "服务器数据有误！";
						mHandler.sendMessage(msg);
					}
					break;
				case WebInterfaceTag.TAG_GET_LEAVE_MSG_LIST:
					{
						Message msg = new Message();
						msg.what = 89;
						msg.obj = "服务器返回异常！";
						mHandler.sendMessage(msg);
					}
					break;
				case WebInterfaceTag.TAG_LEAVE_MSG:
					mHandler.sendEmptyMessage(13);
					break;
				case WebInterfaceTag.TAG_SET_FDPHONE:
					mHandler.sendEmptyMessage(1116);
					break;
				case WebInterfaceTag.TAG_CLEAR_UNREAD_MESSAGE:
					mHandler.sendEmptyMessage(22);
					break;
			}
		}
	}

	@Override
	public void onReqCanceled(int opt, String url) 
	{
		
	}

	@Override
	public void onReqError(int opt, String url, BaseBizBean bbb) 
	{
		Message msg = new Message();
		// obj is set before the switch, so every error message carries the desc. An opt that is
		// not listed leaves what at 0, and the message is still posted.
		msg.obj = bbb.getDesc();
		switch(opt)
		{
			case WebInterfaceTag.TAG_GET_LANDLORD_HOUSES:
				msg.what = 25;
				break;
			case WebInterfaceTag.TAG_GET_USER_INFO:
				msg.what = 17;
				break;
			case WebInterfaceTag.TAG_GET_LEAVE_MSG_LIST:
				msg.what = 89;
				break;
			case WebInterfaceTag.TAG_LEAVE_MSG:
				msg.what = 12;
				break;
			case WebInterfaceTag.TAG_SET_FDPHONE:
				msg.what = 1116;
				break;
			case WebInterfaceTag.TAG_GET_INBOX:
				msg.what = 1113;
				break;
			case WebInterfaceTag.TAG_CLEAR_UNREAD_MESSAGE:
				msg.what = 21;
				break;
		}
		mHandler.sendMessage(msg);
	}

}
