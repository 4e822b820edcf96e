/*
 * Declares the two callbacks a message list supplies: building the row view for a position, and
 * moving on to the next page.
 */
package com.fenleren.fangke.ui.listener;

import android.view.View;
import android.view.ViewGroup;

public abstract class MsgListPageListener{
	
	public abstract View getInfiniteScrollListView(int position, View convertView,
			ViewGroup parent);
	
	public abstract void onScrollNext( );
}
