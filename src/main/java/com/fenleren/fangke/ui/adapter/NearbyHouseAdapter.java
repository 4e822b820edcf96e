/*
 * Fills list rows for nearby houses with an owner avatar, house picture, rent, rent type, title
 * and distance. getView reuses recycled rows through a holder kept in the view tag and rebinds
 * every field each time. Both images load through the shared ImageLoader instance, each with its
 * own display options.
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

public class NearbyHouseAdapter extends BaseAdapter {
	private List<HouseItem> list;
	private Context context;
	public NearbyHouseAdapter(Context context, List<HouseItem> list) {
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
		// Position-based ids shift whenever the list order changes.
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
		double distance = house.getDistance();
		HouseViewHolder houseHolder;
		if(convertView == null) {
			houseHolder = new HouseViewHolder();
			// The parent's layout params are applied while attaching is left to the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.nearby_house_list_item, parent, false);
			houseHolder.housePicIv = (ImageView)convertView.findViewById(R.id.housePic);
			houseHolder.avatarIv = (ImageView)convertView.findViewById(R.id.avatarIv);
			houseHolder.rentTv = (TextView)convertView.findViewById(R.id.rentTv);
			houseHolder.disView = convertView.findViewById(R.id.disLL);
			houseHolder.disTv = (TextView)convertView.findViewById(R.id.disTv);
			houseHolder.houseDescTv = (TextView)convertView.findViewById(R.id.houseDescTv);
			houseHolder.rentTypeTv = (TextView)convertView.findViewById(R.id.rentTypeTv);
			convertView.setTag(houseHolder);
		} else {
			houseHolder = (HouseViewHolder)convertView.getTag();
		}
		// The distance block is made visible on every bind, so a recycled row always shows it.
		houseHolder.disView.setVisibility(View.VISIBLE);
		// The avatar and the house picture use different option sets from ImageOptionUtil, so each
		// image can be decoded and shown in its own way.
		ImageLoader.getInstance().displayImage(avatar, houseHolder.avatarIv, ImageOptionUtil.getAvatarOption());
		ImageLoader.getInstance().displayImage(housePic, houseHolder.housePicIv, ImageOptionUtil.getSmallHousePicOption());
		// A rent of "2000" is shown as "￥2000".
		houseHolder.rentTv.setText("￥" + rent);
		houseHolder.houseDescTv.setText(desc);
		houseHolder.rentTypeTv.setText(rentType);
		// The double is turned into text as Java prints it, with no unit added: 1.5 shows "1.5"
		// and 2 shows "2.0".
		houseHolder.disTv.setText(distance+"");
		return convertView;
	}

	/**
	 * Holds the child views found at inflation, including the distance container and its text.
	 */
	private class HouseViewHolder {
		private ImageView avatarIv;
		private ImageView housePicIv;
		private View disView;
		private TextView rentTv;
		private TextView disTv;
		private TextView rentTypeTv;
		private TextView houseDescTv;
	}
}
