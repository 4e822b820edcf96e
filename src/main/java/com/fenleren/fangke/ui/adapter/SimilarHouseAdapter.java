/*
 * Fills list rows for similar houses with an owner avatar, house picture, rent, rent type, title
 * and area. It mirrors the nearby-house rows, but inflates a different layout and takes its image
 * loader from the SimilarHouseActivity passed to the constructor. getView reuses recycled rows
 * through a holder in the view tag and rebinds every field on each call.
 */
package com.fenleren.fangke.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.HouseItem;
import com.fenleren.fangke.ui.SimilarHouseActivity;
import com.fenleren.fangke.util.ImageOptionUtil;

import java.util.List;

public class SimilarHouseAdapter extends BaseAdapter {
	private List<HouseItem> list;
	/**
	 * Kept as SimilarHouseActivity because getView calls its getImageLoader.
	 */
	private SimilarHouseActivity context;
	public SimilarHouseAdapter(SimilarHouseActivity context, List<HouseItem> list) {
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
		HouseItem house = list.get(position);
		String desc = house.getTitle();
		String avatar = house.getAvatar();
		String housePic = house.getPicUrl();
		String rent = house.getRent();
		String rentType = house.getRentTypeName();
		String area = house.getArea();
		HouseViewHolder houseHolder;
		if(convertView == null) {
			houseHolder = new HouseViewHolder();
			// The parent supplies layout params while attaching is left to the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.house_list_item, parent, false);
			houseHolder.housePicIv = (ImageView)convertView.findViewById(R.id.housePic);
			houseHolder.avatarIv = (ImageView)convertView.findViewById(R.id.avatarIv);
			houseHolder.rentTv = (TextView)convertView.findViewById(R.id.rentTv);
			houseHolder.disView = convertView.findViewById(R.id.disLL);
			houseHolder.areaTv = (TextView)convertView.findViewById(R.id.areaTv);
			houseHolder.houseDescTv = (TextView)convertView.findViewById(R.id.houseDescTv);
			houseHolder.rentTypeTv = (TextView)convertView.findViewById(R.id.rentTypeTv);
			convertView.setTag(houseHolder);
		} else {
			houseHolder = (HouseViewHolder)convertView.getTag();
		}
		// The disLL block is shown on every bind, so a recycled row never keeps it hidden.
		houseHolder.disView.setVisibility(View.VISIBLE);
		// Both images are requested on each bind, so a reused row drops the previous house's
		// pictures.
		context.getImageLoader().displayImage(avatar, houseHolder.avatarIv, ImageOptionUtil.getAvatarOption());
		context.getImageLoader().displayImage(housePic, houseHolder.housePicIv, ImageOptionUtil.getSmallHousePicOption());
		// A rent of "3000" is shown as "￥3000".
		houseHolder.rentTv.setText("￥" + rent);
		houseHolder.houseDescTv.setText(desc);
		houseHolder.rentTypeTv.setText(rentType);
		// Area is already a String; concatenating it with an empty string shows a null area as the
		// text "null".
		houseHolder.areaTv.setText(area+"");
		return convertView;
	}

	private class HouseViewHolder {
		private ImageView avatarIv;
		private ImageView favIv;
		private ImageView housePicIv;
		private View disView;
		private TextView rentTv;
		private TextView areaTv;
		private TextView rentTypeTv;
		private TextView houseDescTv;
	}
}
