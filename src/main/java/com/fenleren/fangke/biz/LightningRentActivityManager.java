/*
 * Sends the rent-info commit and the service-phone lookup through HttpManager and reports each
 * stage to a Handler as a what code. The commit uses 1701 for start, 1702 for success and 1703 for
 * failure. The phone lookup uses 1704 for start, 1705 with the parsed PhoneBean and 1706 for
 * failure. An isBizOK failure and an onReqError failure post the same code with bbb's desc, so the
 * handler cannot tell them apart. There are no refresh flags here, so every start is reported.
 */
package com.fenleren.fangke.biz;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fenleren.fangke.bean.BaseBizBean;
import com.fenleren.fangke.bean.PhoneBean;
import com.fenleren.fangke.consts.WebInterfaceTag;
import com.fenleren.fangke.json.JsonParser;
import com.fenleren.fangke.network.HttpReqListener;
import com.fenleren.fangke.network.biz.HttpManager;

public class LightningRentActivityManager implements HttpReqListener
{

	private HttpManager http;
	private Context mContext;
	private Handler mHandler;
	
	public LightningRentActivityManager(Context ctx, Handler handler)
	{
		mContext = ctx;
		mHandler = handler;
		http = new HttpManager(mContext);
	}
	
	public void getServiceNum()
	{
		http.getPhone(this);
	}
	
	public void commit(String token, 
			String rentAddress,
			String rentPrice,
			String terms,
			String phoneNumber)
	{
		http.commit(token, rentAddress, rentPrice, terms, phoneNumber, this);
	}
	
	private void parseServiceNum(String json)
	{
		
		// parsePhoneBean's result is posted as it is, without a further check on the object.
		PhoneBean num = JsonParser.parsePhoneBean(json);
		
		Message msg = new Message();
		msg.obj = num;
		msg.what = 1705;
		
		mHandler.sendMessage(msg);
	}

	@Override
	public void onReqStart(int opt) 
	{
		Message msg = new Message();
		// The opt travels as obj. An opt that is not listed still posts, with what left at 0.
		msg.obj = opt;
		switch(opt)
		{
			case WebInterfaceTag.TAG_LIGHTNING_COMMIT: // commit rent info
				msg.what = 1701;
				break;
			case WebInterfaceTag.TAG_FD_GET_PHONE: // service phone number
				msg.what = 1704;
				break;
		}
		mHandler.sendMessage(msg);
	}

	@Override
	public void onReqProcessing(int opt, String msg, int process) 
	{
		
	}

	@Override
	public void onReqSucceeded(int opt, String url, BaseBizBean bbb) 
	{
		switch(opt)
		{
			case WebInterfaceTag.TAG_LIGHTNING_COMMIT:
				if(bbb.isBizOK())
				{
					mHandler.sendEmptyMessage(1702);
				}
				else
				{
					Message msg = new Message();
					msg.what = 1703;
					msg.obj = bbb.getDesc();
					mHandler.sendMessage(msg);
				}
				break;
			case WebInterfaceTag.TAG_FD_GET_PHONE:
				if(bbb.isBizOK())
				{
					parseServiceNum(bbb.getJson());
				}
				else
				{
					Message msg = new Message();
					msg.what = 1706;
					msg.obj = bbb.getDesc();
					mHandler.sendMessage(msg);
				}
				break;
		}
	}

	@Override
	public void onReqCanceled(int opt, String url) 
	{
		
	}

	@Override
	public void onReqError(int opt, String url, BaseBizBean bbb) 
	{
		Message msg = new Message();
		// The desc is attached for every opt, including unlisted ones, which post with what 0.
		msg.obj = bbb.getDesc();
		switch(opt)
		{
			case WebInterfaceTag.TAG_LIGHTNING_COMMIT:
				msg.what = 1703;
			break;
			case WebInterfaceTag.TAG_FD_GET_PHONE:
				msg.what = 1706;
			break;
		}
		mHandler.sendMessage(msg);
	}

}
