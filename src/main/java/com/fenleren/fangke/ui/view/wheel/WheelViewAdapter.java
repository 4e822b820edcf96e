package com.fenleren.fangke.ui.view.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies Views, not strings as WheelAdapter does, so items can be full layouts. getItem and
 * getEmptyItem may receive a recycled convertView to reuse. Observers registered here are how the
 * wheel learns that the data changed. Unregister them to avoid stale callbacks.
 */
public interface WheelViewAdapter {
    /**
     * Gets items count
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * Get a View that displays an item.
     * @param index the item index
     * @param convertView the old view to reuse if possible, or null
     * @param parent the parent that this view will be attached to
     * @return the wheel item view
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Gets a View that displays the data at the specified position for the first item of the Wheel
     * @param convertView recycled view
     * @param parent parent view group
     * @return a View that displays the given element
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     * @param observer the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer) ;

    /**
     * Unregister an observer that is called when changes happen to the data used by this adapter.
     * @param observer the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
