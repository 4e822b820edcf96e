/*
 * Lists a landlord's houses in landlordhouse_list_item rows. Each row has an edit button that
 * hands its HouseItem back to the LandlordHomeFragment through gotoEdit. Rows are recycled through
 * a HouseViewHolder in the view tag, and the picture loads through the ImageLoader singleton.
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
import com.fenleren.fangke.ui.fragment.LandlordHomeFragment;
import com.fenleren.fangke.util.ImageOptionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LandlordHouseAdapter extends BaseAdapter
{

	private List<HouseItem> list;
	private Context context;
	/**
	 * Kept for the edit callback. Its activity supplies the Context used for inflation.
	 */
	private LandlordHomeFragment fragment;

	public LandlordHouseAdapter(LandlordHomeFragment fragment, List<HouseItem> list)
	{
		this.fragment = fragment;
		this.list = list;
		// Read once at construction, so the fragment must already be attached to an activity when
		// the adapter is built.
		context = fragment.getActivity();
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
	public View getView(int position, View convertView, ViewGroup parent)
	{
		HouseViewHolder houseHolder = null;

		// Final so the edit listener below can capture it.
		final HouseItem house = list.get(position);
		String desc = house.getTitle();
		String housePic = house.getPicUrl();
		String rent = house.getRent();
		String rentType = house.getRentTypeName();
		String area = house.getArea();

		if (convertView == null)
		{
			houseHolder = new HouseViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.landlordhouse_list_item, parent, false);
			houseHolder.housePicIv = (ImageView) convertView
					.findViewById(R.id.housePic);
			houseHolder.editIv = (ImageView) convertView
					.findViewById(R.id.house_edit_btn);
			houseHolder.rentTv = (TextView) convertView
					.findViewById(R.id.rentTv);
			houseHolder.areaTv = (TextView) convertView
					.findViewById(R.id.sizeTv);
			houseHolder.houseDescTv = (TextView) convertView
					.findViewById(R.id.titleTv);
			houseHolder.rentTypeTv = (TextView) convertView
					.findViewById(R.id.renttypeTv);
			convertView.setTag(houseHolder);
		} else
		{
			houseHolder = (HouseViewHolder) convertView.getTag();
		}
		// A new listener is set on every bind and replaces the one a recycled row had, so the
		// button always edits the house now shown in that row.
		houseHolder.editIv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				fragment.gotoEdit(house);
			}
		});
		ImageLoader.getInstance().displayImage(housePic,
				houseHolder.housePicIv, ImageOptionUtil.getSmallHousePicOption());
		houseHolder.rentTv.setText("￥" + rent);
		houseHolder.houseDescTv.setText(desc);
		houseHolder.rentTypeTv.setText(rentType);
		// Area is shown in square metres, so "45" reads "房屋面积：45㎡".
		houseHolder.areaTv.setText("房屋面积：" + area + "㎡");
		return convertView;
	}

	private class HouseViewHolder
	{
		private ImageView housePicIv;
		private TextView rentTv;
		private TextView areaTv;
		private TextView houseDescTv;
		private TextView rentTypeTv;
		private ImageView editIv;
		private ImageView onoffIv;

	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
}
