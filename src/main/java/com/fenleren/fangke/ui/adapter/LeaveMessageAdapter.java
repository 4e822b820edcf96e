/*
 * Adapts a list of house items into list rows, each showing the house picture, rent, layout label,
 * rent type and an unread badge. getCount and getItem read straight from the list held by the
 * adapter. getView inflates a row only when no recycled view is passed in, and stores its child
 * views in a holder kept in the row's tag. Pictures go through the image loader owned by the inbox
 * activity that is passed to the constructor.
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
import com.fenleren.fangke.ui.InboxActivity;
import com.fenleren.fangke.util.ImageOptionUtil;

import java.util.List;

public class LeaveMessageAdapter extends BaseAdapter {
	/**
	 * Typed as InboxActivity rather than a plain Context because getView needs the activity's
	 * getImageLoader as well as a context for inflation.
	 */
	private InboxActivity context;
	/**
	 * The caller's list reference is kept as it is, so later changes to that list appear once the
	 * adapter is told its data changed.
	 */
	private List<HouseItem> list;

	public LeaveMessageAdapter(InboxActivity context, List<HouseItem> list) {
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
		// The position doubles as the id, so ids follow list order and change when items are
		// inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HouseItem house = list.get(position);
		String desc = house.getTitle();
		String housePic = house.getPicUrl();
		String rent = house.getRent();
		String rentType = house.getRentTypeName();
		String apartment = house.getApartment();
		int unread = house.getUnread();
		HouseViewHolder houseHolder;
		// A new holder is made only when a row is inflated; a recycled row already carries its
		// holder in the tag set below.
		if (convertView == null) {
			houseHolder = new HouseViewHolder();
			// Passing the parent with attachToRoot false applies the parent's layout params
			// without adding the row, which the list adds itself.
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
			convertView.setTag(houseHolder);
		} else {
			houseHolder = (HouseViewHolder) convertView.getTag();
		}
		// The picture is requested on every bind, including recycled rows, so a reused row never
		// keeps the previous house's image.
		context.getImageLoader().displayImage(housePic, houseHolder.housePicIv,
				ImageOptionUtil.getSmallHousePicOption());
		// The rent string is prefixed with a yuan sign; a rent of "1500" shows "￥1500".
		houseHolder.rentTv.setText("￥" + rent);
		houseHolder.houseDescTv.setText(desc);
		houseHolder.rentTypeTv.setText(rentType);
		houseHolder.areaTv.setText("户型：" + apartment);
		// Zero or negative counts hide the badge. Counts from 1 to 99 show the number, e.g. 7
		// shows "7". Anything above 99 shows "99+".
		if (unread <= 0) {
			// Each branch sets visibility explicitly, because a recycled row may still carry the
			// badge state of the house it showed before.
			houseHolder.unreadTv.setVisibility(View.GONE);
		} else if (unread <= 99) {
			houseHolder.unreadTv.setVisibility(View.VISIBLE);
			houseHolder.unreadTv.setText(unread + "");
		} else {
			houseHolder.unreadTv.setVisibility(View.VISIBLE);
			houseHolder.unreadTv.setText("99+");
		}
		return convertView;
	}

	/**
	 * Caches the child views found once at inflation so later binds skip findViewById.
	 */
	private class HouseViewHolder {
		private ImageView housePicIv;
		private TextView rentTv;
		private TextView areaTv;
		private TextView unreadTv;
		private TextView rentTypeTv;
		private TextView houseDescTv;
	}
}
