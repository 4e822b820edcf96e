/*
 * Supplies the thumbnail cells for image effects from a FilterInfo list, where each entry gives a
 * drawable, an effect and an isSelect flag. changeStatus moves the selection flag. getView draws
 * the selected cell with a coloured background that shows through its padding as a frame, and
 * draws every other cell with a transparent background.
 */
package com.fenleren.fangke.ui.rent;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenleren.fangke.bean.FilterInfo;

import java.util.List;

/**
 * 图片处理效果的缩略图, 选中的一格带橙色边框.
 */
public class ImageAdapter extends BaseAdapter {
	private Context mCtx;
	private List<FilterInfo> filterArray;

	public ImageAdapter(Context ctx, List<FilterInfo> filterArray) {
		mCtx = ctx;
		this.filterArray = filterArray;
	}

	/**
	 * 选中 position 这一格, 其余取消
	 */
	public void changeStatus(int position) {
		// Only the flags change here; the cells redraw once the adapter is notified of the change.
		for (int i = 0; i < filterArray.size(); i++) {
			filterArray.get(i).isSelect = i == position;
		}
	}

	@Override
	public int getCount() {
		return filterArray.size();
	}

	/**
	 * 返回这一格的效果 (原图一格为 null), 调用处强转为 IImageFilter
	 */
	@Override
	public Object getItem(int position) {
		return filterArray.get(position).filter;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(mCtx);
			// Sizes are given in dp; on a density-2 screen the cell is 112 px tall with 6 px of
			// padding on each side.
			float density = mCtx.getResources().getDisplayMetrics().density;
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (56 * density)));
			int pad = (int) (3 * density);
			imageView.setPadding(pad, pad, pad, pad);
		}
		FilterInfo info = filterArray.get(position);
		imageView.setImageResource(info.filterID);
		// Set on every bind, because a recycled cell may still show a frame from its previous
		// position.
		imageView.setBackgroundColor(info.isSelect ? 0xFFFF8800 : 0x00000000);
		return imageView;
	}
}
