/*
 * Sends the inbox house-list and message-list requests through HttpManager, with this object as
 * listener. Every listener callback has an empty body, so no start, result or error of these
 * requests reaches the stored Handler.
 */
package com.fenleren.fangke.biz;

import android.content.Context;
import android.os.Handler;

import com.fenleren.fangke.bean.BaseBizBean;
import com.fenleren.fangke.network.HttpReqListener;
import com.fenleren.fangke.network.biz.HttpManager;

public class FkInboxDetailActivityManager implements HttpReqListener {
	private Context mContext;
	private Handler mHandler;
	private HttpManager http;

	public FkInboxDetailActivityManager(Context ctx, Handler handler) {
		this.mContext = ctx;
		this.mHandler = handler;
		http = new HttpManager(mContext);
	}

	/**
	 * 获取报备房源列表
	 * @param token
	 * @param phoneNum
	 * @param isLandlord 登录的用户是否为房东
	 * @param pageNo
	 * @param pageSize
	 */
	public void getInboxHouses(String token, String phoneNum, int isLandlord,
			int pageNo, int pageSize) {
		// isLandlord, pageNo and pageSize are forwarded unchanged, and this class keeps no paging
		// state between calls.
		http.getInboxHouses(
				token, phoneNum, isLandlord, pageNo, pageSize, this);
	}

	/**
	 * 获取留言列表
	 * @param token
	 * @param houseId
	 * @param phoneNum
	 */
	public void getLeaveMsgList(String token, String houseId, String phoneNum) {
		// The message-list reply is routed back to the empty callbacks below, so nothing is posted
		// for it.
		http.getLeaveMsgList(token, houseId, phoneNum, this);
	}

	@SuppressWarnings("all") @Override
	public void onReqSucceeded(int opt, String url, BaseBizBean bbb) {
	}

	@Override
	public void onReqStart(int opt) {
	}

	@Override
	public void onReqProcessing(int opt, String url, int per) {

	}

	@Override
	public void onReqCanceled(int opt, String url) {

	}

	@Override
	public void onReqError(int opt, String url, BaseBizBean bbb) {
	}
}
