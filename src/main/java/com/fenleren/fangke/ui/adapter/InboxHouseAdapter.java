/*
 * Binds inbox house entries to inbox_list_item rows, showing picture, rent, title, rent type,
 * apartment and an unread-count badge. Rows are recycled through a HouseViewHolder kept in the
 * view tag, and the picture loads through the ImageLoader singleton.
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

public class InboxHouseAdapter extends BaseAdapter
{

	/**
	 * The caller's list, held by reference; positions passed to getView index straight into it.
	 */
	private List<HouseItem> list;
	private Context context;

	public InboxHouseAdapter(Context context, List<HouseItem> list)
	{
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		HouseViewHolder houseHolder = null;

		HouseItem house = list.get(position);
		String desc = house.getTitle();
		String housePic = house.getPicUrl();
		String rent = house.getRent();
		String rentType = house.getRentTypeName();
		String apartment = house.getApartment();
		// Unread count for this house, turned into badge text below.
		int unread = house.getUnread();

		// A new row inflates inbox_list_item and caches its seven views. A recycled row takes the
		// holder from its tag.
		if (convertView == null)
		{
			houseHolder = new HouseViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.inbox_list_item, parent, false);
			houseHolder.housePicIv = (ImageView) convertView
					.findViewById(R.id.inbox_pic);
			houseHolder.rentTv = (TextView) convertView
					.findViewById(R.id.inbox_rent);
			houseHolder.areaTv = (TextView) convertView
					.findViewById(R.id.inbox_area);
			houseHolder.unreadTv = (TextView) convertView
					.findViewById(R.id.unread_tv);
			houseHolder.houseDescTv = (TextView) convertView
					.findViewById(R.id.inbox_title);
			houseHolder.rentTypeTv = (TextView) convertView
					.findViewById(R.id.inbox_renttype);
			houseHolder.houseTv = (TextView) convertView
					.findViewById(R.id.inbox_housetype);
			convertView.setTag(houseHolder);
		} else
		{
			houseHolder = (HouseViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(housePic,
				houseHolder.housePicIv, ImageOptionUtil.getSmallHousePicOption());
		// Rent gets a yuan sign, so "2000" reads "￥2000".
		houseHolder.rentTv.setText("￥" + rent);
		houseHolder.houseDescTv.setText(desc);
		houseHolder.rentTypeTv.setText(rentType);
		// The apartment text fills the inbox_housetype view.
		houseHolder.houseTv.setText(apartment);
		// Badge rule: 0 or below hides it. 1 to 99 shows the number, so 42 shows "42". Anything
		// higher shows "99+", so 150 shows "99+". Each branch sets visibility because recycled
		// rows keep their old state.
		if (unread <= 0)
		{
			houseHolder.unreadTv.setVisibility(View.GONE);
		} else if (unread <= 99)
		{
			houseHolder.unreadTv.setVisibility(View.VISIBLE);
			houseHolder.unreadTv.setText(unread + "");
		} else
		{
			houseHolder.unreadTv.setVisibility(View.VISIBLE);
			houseHolder.unreadTv.setText("99+");
		}
		return convertView;
	}

	/**
	 * Holds the row's views so that rebinding a recycled row needs no lookups.
	 */
	private class HouseViewHolder
	{
		private ImageView housePicIv;
		private TextView rentTv;
		private TextView areaTv;
		private TextView unreadTv;
		private TextView houseDescTv;
		private TextView rentTypeTv;
		private TextView houseTv;

	}
}
