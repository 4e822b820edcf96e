/*
 * Turns a HouseInfoBean into a flat JSON request that either publishes a new listing or edits an
 * existing one. It sends that request through HttpManager with this object as listener and reports
 * the outcome to the Handler given at construction. Both builder methods use the same field
 * mapping, and the edit path adds the house id under "id". Each request is logged through
 * CacheFileManager with the token removed before it is sent. The HttpReqListener callbacks turn
 * the opt tag and the server's "ret" and "desc" fields into Handler messages with integer what
 * codes.
 */
package com.fenleren.fangke.biz;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fenleren.fangke.bean.BaseBizBean;
import com.fenleren.fangke.bean.HouseInfoBean;
import com.fenleren.fangke.consts.WebInterfaceConfig;
import com.fenleren.fangke.consts.WebInterfaceTag;
import com.fenleren.fangke.network.HttpReqListener;
import com.fenleren.fangke.network.biz.HttpManager;
import com.fenleren.fangke.persistence.CacheFileManager;
import com.fenleren.fangke.util.LogUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are set only in the constructor, so no per-request state is kept, and publish and edit
 * calls can share one instance; the callbacks tell the two apart only by opt.
 */
public class RentDetailActivityManager implements HttpReqListener {
	private static final String TAG = "RentDetailActivityManager";
	
	private Context mContext;
	private HttpManager http;
	private Handler mHandler = null;
	
	public RentDetailActivityManager(Context context,Handler handler){
		mContext = context;
		mHandler = handler;
		// Every request made here passes this object back to HttpManager as its listener, so all
		// replies return to the callbacks below.
		http = new HttpManager(mContext);
	}
	
