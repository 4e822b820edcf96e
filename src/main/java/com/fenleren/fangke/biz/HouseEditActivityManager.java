/*
 * Handles a house owner's edit actions, namely loading the detail, deleting a house and switching
 * it on or off, by sending each through HttpManager and posting android Message objects for start,
 * success and failure. Each tag has its own triple of numbers: 384/385/386 for detail, 387/388/389
 * for delete and 390/391/392 for on-off. A reply whose ret is not RESPONSE_SUCCESS goes to
 * onReqError, which puts the server desc in obj. No Handler is kept, so the Context is used only
 * to build HttpManager.
 */
package com.fenleren.fangke.biz;

import android.content.Context;
import android.os.Message;

import com.fenleren.fangke.bean.BaseBizBean;
import com.fenleren.fangke.bean.HouseDetail;
import com.fenleren.fangke.consts.WebInterfaceTag;
import com.fenleren.fangke.json.JsonParser;
import com.fenleren.fangke.network.HttpReqListener;
import com.fenleren.fangke.network.biz.HttpManager;

import de.greenrobot.event.EventBus;

import org.json.JSONException;

/**
 * Reports through the default EventBus instead of a Handler, so subscribers must filter on what.
 */
public class HouseEditActivityManager implements HttpReqListener {
	private Context mContext;
	private HttpManager http;

	public HouseEditActivityManager(Context ctx) {
		mContext = ctx;
		http = new HttpManager(mContext);
	}

	public void getHouseDetail(String phoneNum, String id) {
		http.getHouseDetail(phoneNum, id, this);
	}

	public void deleteHouse(String token, String houseId) {
		http.deleteHouse(token, houseId, this);
	}

	public void onoffHouse(String token, String houseId, int onoff) {
		// onoff is forwarded exactly as given; this class does not check its value.
		http.onoffHouse(token, houseId, onoff, this);
	}

	/**
	 * 成功
	 * @param opt 请求URL标识
	 * @param url 请求地址
	 * @param bbb 当前Biz下面的实体JavaBean
	 */
	@Override
	public void onReqSucceeded(int opt, String url, BaseBizBean bbb) {
		// The Message is created before the switch, but only the delete and on-off branches post
		// it; the detail branch posts its own message from parseHouseDetail.
		Message msg = new Message();
		switch (opt) {
			case WebInterfaceTag.TAG_GET_HOUSE_DETAIL:
				if (bbb.getRet() == WebInterfaceTag.RESPONSE_SUCCESS) {
					String res = bbb.getJson();
					parseHouseDetail(res);
				} else {
					// Reusing onReqError puts server refusals and transport errors on the same
					// failure number, 386 here.
					onReqError(opt, url, bbb);
				}
				break;
			case WebInterfaceTag.TAG_DELETE_HOUSE://删除发布
				if (bbb.getRet() == WebInterfaceTag.RESPONSE_SUCCESS) {
					msg.what = 388;
					EventBus.getDefault().post(msg);
				} else {
					onReqError(opt, url, bbb);
				}
				break;
			case WebInterfaceTag.TAG_SET_ONOFF:
				if (bbb.getRet() == WebInterfaceTag.RESPONSE_SUCCESS) {
					msg.what = 391;
					EventBus.getDefault().post(msg);
				} else {
					onReqError(opt, url, bbb);
				}
				break;
		}
	}

	/**
	 * 开始
	 * @param opt 请求URL标识
	 */
	@Override
	public void onReqStart(int opt) {
		// Start messages carry no obj, so subscribers see only the what value.
		Message msg = new Message();
		switch (opt) {
			case WebInterfaceTag.TAG_GET_HOUSE_DETAIL:
				msg.what = 384;
				break;
			case WebInterfaceTag.TAG_DELETE_HOUSE:
				msg.what = 387;
				break;
			case WebInterfaceTag.TAG_SET_ONOFF:
				msg.what = 390;
				break;
		}
		EventBus.getDefault().post(msg);
	}

	/**
	 * 过程中
	 * @param opt 请求URL标识
	 * @param url 请求地址
	 * @param per 进度
	 */
	@Override
	public void onReqProcessing(int opt, String url, int per) {

	}

	/**
	 * 取消
	 * @param opt 请求URL标识
	 * @param url 请求地址
	 */
	@Override
	public void onReqCanceled(int opt, String url) {

	}

	/**
	 * 失败
	 * @param opt 请求URL标识
	 * @param url 请求地址
	 * @param bbb 当前Biz下面的实体JavaBean
	 */
	@Override
	public void onReqError(int opt, String url, BaseBizBean bbb) {
		Message msg = new Message();
		// desc comes from the reply bean; a detail parse failure does not come through here and
		// posts its own fixed text instead.
		msg.obj = bbb.getDesc();
		switch (opt) {
			case WebInterfaceTag.TAG_GET_HOUSE_DETAIL:
				msg.what = 386;
				break;
			case WebInterfaceTag.TAG_DELETE_HOUSE:
				msg.what = 389;
				break;
			case WebInterfaceTag.TAG_SET_ONOFF:
				msg.what = 392;
				break;
		}
		EventBus.getDefault().post(msg);
	}

	private void parseHouseDetail(String json) {
		HouseDetail house = null;
		Message msg = new Message();
		try {
			// The JSONException is caught here rather than thrown, so a malformed detail reply
			// posts 386 with a fixed text in obj, the same number as a server failure.
			house = JsonParser.parseHouseDetail(json);
			msg.obj = house;
			msg.what = 385;
		} catch (JSONException e) {
			e.printStackTrace();
			msg.obj = "解析房源信息有误！";
			msg.what = 386;
		}
		EventBus.getDefault().post(msg);
	}
}
