/*
 * Lists description strings, each with a checkbox. The checked state comes from a boolean array
 * the caller passes in through setSelect. Rows reuse recycled views through a ViewHolder kept in
 * the view's tag, so each call only rebinds the text and the tick.
 */
package com.fenleren.fangke.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenleren.fangke.R;

/**
 * House description rows: the text and a tick that is set when select[position] is true.
 */
public class RentInfoSetAdapter extends BaseAdapter {
	private Context context;
	private String[] data;
	private boolean[] select;

	public RentInfoSetAdapter(Context context, String[] data) {
		this.context = context;
		this.data = data;
	}

	/**
	 * Must be called before the list first draws, with an array at least as long as data. The
	 * array itself is held, so changes to it appear on the next bind once the adapter is notified.
	 */
	public void setSelect(boolean[] select) {
		this.select = select;
	}

	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public Object getItem(int position) {
		return data[position];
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
			convertView = LayoutInflater.from(context).inflate(R.layout.rent_info_set_item, parent, false);
			holder.infoTxt = (TextView) convertView.findViewById(R.id.rentInfoTxt);
			holder.infoCb = (CheckBox) convertView.findViewById(R.id.rentInfoCb);
			// The holder is kept in the tag so that recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.infoTxt.setText(data[position]);
		// Set on every bind, because a recycled row still carries the previous row's tick.
		holder.infoCb.setChecked(select[position]);
		return convertView;
	}

	private class ViewHolder {
		private TextView infoTxt;
		private CheckBox infoCb;
	}
}
