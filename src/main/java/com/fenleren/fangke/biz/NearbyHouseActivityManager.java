/*
 * Loads pages of nearby houses for a location in three modes (first load, pull-to-refresh and
 * load-more), all through the same HttpManager request. The mode lives in two flags set by
 * whichever public method ran last and read again when the reply arrives. The flags pick the
 * Handler codes: start 0 only for a first load, 1 with the house list for a first load or refresh,
 * 3 for load-more, and 2 with a description on error.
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

public class NearbyHouseActivityManager implements HttpReqListener {
	
	private Context mContext;
	private Handler mHandler;
	private HttpManager http;
	/**
	 * Both flags false means a first load; each public method sets both flags, so at most one mode
	 * is active.
	 */
	private boolean pullRefresh = false;
	private boolean loadMore = false;
	
	public NearbyHouseActivityManager(Context ctx, Handler handler) {
		this.mContext = ctx;
		this.mHandler = handler;
		http = new HttpManager(mContext);
	}
	
	/**
	 * 首次加载
	 */
	public void getNearbyHouses(double latitude,double longitude,int pageNo,int pageSize) {
		pullRefresh = false;
		loadMore = false;
		http.getNearbyHouses(latitude,longitude,pageNo,pageSize, this);
	}
	
	public void pullRefreshNearbyHouses(double latitude,double longitude,int pageNo,int pageSize) {
		pullRefresh = true;
		loadMore = false;
		http.getNearbyHouses(latitude,longitude,pageNo,pageSize, this);
	}
	
	public void pullMoreNearbyHouses(double latitude,double longitude,int pageNo,int pageSize) {
		pullRefresh = false;
		loadMore = true;
		http.getNearbyHouses(latitude,longitude,pageNo,pageSize, this);
	}

	@Override
	public void onReqStart(int opt) {
		// only the first load reports a start
		if(!pullRefresh && !loadMore){
			Message msg = new Message();
			msg.obj = opt;
			msg.what = 0;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onReqProcessing(int opt, String url, int progress) {

	}

	@Override
	public void onReqSucceeded(int opt, String url, BaseBizBean bbb) {
		
		// The body is parsed without any isBizOK or ret check; replies under other tags are
		// dropped.
		switch (opt) {
		case WebInterfaceTag.TAG_GET_NEARBY_HOUSES:
			parseNearbyHouseList(bbb.getJson());
			break;
		default:
			break;
		}
	}

	private void parseNearbyHouseList(String json) {
		List<HouseItem> houses = JsonParser.parseGoodHouseList(json);
		Message msg = new Message();
		msg.obj = houses;
		// A refresh replaces the list as a first load does, so both use 1; only load-more uses 3,
		// so the screen can tell an appended page apart.
		if(loadMore){
			msg.what = 3;
		}else{
			msg.what = 1;
		}
		mHandler.sendMessage(msg);
	}

	@Override
	public void onReqCanceled(int opt, String url) {

	}

	@Override
	public void onReqError(int opt, String url, BaseBizBean bbb) {
		// Sent for every tag and mode, so error 2 does not tell load-more from a first load.
		Message msg = new Message();
		msg.obj = bbb.getDesc();
		msg.what = 2;
		mHandler.sendMessage(msg);
	}
}
