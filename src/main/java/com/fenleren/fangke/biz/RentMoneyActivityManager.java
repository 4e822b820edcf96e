/*
 * Fetches the list of rent categories for a token and hands the parsed id/name pairs to the
 * Handler as a List<RentCategoryBean>. The request goes through HttpManager with this object as
 * listener. onReqSucceeded parses every reply the same way without checking the opt tag. Outcomes
 * go out as code 10 with the list, 11 for a server or transport failure, and 12 when the body
 * cannot be parsed.
 */
package com.fenleren.fangke.biz;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fenleren.fangke.bean.BaseBizBean;
import com.fenleren.fangke.bean.RentCategoryBean;
import com.fenleren.fangke.consts.WebInterfaceConfig;
import com.fenleren.fangke.network.HttpReqListener;
import com.fenleren.fangke.network.biz.HttpManager;
import com.fenleren.fangke.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RentMoneyActivityManager implements HttpReqListener {
	
	private HttpManager http;
	private static final String TAG = "RentMoneyActivityManager";
	private Context mContext;
	private Handler mHandler;
	
	public RentMoneyActivityManager(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
		http = new HttpManager(mContext);
	}
	
	public void getRentCategory(String token) {
		http.generateRentCategory(token, this);
	}
	
	@Override
	public void onReqStart(int opt) {
		mHandler.sendEmptyMessage(4097);
	}

	@Override
	public void onReqSucceeded(int opt, String url, BaseBizBean bbb) {
		int retCode = bbb.getRet();
		LogUtil.e(TAG, "-----onReqSucceeded opt: " + opt + ", ret: " + retCode + "-----");
		try {
			if(bbb.isBizOK()) {
				String json = bbb.getJson();
				LogUtil.e(TAG, "generateRentCategory json: " + json);
				JSONObject jOb = new JSONObject(json);
				String ret = jOb.optString("ret");
				// Both failure branches use code 11; the server branch carries the desc text as
				// obj while the isBizOK branch sends none, so a null obj tells them apart.
				if (WebInterfaceConfig.RET_SUCCESS.equals(ret)) {
					List<RentCategoryBean> beans = new ArrayList<RentCategoryBean>();
					JSONArray jArray = jOb.optJSONArray("list");
					// Each element keeps only id and name; optString turns a missing field into
					// "".
					for (int i=0;i<jArray.length();i++) {
						JSONObject jObj = jArray.getJSONObject(i);
						RentCategoryBean bean = new RentCategoryBean();
						String id = jObj.optString("id");
						String name = jObj.optString("name");
						bean.setId(id);
						bean.setName(name);
						beans.add(bean);
					}
					Message msg = new Message();
					msg.obj = beans;
					msg.what = 10;
					mHandler.sendMessage(msg);
					return;
				} else {
					String desc = jOb.optString("desc");
					Message msg = new Message();
					msg.what = 11;
					msg.obj = desc;
					mHandler.sendMessage(msg);
					return;
				}
			}else{
				mHandler.sendEmptyMessage(11);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(12);
		}
	}

	@Override
	public void onReqProcessing(int opt, String url, int progress) {

	}

	@Override
	public void onReqCanceled(int opt, String url) {

	}

	@Override
	public void onReqError(int opt, String url, BaseBizBean bbb) {
		mHandler.sendEmptyMessage(11);
	}

}
