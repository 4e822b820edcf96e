/*
 * Binds HouseItem entries to house_list_item rows for a list view, showing owner avatar, house
 * picture, rent, title, rent type and area. Rows are recycled through a HouseViewHolder stored in
 * the view tag. Both images load through the shared ImageLoader singleton, each with its own
 * options from ImageOptionUtil.
 */
package com.fenleren.fangke.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.HouseItem;
import com.fenleren.fangke.util.ImageOptionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeHouseAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference; getCount and getView read it directly on every call.
	 */
	private List<HouseItem> list;
	public HomeHouseAdapter(Context context, List<HouseItem> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HouseViewHolder houseHolder = null;

		HouseItem house = list.get(position);
		String desc = house.getTitle();
		String avatar = house.getAvatar();
		String housePic = house.getPicUrl();
		String rent = house.getRent();
		String rentType = house.getRentTypeName();
		String area = house.getArea();
		int orien  = house.getOrientation();
		
		// Inflating with the parent and false takes layout params from the list without attaching
		// the row. A recycled row reuses the holder from its tag.
		if (convertView == null) {
			houseHolder = new HouseViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.house_list_item, parent, false);
			houseHolder.housePicIv = (ImageView) convertView
					.findViewById(R.id.housePic);
			houseHolder.avatarIv = (ImageView) convertView
					.findViewById(R.id.avatarIv);
			houseHolder.rentTv = (TextView) convertView
					.findViewById(R.id.rentTv);
			houseHolder.disView = convertView
					.findViewById(R.id.disLL);
			houseHolder.areaTv = (TextView) convertView
					.findViewById(R.id.areaTv);
			houseHolder.houseDescTv = (TextView) convertView
					.findViewById(R.id.houseDescTv);
			houseHolder.rentTypeTv = (TextView) convertView
					.findViewById(R.id.rentTypeTv);
			convertView.setTag(houseHolder);
		} else {
			houseHolder = (HouseViewHolder) convertView.getTag();
		}
		// The distance block is made visible on every bind, so a recycled row never keeps whatever
		// visibility it had before.
		houseHolder.disView.setVisibility(View.VISIBLE);
		if (2 == orien)
			houseHolder.housePicIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		else
			houseHolder.housePicIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The avatar and the house picture use different ImageOptionUtil options.
		ImageLoader.getInstance().displayImage(avatar, houseHolder.avatarIv,
				ImageOptionUtil.getAvatarOption());
		ImageLoader.getInstance().displayImage(housePic, houseHolder.housePicIv,
				ImageOptionUtil.getSmallHousePicOption());
		houseHolder.rentTv.setText("￥" + rent);
		houseHolder.houseDescTv.setText(desc);
		houseHolder.rentTypeTv.setText(rentType);
		// Area is shown as it comes, with no unit or label.
		houseHolder.areaTv.setText(area + "");
		return convertView;

	}
	
	/**
	 * Caches the row's views so that rebinding a recycled row skips findViewById.
	 */
	private class HouseViewHolder{
		private ImageView housePicIv;
		private TextView rentTv;
		private ImageView favIv;
		private TextView areaTv;
		private ImageView avatarIv;
		private TextView houseDescTv;
		private TextView rentTypeTv;
		private View disView;
	}
}
