/*
 * Shows a list of trucks, each row with an icon chosen by truck type, a name, a description and a
 * starting price. A static map links type numbers to drawable resources and is filled once when
 * the class loads. getView reuses recycled rows through a holder stored in the view tag, and binds
 * fresh values on every call.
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
import com.fenleren.fangke.bean.Truck;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MovingListAdapter extends BaseAdapter {
	private List<Truck> list;
	private Context context;
	protected DisplayImageOptions housePic_options;
	/**
	 * Static and public, so every instance and any other class see the same type-to-icon table.
	 */
	public final static Map<Integer, Integer> TRUCKICONS = new HashMap<Integer, Integer>();
	static {
		// Only types 1, 2 and 3 have icons.
		TRUCKICONS.put(3, R.drawable.truck3);
		TRUCKICONS.put(2, R.drawable.truck2);
		TRUCKICONS.put(1, R.drawable.truck);
	}

	public MovingListAdapter(Context context, List<Truck> list) {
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
		Truck truck = list.get(position);
		String desc = truck.getDesc();
		String name = truck.getName();
		int price = truck.getInitPrice();
		// get returns an Integer; for any type other than 1 to 3 it returns null, and unboxing
		// that into int throws NullPointerException.
		int icon = TRUCKICONS.get(truck.getType());
		TruckViewHolder truckHolder;
		if (convertView == null) {
			truckHolder = new TruckViewHolder();
			// The parent supplies layout params without the row being attached; the list attaches
			// it.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.moving_list_item, parent, false);
			truckHolder.truckIv = (ImageView) convertView
					.findViewById(R.id.truckIv);
			truckHolder.truckNameTv = (TextView) convertView
					.findViewById(R.id.name);
			truckHolder.truckDescTv = (TextView) convertView
					.findViewById(R.id.desc);
			truckHolder.truckPriceTv = (TextView) convertView
					.findViewById(R.id.price);
			convertView.setTag(truckHolder);
		} else {
			truckHolder = (TruckViewHolder) convertView.getTag();
		}
		// The icon is set as the view's background, not its image source.
		truckHolder.truckIv.setBackgroundResource(icon);
		// The int price gets a yuan sign; a price of 300 shows "￥300".
		truckHolder.truckPriceTv.setText("￥" + price);
		truckHolder.truckDescTv.setText(desc);
		truckHolder.truckNameTv.setText(name);
		return convertView;
	}

	private class TruckViewHolder {
		private ImageView truckIv;
		private TextView truckNameTv;
		private TextView truckPriceTv;
		private TextView truckDescTv;
	}
}
