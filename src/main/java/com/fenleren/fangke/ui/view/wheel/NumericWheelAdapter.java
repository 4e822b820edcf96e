/*
 * Supplies a numeric wheel: the item count is maxValue - minValue + 1 and item i reads minValue +
 * i in decimal, so bounds 1 and 12 give twelve items reading 1 through 12.
 */
package com.fenleren.fangke.ui.view.wheel;

import android.content.Context;

/**
 * Wheel of the whole numbers minValue..maxValue; item i shows minValue + i.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {
    private int minValue;
    private int maxValue;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        super(context, TEXT_VIEW_ITEM_RESOURCE, 0);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return Integer.toString(minValue + index);
    }

    @Override
    public int getItemsCount() {
        // Both bounds are inclusive; when maxValue is minValue - 1 the count is zero, and a
        // smaller maxValue gives a negative count.
        return maxValue - minValue + 1;
    }
}
