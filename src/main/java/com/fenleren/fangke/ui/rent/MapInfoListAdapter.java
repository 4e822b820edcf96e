/*
 * Shows MapInfoBean entries as two-line rows holding a name and an address. It reads from a list
 * held by reference and reuses recycled rows through a ViewHolder stored in the view's tag. Item
 * ids are positions.
 */
package com.fenleren.fangke.ui.rent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.MapInfoBean;

import java.util.List;

/**
 * Rows of place suggestions and POIs: the name above its address.
 */
public class MapInfoListAdapter extends BaseAdapter {
	private Context context;
	private List<MapInfoBean> data;

	public MapInfoListAdapter(Context context, List<MapInfoBean> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.map_info_list_item, parent, false);
			holder.nameTxt = (TextView) convertView.findViewById(R.id.mapInfoName);
			holder.addressTxt = (TextView) convertView.findViewById(R.id.mapInfoAddress);
			// The holder is stored in the tag so that recycled rows skip the view lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both texts are set on every bind, so a recycled row never keeps old values.
		MapInfoBean bean = data.get(position);
		holder.nameTxt.setText(bean.getName());
		holder.addressTxt.setText(bean.getAddress());
		return convertView;
	}

	private class ViewHolder {
		private TextView nameTxt;
		private TextView addressTxt;
	}
}
