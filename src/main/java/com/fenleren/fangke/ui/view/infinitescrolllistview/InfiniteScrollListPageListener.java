/*
 * Two callbacks: one for reaching the end of the list, one for when more items remain.
 */
package com.fenleren.fangke.ui.view.infinitescrolllistview;

public interface InfiniteScrollListPageListener {

    void endOfList();

    void hasMore();

}
