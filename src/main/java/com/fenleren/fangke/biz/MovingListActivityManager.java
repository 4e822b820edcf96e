/*
 * Fetches the service phone number and the truck list through one shared HttpManager and reports
 * each through the Handler under its own codes. Trucks use 1110 on start, 1112 with a List<Truck>
 * on success and 1111 with a description on failure. The phone number uses 1704, 1705 with a
 * PhoneBean and 1706. Parsing is left to JsonParser, so this class only routes by request tag.
 */
package com.fenleren.fangke.biz;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fenleren.fangke.bean.BaseBizBean;
import com.fenleren.fangke.bean.PhoneBean;
import com.fenleren.fangke.bean.Truck;
import com.fenleren.fangke.consts.WebInterfaceTag;
import com.fenleren.fangke.json.JsonParser;
import com.fenleren.fangke.network.HttpReqListener;
import com.fenleren.fangke.network.biz.HttpManager;

import java.util.List;

public class MovingListActivityManager implements HttpReqListener {
	private Context mContext;
	private Handler mHandler;
	private HttpManager http;
	
	public MovingListActivityManager(Context ctx, Handler handler) {
		this.mContext = ctx;
		this.mHandler = handler;
		http = new HttpManager(mContext);
	}
	
	public void getServiceNum(){
		http.getPhone(this);
	}
	
	public void getTrucks(){
		http.getTrucks(this);
	}
	
	@Override
	public void onReqStart(int opt) {
		// Both start messages carry the tag in obj; an unknown tag is sent with what left at 0.
		Message msg = new Message();
		msg.obj = opt;
		switch (opt) {
		case WebInterfaceTag.TAG_GET_TRUCKS:
			msg.what = 1110;
			break;
		case WebInterfaceTag.TAG_FD_GET_PHONE:
			msg.what = 1704;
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
		case WebInterfaceTag.TAG_GET_TRUCKS:
			// A reply is parsed only when isBizOK holds; otherwise the server's description goes
			// out with the failure code.
			if(bbb.isBizOK()){
				parseTrucks(bbb.getJson());
			}else{
				Message msg = new Message();
				msg.what = 1111;
				msg.obj = bbb.getDesc();
				mHandler.sendMessage(msg);
			}
			break;
		case WebInterfaceTag.TAG_FD_GET_PHONE:
			if(bbb.isBizOK()){
				parseServiceNum(bbb.getJson());
			}else{
				Message msg = new Message();
				msg.what = 1706;
				msg.obj = bbb.getDesc();
				mHandler.sendMessage(msg);
			}
			break;
		}
	}

	private void parseServiceNum(String json) {
		// Whatever parsePhoneBean returns is forwarded as 1705 without further checks.
		PhoneBean num =  JsonParser.parsePhoneBean(json);
		Message msg = new Message();
		msg.obj = num;
		msg.what = 1705;
		mHandler.sendMessage(msg);
	}

	private void parseTrucks(String json) {
		List<Truck> trucks = JsonParser.parseTrucks(json);
		Message msg = new Message();
		msg.obj = trucks;
		msg.what = 1112;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onReqCanceled(int opt, String url) {
		
	}

	@Override
	public void onReqError(int opt, String url, BaseBizBean bbb) {
		// Transport errors reuse the business failure codes, so the screen sees one failure code
		// per request.
		Message msg = new Message();
		msg.obj = bbb.getDesc();
		switch (opt) {
		case WebInterfaceTag.TAG_GET_TRUCKS:
			msg.what = 1111;
			break;
		case WebInterfaceTag.TAG_FD_GET_PHONE:
			msg.what = 1706;
			break;
		}
		mHandler.sendMessage(msg);
	}
}
