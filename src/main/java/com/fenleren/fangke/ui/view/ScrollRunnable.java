/*
 * When run, scrolls a ScrollView either to its top or far enough that the bottom of its inner
 * LinearLayout shows, as chosen by scrollTop.
 */
package com.fenleren.fangke.ui.view;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class ScrollRunnable implements Runnable {
    private boolean scrollTop;

    private ScrollView innerScroView;

    private LinearLayout innerLinearLayout;

    private Activity mCtx;

    private DisplayMetrics metrics = new DisplayMetrics();

    public ScrollRunnable(Activity ctx, ScrollView scrollView, LinearLayout innerLayout, boolean scrollTop) {
        this.scrollTop = scrollTop;
        this.innerScroView = scrollView;
        this.innerLinearLayout = innerLayout;
        this.mCtx = ctx;
        // Only density is read from these metrics, and it is multiplied by zero, so the top case
        // scrolls to y = 0.
        this.mCtx.getWindow().getWindowManager().getDefaultDisplay()
                .getMetrics(this.metrics);
    }

    public void run() {
        if (scrollTop) {
            this.innerScroView.scrollTo(0, (int) (0.0F * metrics.density));
        } else {
            if (this.innerScroView != null && this.innerLinearLayout != null) {
                // Content height minus viewport height: 1500 and 1000 give 500, while 800 and 1000
                // give -200, which is clamped to 0.
                int offset = innerLinearLayout.getMeasuredHeight()
                        - this.innerScroView.getHeight();
                if (offset < 0) {
                    offset = 0;
                }
                this.innerScroView.scrollTo(0, offset);
            }
        }
    }
}
