/*
 * Backs a chat list with a MessageBean list owned by the caller. Count, items and view types are
 * read directly from that list, and item ids are positions. Building rows and loading the next
 * page are both handed to a MsgListPageListener.
 */
package com.fenleren.fangke.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.fenleren.fangke.bean.MessageBean;
import com.fenleren.fangke.ui.listener.MsgListPageListener;
import com.fenleren.fangke.ui.view.infinitescrolllistview.InfiniteScrollListAdapter;

import java.util.List;

/**
 * Chat list of one conversation for InfiniteScrollListView. Rows and paging are left to the
 * listener; the view type is the message type (0 sent, 1 received), so a recycled row always has
 * the layout of its type.
 */
public class NewMessagesAdapter extends InfiniteScrollListAdapter {
	private List<MessageBean> notes;
	private MsgListPageListener listener;

	public NewMessagesAdapter(List<MessageBean> notes, MsgListPageListener listener) {
		this.notes = notes;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return notes.size();
	}

	@Override
	public Object getItem(int position) {
		return notes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// getMsgType must return 0 or 1, because getViewTypeCount declares only two types.
		return notes.get(position).getMsgType();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	protected void onScrollNext() {
		// The base adapter has already locked itself when this runs; the listener loads the page
		// and then calls notifyHasMore or notifyEndOfList.
		listener.onScrollNext();
	}

	@Override
	public View getInfiniteScrollListView(int position, View convertView, ViewGroup parent) {
		return listener.getInfiniteScrollListView(position, convertView, parent);
	}
}
