/*
 * Feeds a list view with favorite houses from the caller's List<HouseItem>, one fav_list_item row
 * per entry. Rows are recycled through a HouseViewHolder kept in the view tag, and pictures load
 * through the image loader that the FavoriteActivity supplies.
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
import com.fenleren.fangke.ui.FavoriteActivity;
import com.fenleren.fangke.util.ImageOptionUtil;

import java.util.List;

public class FavoriteHouseAdapter extends BaseAdapter {

	private List<HouseItem> list;
	/**
	 * Typed as FavoriteActivity rather than Context because getView needs its getImageLoader.
	 */
	private FavoriteActivity context;

	public FavoriteHouseAdapter(FavoriteActivity context, List<HouseItem> list) {
		this.context = context;
		// The list is kept by reference, so the caller's later edits change what getCount and
		// getView return.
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
		String housePic = house.getPicUrl();
		String rent = house.getRent();
		String rentType = house.getRentTypeName();
		String apartment = house.getApartment();

		// Only a fresh row inflates and looks up its five views. A recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			houseHolder = new HouseViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fav_list_item, parent, false);
			houseHolder.housePicIv = (ImageView) convertView
					.findViewById(R.id.fav_pic);
			houseHolder.rentTv = (TextView) convertView
					.findViewById(R.id.fav_rent);
			houseHolder.areaTv = (TextView) convertView
					.findViewById(R.id.fav_apart);
			houseHolder.houseDescTv = (TextView) convertView
					.findViewById(R.id.fav_title);
			houseHolder.rentTypeTv = (TextView) convertView
					.findViewById(R.id.fav_renttype);
			convertView.setTag(houseHolder);
		} else {
			houseHolder = (HouseViewHolder) convertView.getTag();
		}
		context.getImageLoader().displayImage(housePic, houseHolder.housePicIv,
				ImageOptionUtil.getSmallHousePicOption());
		// Rent is shown with a yuan sign, so "1500" reads "￥1500". The apartment text gets a fixed
		// label in front.
		houseHolder.rentTv.setText("￥" + rent);
		houseHolder.houseDescTv.setText(desc);
		houseHolder.rentTypeTv.setText(rentType);
		houseHolder.areaTv.setText("户型：" + apartment);
		return convertView;
	}

	private class HouseViewHolder {
		private ImageView housePicIv;
		private TextView rentTv;
		private TextView areaTv;
		private TextView houseDescTv;
		private TextView rentTypeTv;

	}
}
