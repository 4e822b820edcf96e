/*
 * Requests the landlord's house list through HttpManager and reports each stage to a Handler: 26
 * when the request starts, 27 with the parsed HouseItem list on success and 28 with the reply's
 * desc on failure. This object is the listener, so the callbacks below handle the reply. A reply
 * whose isBizOK is false is passed to onReqError, so the handler sees business and transport
 * failures the same way.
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

public class LandlordHouseActivityManager implements HttpReqListener
{

	private HttpManager http;
	private Context mContext;
	private Handler mHandler;
	/**
	 * getLandlordHouses resets this flag and pullRefresh before each request, which keeps the
	 * start message enabled. While either flag is true, onReqStart posts nothing.
	 */
	private boolean pullRefresh = false;
	private boolean loadMore = false;
	
	public LandlordHouseActivityManager(Context ctx, Handler handler)
	{
		mContext = ctx;
		mHandler = handler;
		http = new HttpManager(mContext);
	}
	
	public void getLandlordHouses(String phoneNumber, String token)
	{
		this.pullRefresh = false;
		this.loadMore = false;
		http.getLandlordHouses(phoneNumber, token, this);
	}
	
	private void parseLandlordHouseList(String json)
	{
		
		List<HouseItem> houses = JsonParser.parseLandlordHouseList(json);
		
		Message msg = new Message();
		msg.obj = houses;
		// Both branches pick 27, so loadMore does not change the code.
		if(loadMore)
		{
			msg.what = 27;
		}
		else
		{
			msg.what = 27;
		}
		
		mHandler.sendMessage(msg);
	}

	@Override
	public void onReqStart(int opt) 
	{
		if(!pullRefresh && !loadMore)
		{
			Message msg = new Message();
			// obj carries the opt, boxed as an Integer. Any other opt leaves what at 0, and the
			// message is still sent.
			msg.obj = opt;
			switch(opt)
			{
				case WebInterfaceTag.TAG_GET_LANDLORD_HOUSES: // landlord houses
					msg.what = 26;
					break;
			}
			mHandler.sendMessage(msg);
		}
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
			case WebInterfaceTag.TAG_GET_LANDLORD_HOUSES:
				// A reply without ret 200 is posted as an error.
				if(bbb.isBizOK())
				{
					parseLandlordHouseList(bbb.getJson());
				}
				else
				{
					onReqError(opt, url, bbb);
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
		msg.obj = bbb.getDesc();
		switch(opt)
		{
			case WebInterfaceTag.TAG_GET_LANDLORD_HOUSES:
				msg.what = 28;
				break;
		}
		mHandler.sendMessage(msg);
	}

}
