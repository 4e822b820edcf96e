/*
 * Logs in through HttpManager and reports the outcome to a Handler: 1113 when any request starts,
 * 1114 with a User built from the reply, and 1115 for every failure. Success needs both the
 * transport ret and the body's own ret to match success. On success the token is also stored in
 * LoginMainActivity's static field before the User is posted. A failure carries the body's desc
 * when the body can be parsed, and otherwise a fixed message.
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

public class LoginActivityManager implements HttpReqListener 
{
	private static final String TAG = "LoginActivityManager";
	
	private HttpManager http;
	private Context mContext;
	private Handler mHandler;
	
	public LoginActivityManager(Context context, Handler handler) 
	{
		mContext = context;
		mHandler = handler;
		http = new HttpManager(context);
	}

	public void login(String phoneNum, String pwd)
	{
		http.login(phoneNum, pwd, this);
	}
	
	@Override
	public void onReqStart(int opt) 
	{
		// login started
		mHandler.sendEmptyMessage(1113);
	}

	@Override
	public void onReqProcessing(int opt, String msg, int process)
	{

	}

	@Override
	public void onReqSucceeded(int opt, String url, BaseBizBean bbb)
	{
		String json;
		String ret;
		int retCode= bbb.getRet();
		LogUtil.e(TAG,"-----onReqSucceeded opt: "+opt+", ret: "+retCode+"-----");
		try 
		{
			// A non-success transport code still parses the body below to read its desc. An
			// unparsable body ends in the catch.
			if(WebInterfaceTag.RESPONSE_SUCCESS == retCode)
			{
				json = bbb.getJson();
				LogUtil.e(TAG,"LOGIN json: "+json);
				JSONObject jOb = new JSONObject(json);
				ret = jOb.optString("ret");
				if(WebInterfaceConfig.RET_SUCCESS.equals(ret))//成功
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
					
					// getJSONArray throws when labels is missing or is not an array, so that case
					// goes to the catch and posts 1115 with the fixed message. An empty array
					// gives an empty labels array.
					JSONArray jArray = jOb.getJSONArray("labels");
					String[] labels = null;
					if(jArray!=null)
					{
						int len = jArray.length();
						labels = new String[len];
						for(int i=0;i<len;i++)
						{
							labels[i] = jArray.getString(i);
						}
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
					msg.what =  1114;
					msg.obj = user;
					mHandler.sendMessage(msg);
					
				}
				else
				{
					// A body-level refusal passes the server's own desc, which may be an empty
					// string if the key is absent.
					String desc = jOb.optString("desc");
					Message msg = new Message();
					msg.what =  1115;
					msg.obj = desc;
					mHandler.sendMessage(msg);
				}
			}
			else
			{
				json = bbb.getJson();
				LogUtil.e(TAG,"LOGIN json: "+json);
				JSONObject jOb = new JSONObject(json);
				String desc = jOb.optString("desc");
				Message msg = new Message();
				msg.what =  1115;
				msg.obj = desc;
				mHandler.sendMessage(msg);
			}
		}
		catch(JSONException e)
		{
			// Any parse error, in either branch, becomes 1115 with the fixed text rather than the
			// server's desc.
			e.printStackTrace();
			Message msg = new Message();
			msg.what =  1115;
			msg.obj = "登陆失败！";
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onReqCanceled(int opt, String url)
	{

	}

	@Override
	public void onReqError(int opt, String url, BaseBizBean bbb)
	{
		// Transport errors ignore bbb's desc and always send the fixed text.
		Message msg = new Message();
		msg.what = 1115;
		msg.obj = "登陆失败！";
		mHandler.sendMessage(msg);
	}

}
