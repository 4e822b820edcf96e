/*
 * Builds the rows of a chat-message list. For each position it picks the send or the receive
 * layout by the message type. It inflates that layout once and keeps its child views in a holder
 * stored as the view's tag. It then loads the avatar through the image loader and sets the message
 * text. The list passed in is kept by reference and read by index. Moving to the next page does
 * nothing here.
 */
package com.fenleren.fangke.ui.listener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.MessageBean;
import com.fenleren.fangke.util.ImageOptionUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FkFdMsgPageListListener extends MsgListPageListener{
	/**
	 * Rows are read from this list by position, so every position the list asks for must lie
	 * within its size.
	 */
	private List<MessageBean> msgBeans;
	private Context context;
	
	public FkFdMsgPageListListener(List< MessageBean> msgBeans,Context context) {
		this.context=context;
		this.msgBeans=msgBeans;
	}

	@Override
	public void onScrollNext() {
		
	}

	@Override
	public View getInfiniteScrollListView(int position, View convertView,
			ViewGroup parent) {
		MessageBean msg=msgBeans.get(position);
		// The row's position is written back into the message bean, so each bean records the row
		// it was last drawn in.
		msg.setPosition(position);
		int type=msg.getMsgType();//0：发送 1：接受
		String avatar=msg.getAvatar();
		String txt=msg.getMsgContent();
		msg.getStatus();
		DisplayImageOptions avatar_options=ImageOptionUtil.getAvatarOption();
        SendViewHolder sView = null;
        ReceiveViewHolder rView = null;
		switch (type) {
		case 0:
			// A recycled convertView brings its holder in the tag, so inflation and findViewById
			// run only for rows that are new.
			if (convertView == null) {
                sView = new SendViewHolder();
                // Inflated with a null parent, so the row is not attached to any view group here;
                // the caller adds the returned view.
                convertView = LayoutInflater.from(context).inflate(R.layout.msg_send_list_item, null);
                sView.avatarIv = (ImageView) convertView.findViewById(R.id.avatar);
                sView.sendMsgTv = (TextView) convertView.findViewById(R.id.sendTv);
                convertView.setTag(sView);
            } else {
                sView = (SendViewHolder) convertView.getTag();
            }
			break;
		case 1:
			if (convertView == null) {
                rView = new ReceiveViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.msg_receive_list_item, null);
                rView.avatarIv = (ImageView) convertView.findViewById(R.id.avatar);
                rView.receive_msg_Tv = (TextView) convertView.findViewById(R.id.msgTv);
                convertView.setTag(rView);
            } else {
            	rView = (ReceiveViewHolder) convertView.getTag();
            }
			break;

		default:
			break;
		}
		
		// Binding is kept apart from inflation: the first switch only obtains a holder, and this
		// one fills it for the same type with the avatar URL and the text.
		ImageLoader il=ImageLoader.getInstance();
		switch (type) {
		case 0:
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
		// For a type other than 0 or 1 neither switch does anything, and convertView is returned
		// as it came in, null if none was given.
		return convertView;
	}
	
	/**
	 * Holders cache a row layout's child views so that they are looked up only once per inflated
	 * row.
	 */
	private class SendViewHolder { 
        private ImageView avatarIv;
        private TextView sendMsgTv; 
    }
	 private class ReceiveViewHolder { 
	        private ImageView avatarIv;
	        private TextView receive_msg_Tv; 
	    }
}
