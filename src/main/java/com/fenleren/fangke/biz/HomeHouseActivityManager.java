/*
 * Fetches pages of the grouped house list through HttpManager and reports each page to a Handler
 * as a HomeHouseListBean. Three entry points send the same request and differ only in the
 * pullRefresh and loadMore flags they set first. onReqStart posts message 0 only for a plain load,
 * and parseGroupHouseList posts 3 for a load-more page and 1 otherwise. Transport errors and
 * non-OK replies both post 2 with the server desc.
 */
package com.fenleren.fangke.biz;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fenleren.fangke.bean.BaseBizBean;
import com.fenleren.fangke.bean.HomeHouseListBean;
import com.fenleren.fangke.consts.WebInterfaceTag;
import com.fenleren.fangke.json.JsonParser;
import com.fenleren.fangke.network.HttpReqListener;
import com.fenleren.fangke.network.biz.HttpManager;

public class HomeHouseActivityManager implements HttpReqListener {
	private Context mContext;
	private Handler mHandler;
	private HttpManager http;
	/**
	 * Shared between the request methods and the later callbacks, so a new request made before an
	 * earlier reply arrives changes how that reply is numbered.
	 */
	private boolean pullRefresh = false;
	private boolean loadMore = false;

	public HomeHouseActivityManager(Context ctx, Handler handler) {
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
	public void getHomeHouses(String groupId, int pageNo, int pageSize) {
		pullRefresh = false;
		loadMore = false;
		http.getHomeHouses(groupId, pageNo, pageSize, this);
	}

	/**
	 * 刷新列表项
	 * @param groupId
	 * @param pageNo
     * @param pageSize
     */
	public void pullRefreshHomeHouses(String groupId, int pageNo, int pageSize) {
		pullRefresh = true;
		loadMore = false;
		// Pull-to-refresh sets only pullRefresh, so no start message 0 is posted and the reply
		// still comes back as 1, like a first load.
		http.getHomeHouses(groupId, pageNo, pageSize, this);
	}

	/**
	 * 获取更多列表项
	 * @param groupId
     * @param pageNo
     * @param pageSize
     */
	public void pullMoreHomeHouses(String groupId, int pageNo, int pageSize) {
		pullRefresh = false;
		loadMore = true;
		// With loadMore set, the parsed page is posted as 3 rather than 1.
		http.getHomeHouses(groupId, pageNo, pageSize, this);
	}

	@SuppressWarnings("all") @Override
	public void onReqSucceeded(int opt, String url, BaseBizBean bbb) {
		// Only opt 22 is handled. A reply without ret 200 is posted as an error.
		switch (opt) {
			case WebInterfaceTag.TAG_GET_GROUPBY_HOUSES:
				if (bbb.isBizOK())
					parseGroupHouseList(bbb.getJson());
				else
					onReqError(opt, url, bbb);
				break;
		}
	}

	private void parseGroupHouseList(String json) {
		// The whole page, not just its list, is parsed into one HomeHouseListBean and sent in obj.
		HomeHouseListBean bean = JsonParser.parseGoodHouseListBean(json);
		Message msg = new Message();
		msg.obj = bean;
		if (loadMore)
			msg.what = 3;
		else
			msg.what = 1;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onReqStart(int opt) {
		if(!pullRefresh && !loadMore) {
			Message msg = new Message();
			// obj holds the opt tag, boxed as an Integer.
			msg.obj = opt;
			msg.what = 0;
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
		msg.what = 2;
		mHandler.sendMessage(msg);
	}
}
