/*
 * Loads two house lists, the grouped list and the boutique-apartment list, through HttpManager and
 * posts parsed results, start notices and failures to a Handler. Each public request method first
 * sets the pullRefresh and loadMore flags, which onReqStart reads to decide whether to post a
 * loading message. Only plain loads post that message; pull-to-refresh and load-more requests skip
 * it. On success the JSON goes to JsonParser and the list is sent in msg.obj, while failures carry
 * the server desc.
 */
package com.fenleren.fangke.biz;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fenleren.fangke.bean.BaseBizBean;
import com.fenleren.fangke.bean.HomeHouseBean;
import com.fenleren.fangke.bean.HouseItem;
import com.fenleren.fangke.consts.WebInterfaceTag;
import com.fenleren.fangke.json.JsonParser;
import com.fenleren.fangke.network.HttpReqListener;
import com.fenleren.fangke.network.biz.HttpManager;
import com.fenleren.fangke.util.LogUtil;

import java.util.List;

public class HomeActivityManager implements HttpReqListener {
	private static final String TAG = "HomeTabActivityManager";
	private Context mContext;
	private Handler mHandler;
	private HttpManager http;
	/**
	 * Set by each request method and read later by the callbacks, so a second request issued
	 * before the first one's start callback changes what that callback sees.
	 */
	private boolean pullRefresh = false;
	private boolean loadMore = false;

	public HomeActivityManager(Context ctx, Handler handler) {
		this.mContext = ctx;
		this.mHandler = handler;
		http = new HttpManager(mContext);
	}

	/**
	 * 获取附近房源
	 * @param groupId
	 * @param pageNo
	 * @param pageSize
     */
	public void getRecomHouses(String groupId, int pageNo, int pageSize) {
		pullRefresh = false;
		loadMore = false;
		http.getHomeHouses(groupId, pageNo, pageSize, this);
	}

	/**
	 * 获取精品公寓
	 * @param pageNo
	 * @param pageSize
     */
	public void getGoodHouses(int pageNo, int pageSize) {
		pullRefresh = false;
		loadMore = false;
		http.getGoodHouses(pageNo, pageSize, this);
	}

	public void pullGoodHouses(int pageNo, int pageSize) {
		// Sends the same request as getGoodHouses; only the flag differs, which stops onReqStart
		// from posting message 10.
		pullRefresh = true;
		loadMore = false;
		http.getGoodHouses(pageNo, pageSize, this);
	}

	/**
	 * 获取更多精品公寓
	 * @param pageNo
	 * @param pageSize
     */
	public void getMoreGoodHouses(int pageNo, int pageSize) {
		pullRefresh = false;
		// loadMore also suppresses the start message, so neither kind of follow-up request shows a
		// loading notice.
		loadMore = true;
		http.getGoodHouses(pageNo, pageSize, this);
	}

	public void test() {
		http.test(this);
	}

	@SuppressWarnings("all") @Override
	public void onReqSucceeded(int opt, String url, BaseBizBean bbb) {
		int retCode = bbb.getRet();
		LogUtil.e(TAG, "-----onReqSucceeded opt: " + opt + ", ret: " + retCode + "-----");
		// An OK reply whose tag is neither of the two handled ones is not posted at all.
		if(bbb.isBizOK()) {
			switch (opt) {
			case WebInterfaceTag.TAG_GET_GOOD_HOUSES:
				parseGoodHouseList(bbb.getJson());
				break;
			case WebInterfaceTag.TAG_GET_GROUPBY_HOUSES:
				parseGroupHouseList(bbb.getJson());
				break;
			}
		} else {
			// A non-OK reply builds the same message as onReqError: 12 for the boutique list and
			// 15 for the grouped list, with desc in obj.
			Message msg = new Message();
			msg.obj = bbb.getDesc();
			switch (opt) {
			case WebInterfaceTag.TAG_GET_GOOD_HOUSES:
				msg.what = 12;
				break;
			case WebInterfaceTag.TAG_GET_GROUPBY_HOUSES:
				msg.what = 15;
				break;
			}
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onReqStart(int opt) {
		if(!pullRefresh && !loadMore) {
			Message msg = new Message();
			// obj carries the opt tag itself, boxed as an Integer.
			msg.obj = opt;
			switch (opt) {
			case WebInterfaceTag.TAG_GET_GOOD_HOUSES:
				msg.what = 10;
				break;
			case WebInterfaceTag.TAG_GET_GROUPBY_HOUSES:
				msg.what = 13;
				break;
			}
			mHandler.sendMessage(msg);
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
		Message msg = new Message();
		msg.obj = bbb.getDesc();
		switch (opt) {
			case WebInterfaceTag.TAG_GET_GOOD_HOUSES:
				msg.what = 12;
				break;
			case WebInterfaceTag.TAG_GET_GROUPBY_HOUSES:
				msg.what = 15;
				break;
		}
		mHandler.sendMessage(msg);
	}

	private void parseGoodHouseList(String json) {
		// JsonParser.parseHomeHouseList turns the boutique reply into HomeHouseBean items, which
		// go to the Handler in msg.obj.
		List<HomeHouseBean> houses = JsonParser.parseHomeHouseList(json);
		Message msg = new Message();
		msg.obj = houses;
		if (loadMore)
			msg.what = 11;
		else
			msg.what = 11;
		mHandler.sendMessage(msg);
	}

	private void parseGroupHouseList(String json) {
		// Grouped replies are parsed with JsonParser.parseGoodHouseList into HouseItem entries,
		// sent in msg.obj.
		List<HouseItem> houses = JsonParser.parseGoodHouseList(json);
		Message msg = new Message();
		msg.obj = houses;
		if (loadMore)
			msg.what = 14;
		else
			msg.what = 14;
		mHandler.sendMessage(msg);
	}
}
