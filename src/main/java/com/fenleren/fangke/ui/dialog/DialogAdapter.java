/*
 * Shows a string array as single-text rows for a selection dialog. Recycled rows are reused, the
 * text view is looked up on each bind, and item ids are positions.
 */
package com.fenleren.fangke.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenleren.fangke.R;

/**
 * 选择对话框的文字列表
 */
public class DialogAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private String[] data;

	public DialogAdapter(Context context, String[] data) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public Object getItem(int i) {
		return data[i];
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled row is kept as it is; only its text is replaced below.
		if (view == null) {
			view = inflater.inflate(R.layout.dialog_adapter_item, parent, false);
		}
		((TextView) view.findViewById(R.id.dialog_item_text)).setText(data[position]);
		return view;
	}
}
