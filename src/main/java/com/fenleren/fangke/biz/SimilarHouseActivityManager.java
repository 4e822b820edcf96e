/*
 * Loads pages of similar houses in one of three modes (first load, pull-to-refresh or load-more),
 * all through the same HttpManager request. The mode lives in two boolean fields that the last
 * public method called sets and the callbacks later read, so each reply is handled under the flags
 * of the most recent call. Only a first load sends code 0 at start. Results go out as 3 for
 * load-more and 1 otherwise, and errors as 2 with the bean's desc.
 */
package com.fenleren.fangke.biz;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fenleren.fangke.bean.BaseBizBean;
import com.fenleren.fangke.bean.HouseItem;
import com.fenleren.fangke.consts.WebInterfaceTag;
import com.fenleren.fangke.json.JsonParser;
import com.fenleren.fangke.network.HttpReqListener;
import com.fenleren.fangke.network.biz.HttpManager;

import java.util.List;

public class SimilarHouseActivityManager implements HttpReqListener {

	private Context mContext;
	private Handler mHandler;
	private boolean pullRefresh = false;
	private boolean loadMore = false;
	private HttpManager http;

	public SimilarHouseActivityManager(Context ctx, Handler handler) {
		mContext = ctx;
		mHandler = handler;
		http = new HttpManager(mContext);
	}

	public void getSimilarHouses(String houseId, int rent, int pageNo, int pageSize) {
		pullRefresh = false;
		loadMore = false;
		http.getSimilarHouses(houseId, rent, pageNo, pageSize, this);
	}

	public void pullRefreshSimilarHouses(String houseId, int rent, int pageNo, int pageSize) {
		pullRefresh = true;
		loadMore = false;
		http.getSimilarHouses(houseId, rent, pageNo, pageSize, this);
	}

	public void pullMoreSimilarHouses(String houseId, int rent, int pageNo, int pageSize) {
		pullRefresh = false;
		loadMore = true;
		http.getSimilarHouses(houseId, rent, pageNo, pageSize, this);
	}

	@Override
	public void onReqStart(int opt) {
		// Refresh and load-more skip the start message; for a first load, opt is boxed into obj.
		if (!pullRefresh && !loadMore) {
			Message msg = new Message();
			msg.obj = opt;
			msg.what = 0;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onReqSucceeded(int opt, String url, BaseBizBean bbb) {

		// The reply is parsed without checking isBizOK, and any other opt value is ignored.
		switch (opt) {
		case WebInterfaceTag.TAG_GET_SIMILAR_HOUSE:
			parseSimilarHouseList(bbb.getJson());
			return;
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
		Message msg = new Message();
		msg.obj = bbb.getDesc();
		msg.what = 2;
		mHandler.sendMessage(msg);

	}

	private void parseSimilarHouseList(String json) {
		List<HouseItem> houses = JsonParser.parseGoodHouseList(json);
		Message msg = new Message();
		msg.obj = houses;
		if (loadMore) {
			msg.what = 3;
		} else {
			msg.what = 1;
		}
		mHandler.sendMessage(msg);
	}

}
