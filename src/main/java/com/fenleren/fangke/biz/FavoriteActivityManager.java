/*
 * Loads a page of the user's favorite houses and reports through the Handler. It posts 1311 with
 * the opt tag in obj at start, 1312 with a List of HouseItem on success and 1313 with the
 * description on failure. getFavHouses resets pullRefresh and loadMore to false before each
 * request, so onReqStart posts 1311 for requests made through it.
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

public class FavoriteActivityManager implements HttpReqListener {
	private HttpManager http;
	private Context mContext;
	private Handler mHandler;
	/**
	 * Read by onReqStart: while either flag is true the 1311 start message is skipped.
	 */
	private boolean pullRefresh = false, loadMore = false;

	public FavoriteActivityManager(Context ctx, Handler handler) {
		mContext = ctx;
		mHandler = handler;
		http = new HttpManager(mContext);
	}

	public void getFavHouses(String token, String phoneNum, int pageId,
			int pageSize) {
		pullRefresh = false;
		loadMore = false;
		http.getFavHouses(token, phoneNum, pageId, pageSize, this);
	}

	@Override
	public void onReqSucceeded(int opt, String url, BaseBizBean bbb) {
		switch (opt) {
		case WebInterfaceTag.TAG_GET_FAVORITE:
			// A reply with ret 200 is parsed and posted as 1312. Any other reply goes to onReqError,
			// which posts 1313 with the description in obj, as it does for a network failure.
			if (bbb.isBizOK()) {
				parseFavHouseList(bbb.getJson());
			} else {
				onReqError(opt, url, bbb);
			}
			break;
		}
	}

	private void parseFavHouseList(String json) {
		// JsonParser.parseFavoriteList does the field mapping; the result is posted as it comes
		// back.
		List<HouseItem> houses = JsonParser.parseFavoriteList(json);
		Message msg = new Message();
		msg.obj = houses;
		if (loadMore)
			msg.what = 1312;
		else
			msg.what = 1312;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onReqStart(int opt) {
		if (!pullRefresh && !loadMore) {
			Message msg = new Message();
			msg.obj = opt;
			msg.what = 1311;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onReqProcessing(int opt, String url, int flag) {

	}

	@Override
	public void onReqCanceled(int opt, String url) {

	}

	@Override
	public void onReqError(int opt, String url, BaseBizBean bbb) {
		Message msg = new Message();
		msg.obj = bbb.getDesc();
		msg.what = 1313;
		mHandler.sendMessage(msg);
	}
}
