/*
 * Shared helpers: simple string checks, sizing a list view to all its rows, copying a fetched
 * house detail into the publishing bean, encoding a local image as Base64 for upload, and starting
 * browse or dial intents.
 */
package com.fenleren.fangke.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenleren.fangke.bean.HouseDetail;
import com.fenleren.fangke.bean.HouseInfoBean;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用工具
 */
public class Utils {

	/**
	 * null 或空白都算空
	 */
	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 手机号：1 开头的 11 位数字
	 */
	public static boolean isMobileNO(String mobile) {
		// The whole string must match, so spaces or a country prefix fail.
		return mobile != null && mobile.matches("1\\d{10}");
	}

	public static boolean isNumeric(String str) {
		// Digits only: a sign, a decimal point or an empty string fails.
		return str != null && str.matches("\\d+");
	}

	/**
	 * ScrollView 里的 ListView 按全部子项设置高度
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// Each row is built fresh without a convert view and measured with unspecified specs
			// in both directions.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: 3 rows of 60 px with a 2 px divider give 180 + 4 = 184.
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * 编辑房源：把服务器返回的房源详情填进发布用的 HouseInfoBean
	 * (房间数和面积已由前一步 RentHouseInfo1/2Activity 填好, 不覆盖)
	 */
	public static HouseInfoBean houseDetailToHouseInfoBean(HouseDetail house, HouseInfoBean bean) {
		bean.setHouseId(house.getId());
		bean.setTitle(house.getTitle());
		bean.setRentType(house.getRentType());
		bean.setRent(toInt(house.getRent()));
		bean.setRentCategoryStr(house.getRentCategoryStr());
		bean.setBlock(house.getAddr());
		bean.setLatitude(house.getLatitude());
		bean.setLongitude(house.getLongtitude());
		bean.setHousingFacilities(house.getHousingFacilities());
		if (house.getDateTime() != null) {
			// Copied into a new list so edits to the bean leave the detail's list alone; a null
			// list keeps the bean's earlier value.
			bean.setContactTime(new ArrayList<String>(house.getDateTime()));
		}
		if (house.getHouseDescs() != null) {
			bean.setHouseDesc(house.getHouseDescs().toArray(new String[0]));
		}
		// photos is never null; the first five photos also fill the five image slots, and missing
		// ones become null, so two photos leave slots 3 to 5 null.
		List<String> photos = new ArrayList<String>();
		if (house.getPhoto_urls() != null) {
			photos.addAll(house.getPhoto_urls());
		}
		bean.setPhotos(photos);
		bean.setImageUri1(photos.size() > 0 ? photos.get(0) : null);
		bean.setImageUri2(photos.size() > 1 ? photos.get(1) : null);
		bean.setImageUri3(photos.size() > 2 ? photos.get(2) : null);
		bean.setImageUri4(photos.size() > 3 ? photos.get(3) : null);
		bean.setImageUri5(photos.size() > 4 ? photos.get(4) : null);
		return bean;
	}

	private static int toInt(String str) {
		try {
			// A null, blank or non-integer rent becomes 0; "2500 " gives 2500, "2500.5" gives 0.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 本地图片缩小后转成 Base64 文本，用于上传
	 */
	public static String bitmapToString(String filePath) {
		// Shrunk so each side is at most 800 px, then JPEG at quality 80, and recycled after
		// compressing; NO_WRAP gives one line without breaks.
		Bitmap bitmap = CommonUtil.convertToBitmap(filePath, true);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bitmap.recycle();
		return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
	}

	public static void openUrl(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void call(Context context, String phone) {
		// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}
}
