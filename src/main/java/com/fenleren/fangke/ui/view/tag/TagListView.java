/*
 * setTags rebuilds one TagView child per Tag, copying its title, checked state, background and
 * side drawables. onMeasure and onLayout both call place, so measured size and final positions
 * come from the same row-wrapping walk. usedWidth, written by place, gives the width when no width
 * limit is imposed.
 */
package com.fenleren.fangke.ui.view.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A cloud of TagViews laid out left to right in rows that wrap at the right edge. A click toggles
 * the chip, keeps its Tag in step and reports both to the OnTagClickListener.
 */
public class TagListView extends ViewGroup {
    /**
     * An 8 dp gap used both between chips in a row and between rows.
     */
    private int spacing;
    /**
     * Written by every place call and read by onMeasure when the width is unspecified.
     */
    private int usedWidth;
    private OnTagClickListener mOnTagClickListener;

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    public void setTags(List<? extends Tag> tags) {
        // Earlier chips are dropped, so calling this again replaces the whole cloud.
        removeAllViews();
        for (final Tag tag : tags) {
            final TagView tagView = new TagView(getContext());
            tagView.setTitle(tag.getTitle());
            tagView.setChecked(tag.isChecked());
            // A resource id of 0 keeps the TagView's own state background.
            if (tag.getBackgroundResId() != 0) {
                tagView.setBackgroundResource(tag.getBackgroundResId());
            }
            tagView.setCompoundDrawablesWithIntrinsicBounds(tag.getLeftDrawableResId(), 0, tag.getRightDrawableResId(), 0);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ToggleButton flips its checked state before onClick runs, so the tag
                    // receives the new state.
                    tag.setChecked(tagView.isChecked());
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(tagView, tag);
                    }
                }
            });
            addView(tagView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a width limit, every chip fits on a single row, and the measured width becomes
        // that row's width.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        // Children may be at most the inner width wide and any height tall.
        measureChildren(MeasureSpec.makeMeasureSpec(maxWidth - getPaddingLeft() - getPaddingRight(),
                MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = place(maxWidth, false);
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? usedWidth : maxWidth;
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the same walk as onMeasure, so the positions match the measured height.
        place(r - l, true);
    }

    /**
     * Walks the children in rows no wider than width, laying them out when layout is true, and
     * returns the height all rows take (usedWidth gets the widest row).
     */
    private int place(int width, boolean layout) {
        int right = width - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // A break happens only once the row already holds a chip, so a chip wider than the row
            // still gets a row to itself. With width 300, no padding, 16 px spacing and chips of
            // 120, 120 and 80 px, the third chip would start at 272 and end past 300, so it wraps.
            if (x > getPaddingLeft() && x + w > right) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            if (layout) {
                child.layout(x, y, x + w, y + h);
            }
            usedWidth = Math.max(usedWidth, x + w + getPaddingRight());
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
        // The top of the last row plus that row's height. With no children, only the top and
        // bottom padding remain.
        return y + rowHeight + getPaddingBottom();
    }

    public interface OnTagClickListener {
        void onTagClick(TagView tagView, Tag tag);
    }
}
