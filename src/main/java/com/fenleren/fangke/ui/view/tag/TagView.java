/*
 * A ToggleButton styled entirely in code, with a state-list background and text colour keyed on
 * the checked state, dp-based padding, and the framework minimum sizes removed. setTitle keeps the
 * text fixed across toggles.
 */
package com.fenleren.fangke.ui.view.tag;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ToggleButton;

/**
 * One chip of a TagListView. It shows the same title checked or not; checked chips are orange with
 * white text, unchecked ones grey with dark text.
 */
public class TagView extends ToggleButton {

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        StateListDrawable bg = new StateListDrawable();
        // The checked entry comes first because a StateListDrawable uses the first match, and an
        // empty state set matches every state.
        bg.addState(new int[]{android.R.attr.state_checked}, new ColorDrawable(0xFFFF8A3D));
        bg.addState(new int[]{}, new ColorDrawable(0xFFE0E0E0));
        setBackgroundDrawable(bg);
        int[][] states = {{android.R.attr.state_checked}, {}};
        // Uses the same ordering, with the checked colour first and the fallback last.
        setTextColor(new ColorStateList(states, new int[]{Color.WHITE, 0xFF333333}));
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        // TextView and View each keep their own minimums, so both pairs are cleared and the
        // padding and text alone decide the size.
        setMinHeight(0);
        setMinimumHeight(0);
        setMinWidth(0);
        setMinimumWidth(0);
    }

    public void setTitle(String title) {
        setText(title);
        // ToggleButton swaps in textOn or textOff on each toggle, so setting all three to the
        // title keeps it unchanged.
        setTextOn(title);
        setTextOff(title);
    }
}
