/*
 * Decides per gesture whether the ScrollView intercepts the touch, based on summed movement since
 * the finger went down.
 */
package com.fenleren.fangke.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that takes over a drag only when it is mostly vertical, so horizontal drags stay
 * with a child such as the photo ViewPager.
 */
public class VerticalScrollView extends ScrollView {
    /**
     * Running totals of movement along each axis since ACTION_DOWN, plus the last touch point.
     */
    private float xDistance, yDistance, xLast, yLast;

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            xDistance = yDistance = 0f;
            xLast = ev.getX();
            yLast = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            // Absolute steps are summed, so 30 px right followed by 30 px left counts as 60 px
            // horizontal.
            xDistance += Math.abs(ev.getX() - xLast);
            yDistance += Math.abs(ev.getY() - yLast);
            xLast = ev.getX();
            yLast = ev.getY();
            // When x totals 40 and y totals 25, the drag is left to the child. A tie or a mostly
            // vertical drag falls through to the normal ScrollView interception.
            if (xDistance > yDistance) {
                return false;
            }
            break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
