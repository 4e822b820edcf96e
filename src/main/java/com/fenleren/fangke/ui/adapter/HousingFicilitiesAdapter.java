/*
 * Shows a grid of facility names, each with an icon on its left that is looked up by name in a
 * static table. Every call to getView inflates a new fici_grid_item row, and the passed-in view is
 * not reused.
 */
package com.fenleren.fangke.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenleren.fangke.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HousingFicilitiesAdapter extends BaseAdapter
{
	private Context mCtx;
	private List<String> ficilities;
	/**
	 * Maps each facility name to its icon drawable. It is filled once when the class loads and is
	 * public and static, so other classes read the same table.
	 */
	public static Map<String, Integer> ficilitiesMap = new HashMap<String, Integer>();
	static{
		ficilitiesMap.put("沙发", R.drawable.f_sofa);
		ficilitiesMap.put("电视", R.drawable.f_tv);
		ficilitiesMap.put("床", R.drawable.f_bed);
		ficilitiesMap.put("洗衣机", R.drawable.f_xiyiji);
		ficilitiesMap.put("空调", R.drawable.f_kongtiao);
		ficilitiesMap.put("家具", R.drawable.f_jiaju);
		ficilitiesMap.put("网络", R.drawable.f_wifi);
		ficilitiesMap.put("厨卫", R.drawable.f_chufang);
		ficilitiesMap.put("保安", R.drawable.f_baoan);
		ficilitiesMap.put("物业", R.drawable.f_wuye);
		ficilitiesMap.put("衣柜", R.drawable.f_yigui);
		ficilitiesMap.put("冰箱", R.drawable.f_bingxiang);
		ficilitiesMap.put("热水器", R.drawable.f_shower);
		ficilitiesMap.put("门禁", R.drawable.f_menjin);
		ficilitiesMap.put("其他", R.drawable.f_other);
	}
	public HousingFicilitiesAdapter(Context ctx, List<String> ficilities) {
		this.ficilities = ficilities;
		mCtx = ctx;
	}

	@Override
	public int getCount() {
		return ficilities.size();
	}

	@Override
	public Object getItem(int position) {
		return ficilities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		View itemView = LayoutInflater.from(mCtx).inflate(R.layout.fici_grid_item, null);
		TextView fici = (TextView)itemView.findViewById(R.id.fici);
		String ficiName = ficilities.get(pos);
		fici.setText(ficiName);
		
		// The name must be one of the keys above, since the map's Integer is unboxed into iconId.
		int iconId = ficilitiesMap.get(ficiName);
		
		Drawable icon = mCtx.getResources().getDrawable(iconId);
		// setCompoundDrawables uses the drawable's bounds as given, so they are set to the icon's
		// own minimum size.
		icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
		fici.setCompoundDrawables(icon, null, null, null);
		// Puts 20 pixels between the icon and the name.
		fici.setCompoundDrawablePadding(20);
		return itemView;
	}
}
