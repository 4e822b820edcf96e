/*
 * Backs a two-layout message list in which each message's type picks the sent or received row
 * layout. getItemViewType and getViewTypeCount tell the ListView which layout each position uses,
 * so any recycled view it hands back was inflated for the same type. getView first gets or builds
 * the holder for that type, then binds the avatar and text in a second pass. Avatars load through
 * the shared ImageLoader instance, using options built once in the constructor.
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
import com.fenleren.fangke.bean.MessageBean;
import com.fenleren.fangke.util.ImageOptionUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MessagesAdapter extends BaseAdapter {
	private List<MessageBean> list;
	private Context context;
	/**
	 * Built once in the constructor and reused for every avatar in the list.
	 */
	protected DisplayImageOptions avatar_options;
	public MessagesAdapter(Context context, List<MessageBean> list) {
		this.context = context;
		this.list = list;
		avatar_options = ImageOptionUtil.getAvatarOption();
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
	public int getItemViewType(int position) {
		// The message type is the view type, so it must be 0 or 1 to fit the count of 2 returned
		// below.
		return list.get(position).getMsgType();
	}

	@Override
	public int getViewTypeCount() {
		// One type for sent rows and one for received rows.
		return 2;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageBean msg = list.get(position);
		// Writes the current position back into the bean on every bind, so a bean holds the
		// position it was last shown at.
		msg.setPosition(position);
		int type = msg.getMsgType();
		String avatar = msg.getAvatar();
		String txt = msg.getMsgContent();
		msg.getStatus();
		// Only the holder that matches the type is set; the other stays null.
		ReceiveViewHolder rView = null;
		SendViewHolder sView = null;
		// type 0: sent message, type 1: received message
		switch (type) {
		case 0:
			if(convertView == null) {
				sView = new SendViewHolder();
				// Inflated with no parent, so the parent's layout params are not applied to the
				// row's root.
				convertView = LayoutInflater.from(context).inflate(R.layout.msg_send_list_item, null);
				sView.avatarIv = (ImageView)convertView.findViewById(R.id.avatar);
				sView.sendMsgTv = (TextView)convertView.findViewById(R.id.sendTv);
				convertView.setTag(sView);
			} else {
				// The cast depends on getItemViewType: the ListView recycles only rows inflated
				// for the same type, so the tag holds a SendViewHolder.
				sView = (SendViewHolder)convertView.getTag();
			}
			break;
		case 1:
			if(convertView == null) {
				rView = new ReceiveViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.msg_receive_list_item, null);
				rView.avatarIv = (ImageView)convertView.findViewById(R.id.avatar);
				rView.receive_msg_Tv = (TextView)convertView.findViewById(R.id.msgTv);
				convertView.setTag(rView);
			} else {
				rView = (ReceiveViewHolder)convertView.getTag();
			}
			break;

		default:
			break;
		}
		// Binding runs after the holder switch, so sView or rView is already set for types 0 and
		// 1.
		ImageLoader il = ImageLoader.getInstance();
		switch (type) {
		case 0:
			// The avatar is loaded on each bind, so a recycled row always shows this message's
			// sender image.
			il.displayImage(avatar, sView.avatarIv, avatar_options);
			sView.sendMsgTv.setText(txt);
			break;
		case 1:
			il.displayImage(avatar, rView.avatarIv, avatar_options);
			rView.receive_msg_Tv.setText(txt);
			break;

		default:
			break;
		}
		return convertView;
	}
	
	private class SendViewHolder {
		private ImageView avatarIv;
		private TextView sendMsgTv;
	}
	
	private class ReceiveViewHolder {
		private ImageView avatarIv;
		private TextView receive_msg_Tv;
	}
}
