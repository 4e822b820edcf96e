/*
 * Sends a user's advice text through HttpManager and reports the request's progress as Message
 * objects on the default EventBus, not on a Handler. The codes are 1006 when the request starts,
 * 1007 on business success and 1008 on failure; the last two carry the reply's description in obj.
 */
package com.fenleren.fangke.biz;

import android.content.Context;
import android.os.Message;

import com.fenleren.fangke.bean.BaseBizBean;
import com.fenleren.fangke.network.HttpReqListener;
import com.fenleren.fangke.network.biz.HttpManager;

import de.greenrobot.event.EventBus;

public class AdviceActivityManager implements HttpReqListener {

	private HttpManager http;
	
	public AdviceActivityManager(Context context){
		http = new HttpManager(context);
	}
	
	
	public void sendAdvice(String advice){
		http.advice(advice, this);
	}
	
	
	@Override
	public void onReqSucceeded(int opt, String url, BaseBizBean bbb) {
				
		Message msg = new Message();
		msg.obj = bbb.getDesc();
		// A reply that arrived but failed the business check is routed to onReqError, so
		// subscribers see 1008 for both transport and business failures.
		if(bbb.isBizOK()){//success
			msg.what = 1007;
			EventBus.getDefault().post(msg);
		}else{//has business error
			onReqError(opt, url, bbb);
		}
	}

	@Override
	public void onReqStart(int opt) {
		Message msg = new Message();
		msg.what = 1006;
		EventBus.getDefault().post(msg);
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
		msg.what = 1008;
		EventBus.getDefault().post(msg);
	}

}