	/**
	 * Reads every listing field from the bean, writes the joined description back into the bean as
	 * a side effect, then sends the publish request; a JSONException while building stops the send
	 * and is only printed.
	 */
	public void publishHouseInfo(HouseInfoBean bean) {
		CacheFileManager manager = CacheFileManager.init(mContext);
		JSONObject pubHouseJsonOb = new JSONObject();
		try {
			String area = bean.getArea();
			String areaCode = bean.getAreaCode();
			String city = bean.getCity();
			String cityCode = bean.getCityCode();
			String longtitude = bean.getLongitude();
			String latitude = bean.getLatitude();
			String phoneNum = bean.getPhoneNum();
			int rentType = bean.getRentType();
			int rent = bean.getRent();
			int rent_category = bean.getRent_category();
			String token = bean.getToken();
			String street = bean.getStreet();
			String block = bean.getBlock();
			String title = bean.getTitle();
			int room = bean.getRoom();
			int hall = bean.getHall();
			int toilet = bean.getToilet();
			int bed = bean.getBed();
			int personNum = bean.getPersonNum();
			List<String> photos = bean.getPhotos();
			String housingFacilities = bean.getHousingFacilities();
			List<String> contactTime = bean.getContactTime();
			String[] houseDesc = bean.getHouseDesc();
			StringBuilder builder = new StringBuilder();
			// Joins descriptions with "/", so {"quiet","sunny"} becomes "quiet/sunny/" before the
			// trailing separator is trimmed.
			for (int i=0;i<houseDesc.length;i++) {
				builder.append(houseDesc[i]).append("/");
			}
			String houseDescStr = builder.toString();
			// drop the trailing separator
			if (houseDescStr.length() > 0) {
				// The length check matters: an empty array gives "", and substring(0, -1) on it
				// would throw, so the description stays "" instead.
				houseDescStr = houseDescStr.substring(0,houseDescStr.length()-1);
			}
			// The bean keeps the joined form, so the caller sees the same houseDescRecord that was
			// sent.
			bean.setHouseDescRecord(houseDescStr);
			int houseSize = bean.getHouseSize();
			pubHouseJsonOb.put("area", area);
			pubHouseJsonOb.put("areaCode", areaCode);
			pubHouseJsonOb.put("city", city);
			pubHouseJsonOb.put("cityCode", cityCode);
			pubHouseJsonOb.put("longitude", longtitude);
			pubHouseJsonOb.put("latitude", latitude);
			pubHouseJsonOb.put("phoneNum", phoneNum);
			pubHouseJsonOb.put("rentType", rentType);
			pubHouseJsonOb.put("rent", rent);
			pubHouseJsonOb.put("rentCategory", rent_category);
			pubHouseJsonOb.put("token", token);
			pubHouseJsonOb.put("street", street);
			pubHouseJsonOb.put("block", block);
			pubHouseJsonOb.put("title", title);
			pubHouseJsonOb.put("room", room);
			pubHouseJsonOb.put("hall", hall);
			pubHouseJsonOb.put("toilet", toilet);
			pubHouseJsonOb.put("bed", bed);
			pubHouseJsonOb.put("personNum", personNum);
			// Photos become numbered keys rather than an array: three photos give photo1, photo2
			// and photo3, and an empty list adds none.
			for (int i=0;i<photos.size();i++) {
				pubHouseJsonOb.put("photo"+(i+1), photos.get(i));
			}
			pubHouseJsonOb.put("housingFacilities", housingFacilities);
			pubHouseJsonOb.put("contactTime", contactTime);
			pubHouseJsonOb.put("houseDescRecord", houseDescStr);
			pubHouseJsonOb.put("houseSize", houseSize);
			String request = pubHouseJsonOb.toString();
			// log a copy without the session token
			JSONObject logJsonOb = new JSONObject(request);
			// The request string was serialized before this copy was parsed, so removing the token
			// here leaves the body that is sent unchanged.
			logJsonOb.remove("token");
			manager.logReq(logJsonOb.toString());
			// The reply arrives later through the HttpReqListener methods below, with this object
			// as listener.
			http.publicHouse(request, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the same body as publishHouseInfo plus the house id, but logs through
	 * CacheFileManager.getInstance() rather than init(mContext).
	 */
	public void editHouseInfo(HouseInfoBean bean) {
		JSONObject pubHouseJsonOb = new JSONObject();
		try {
			String houseId = bean.getHouseId();
			String area = bean.getArea();
			String areaCode = bean.getAreaCode();
			String city = bean.getCity();
			String cityCode = bean.getCityCode();
			String longtitude = bean.getLongitude();
			String latitude = bean.getLatitude();
			String phoneNum = bean.getPhoneNum();
			int rentType = bean.getRentType();
			int rent = bean.getRent();
			int rent_category = bean.getRent_category();
			String token = bean.getToken();
			String street = bean.getStreet();
			String block = bean.getBlock();
			String title = bean.getTitle();
			int room = bean.getRoom();
			int hall = bean.getHall();
			int toilet = bean.getToilet();
			int bed = bean.getBed();
			int personNum = bean.getPersonNum();
			List<String> photos = bean.getPhotos();
			String housingFacilities = bean.getHousingFacilities();
			List<String> contactTime = bean.getContactTime();
			String[] houseDesc = bean.getHouseDesc();
			StringBuilder builder = new StringBuilder();
			for (int i=0;i<houseDesc.length;i++) {
				builder.append(houseDesc[i]).append("/");
			}
			String houseDescStr = builder.toString();
			// drop the trailing separator
			if (houseDescStr.length() > 0) {
				houseDescStr = houseDescStr.substring(0,houseDescStr.length()-1);
			}
			bean.setHouseDescRecord(houseDescStr);
			int houseSize = bean.getHouseSize();
			// The id is the only field that distinguishes this body from a publish request.
			pubHouseJsonOb.put("id", houseId);
			pubHouseJsonOb.put("area", area);
			pubHouseJsonOb.put("areaCode", areaCode);
			pubHouseJsonOb.put("city", city);
			pubHouseJsonOb.put("cityCode", cityCode);
			pubHouseJsonOb.put("longitude", longtitude);
			pubHouseJsonOb.put("latitude", latitude);
			pubHouseJsonOb.put("phoneNum", phoneNum);
			pubHouseJsonOb.put("rentType", rentType);
			pubHouseJsonOb.put("rent", rent);
			pubHouseJsonOb.put("rentCategory", rent_category);
			pubHouseJsonOb.put("token", token);
			pubHouseJsonOb.put("street", street);
			pubHouseJsonOb.put("block", block);
			pubHouseJsonOb.put("title", title);
			pubHouseJsonOb.put("room", room);
			pubHouseJsonOb.put("hall", hall);
			pubHouseJsonOb.put("toilet", toilet);
			pubHouseJsonOb.put("bed", bed);
			pubHouseJsonOb.put("personNum", personNum);
			for (int i=0;i<photos.size();i++) {
				pubHouseJsonOb.put("photo"+(i+1), photos.get(i));
			}
			pubHouseJsonOb.put("housingFacilities", housingFacilities);
			pubHouseJsonOb.put("contactTime", contactTime);
			pubHouseJsonOb.put("houseDescRecord", houseDescStr);
			pubHouseJsonOb.put("houseSize", houseSize);
			String request = pubHouseJsonOb.toString();
			// log a copy without the session token
			JSONObject logJsonOb = new JSONObject(request);
			logJsonOb.remove("token");
			CacheFileManager.getInstance().logReq(logJsonOb.toString());
			http.editHouse(request, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onReqStart(int opt) {
		// Publish and edit both send the same empty message 4097 at start, so the handler cannot
		// tell them apart at this point.
		mHandler.sendEmptyMessage(4097);
	}

	/**
	 * A success message is sent only when isBizOK() is true and the body's "ret" is "200". Opt 15
	 * sends code 10 with the new house id, and opt 40 sends code 14. A failed isBizOK sends 12
	 * (edit: 16). A body that cannot be parsed sends 11 (edit: 15).
	 */
	@Override
	public void onReqSucceeded(int opt, String url, BaseBizBean bbb) {
		int retCode = bbb.getRet();
		LogUtil.e(TAG, "-----onReqSucceeded opt: " + opt + ", ret: " + retCode + "-----");
		try {
			// Two checks are made in turn: isBizOK on the transport result, then the body's own
			// "ret" string against RET_SUCCESS; a reply that passes the first but fails the second
			// goes to onReqError carrying the server's desc.
			if(bbb.isBizOK()) {
				String json = bbb.getJson();
				LogUtil.e(TAG, "publishHouse json: " + json);
				JSONObject jOb = new JSONObject(json);
				String ret = jOb.optString("ret");
				if (WebInterfaceConfig.RET_SUCCESS.equals(ret)) {
					Message msg = new Message();
					switch (opt) {
					case WebInterfaceTag.TAG_RELEASE_HOUSE: // publish
						// optString gives "" when the reply has no id, so the handler still gets
						// code 10, with an empty string as obj.
						String houseId = jOb.optString("id");
						msg.what = 10;
						msg.obj = houseId;
						break;

					case WebInterfaceTag.TAG_EDIT_HOUSE: // edit
						msg.what = 14;
						break;
					}
					mHandler.sendMessage(msg);
				} else {
					// The server's desc is copied onto the bean so that onReqError can put it in
					// msg.obj, giving the handler the text together with code 12 or 16.
					String desc = jOb.optString("desc");
					bbb.setDesc(desc);
					onReqError(opt, url, bbb);
					return;
				}
			}else{
				// Sent as an empty message, so obj is null here, unlike the path through
				// onReqError, which carries a desc.
				mHandler.sendEmptyMessage(opt == WebInterfaceTag.TAG_EDIT_HOUSE ? 16 : 12);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(opt == WebInterfaceTag.TAG_EDIT_HOUSE ? 15 : 11);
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
		// obj is whatever desc the bean holds; when this is called from onReqSucceeded, it is the
		// server's "desc" field.
		msg.obj = bbb.getDesc();
		switch (opt) {
			case WebInterfaceTag.TAG_RELEASE_HOUSE: // publish
				msg.what = 12;
				break;
			case WebInterfaceTag.TAG_EDIT_HOUSE: // edit
				msg.what = 16;
				break;
		}
		mHandler.sendMessage(msg);
	}

}
