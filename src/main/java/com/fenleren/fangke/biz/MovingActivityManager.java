/*
 * Submits a moving appointment through HttpManager and reports its progress to the Handler: 1701
 * on start with the request tag as obj, 1702 on business success, and 1703 with the reply's
 * description on business or transport failure.
 */
package com.fenleren.fangke.biz;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fenleren.fangke.bean.BaseBizBean;
import com.fenleren.fangke.consts.WebInterfaceTag;
import com.fenleren.fangke.network.HttpReqListener;
import com.fenleren.fangke.network.biz.HttpManager;

public class MovingActivityManager implements HttpReqListener{
	private Context mContext;
	private Handler mHandler;
	private HttpManager http;
	
	public MovingActivityManager(Context ctx, Handler handler) {
		this.mContext = ctx;
		this.mHandler = handler;
		http = new HttpManager(mContext);
	}
	
	/**
	 * All eight values go unchanged to commitMovingAppt with this object as listener, so the
	 * results arrive in the callbacks below.
	 */
	public void commit(String token,String startAddr,String endAddr,
					String door,String time,String myNum,String truckId,String price){
		http.commitMovingAppt(token, startAddr, endAddr, door, time, myNum, truckId, price, this);
	}
	
	@Override
	public void onReqStart(int opt) {
		// obj holds the tag boxed as an Integer. For any tag other than TAG_MOVING_COMMIT, what
		// stays at its default 0 and the message is still sent.
		Message msg = new Message();
		msg.obj = opt;
		switch (opt) {
		case WebInterfaceTag.TAG_MOVING_COMMIT:
			msg.what = 1701;
			break;
		}
		mHandler.sendMessage(msg);
	}

	@Override
	public void onReqProcessing(int opt, String url, int progress) {
		
	}

	@Override
	public void onReqSucceeded(int opt, String url, BaseBizBean bbb) {
		switch (opt) {
		case WebInterfaceTag.TAG_MOVING_COMMIT:
			// isBizOK alone decides success, so no JSON is parsed here.
			if(bbb.isBizOK()){
				mHandler.sendEmptyMessage(1702);
			}else{
				Message msg = new Message();
				msg.what = 1703;
				msg.obj = bbb.getDesc();
				mHandler.sendMessage(msg);
			}
			break;
		}
	}

	@Override
	public void onReqCanceled(int opt, String url) {
		
	}

	@Override
	public void onReqError(int opt, String url, BaseBizBean bbb) {
		Message msg = new Message();
		msg.obj = bbb.getDesc();
		switch (opt) {
		case WebInterfaceTag.TAG_MOVING_COMMIT:
			msg.what = 1703;
			break;
		}
		mHandler.sendMessage(msg);
	}

}
