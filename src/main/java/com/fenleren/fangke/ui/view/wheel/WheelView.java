/*
 * Drags and flings move the wheel in pixels, and those moves turn into row changes. Touch events
 * go to a GestureDetector. Its onScroll passes each finger move to doScroll. doScroll adds the
 * move to scrollingOffset, turns every whole item height into a change of currentItem, and
 * notifies listeners through changeCurrentItem. A fling runs the Scroller, and computeScroll feeds
 * its steps into the same doScroll. When a release or fling ends between rows, justify starts a
 * short Scroller run that settles on a row. Item size is measured lazily by measureItems and
 * cached in itemHeight until the adapter reports a change.
 */
package com.fenleren.fangke.ui.view.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A vertical picker. It draws the adapter's item views around the current item, which sits in the
 * shaded middle row. Dragging or flinging moves the items; when they stop the wheel settles on the
 * nearest item. Every change of the current item is reported to the changing listeners.
 */
public class WheelView extends View {
    /**
     * Sets the height asked for in onMeasure: five item heights plus vertical padding.
     */
    private static final int VISIBLE_ITEMS = 5;
    /** Least item height in dp, also used while there is no item to measure */
    private static final int MIN_ITEM_HEIGHT = 40;
    /**
     * Length in ms of the settling scroll that justify starts.
     */
    private static final int JUSTIFY_DURATION = 300;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    /**
     * 0 means not measured yet: measureItems works only then, and the data observer sets it back
     * to 0.
     */
    private int itemHeight = 0;
    /**
     * Widest of the measured items, used only for the width asked for in onMeasure.
     */
    private int itemWidth = 0;
    /** How far the items are moved from their rest place, in px; > 0 means moved down */
    private int scrollingOffset = 0;
    /**
     * Called in the order they were added; a listener added twice is called twice per change.
     */
    private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

    private GestureDetector gestureDetector;
    private Scroller scroller;
    /**
     * The Scroller reports positions counted from 0; this keeps the previous one so computeScroll
     * passes doScroll only the step since the last frame.
     */
    private int lastScrollY;
    /**
     * True while the Scroller runs a settle from justify, so computeScroll ends that run by
     * clearing the offset instead of starting another settle.
     */
    private boolean justifying;
    /** Parent for the item views; never attached, they are only drawn */
    private FrameLayout itemsParent;
    /**
     * Views reused as convert views, indexed by their place among the rows drawn in one pass.
     */
    private List<View> itemViews = new ArrayList<View>();
    private Paint centerPaint = new Paint();

    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Clearing the cached height makes the next layout or draw measure the items again, so
            // a changed item set gets a fresh size.
            itemHeight = 0;
            requestLayout();
            invalidate();
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, gestureListener);
        // Long press is off, so holding a finger still before dragging does not stop the following
        // moves from arriving as scrolls.
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);
        itemsParent = new FrameLayout(context);
        centerPaint.setColor(0x40FF8A3D);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (this.viewAdapter != null) {
            // The old adapter is unregistered first, so its later changes no longer relayout this
            // view.
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // Views built by the old adapter are dropped so they are never handed to the new one as
        // convert views; calling onChanged directly forces a remeasure and redraw even though no
        // data changed.
        itemViews.clear();
        dataObserver.onChanged();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Moves to the item (clamped to the items there are); nothing happens without items. The
     * wheel moves at once, animated or not.
     */
    public void setCurrentItem(int index, boolean animated) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        // Stops any running fling or settle and drops the partial offset, so the chosen row shows
        // centred at once; with 10 items, index 15 clamps to 9 and -3 to 0.
        scroller.forceFinished(true);
        scrollingOffset = 0;
        changeCurrentItem(Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1)));
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void changeCurrentItem(int index) {
        // Listeners hear only real changes, with the old and new index; invalidate runs either way
        // so a reset offset is redrawn.
        if (index != currentItem) {
            int oldValue = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, oldValue, index);
            }
        }
        invalidate();
    }

    /**
     * Item size from the first and the last item (the shortest and longest texts of a numeric
     * wheel).
     */
    private void measureItems() {
        if (itemHeight != 0) {
            return;
        }
        // Density-scaled floor: 40 dp at density 2 gives 80 px, and the measured items below can
        // only raise it.
        itemHeight = (int) (MIN_ITEM_HEIGHT * getResources().getDisplayMetrics().density);
        itemWidth = 0;
        if (viewAdapter == null) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        // Only the first and last items are measured. With no items, count - 1 is -1 and is
        // skipped. With one item, index 0 is measured twice. Rows in between are still forced to
        // itemHeight when drawn.
        for (int i : new int[]{0, count - 1}) {
            if (i < 0) {
                continue;
            }
            // A fresh view with no convert view; itemsParent serves only as the parent argument,
            // and the view is not kept.
            View view = viewAdapter.getItem(i, null, itemsParent);
            view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = Math.max(itemHeight, view.getMeasuredHeight());
            itemWidth = Math.max(itemWidth, view.getMeasuredWidth());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureItems();
        int width = resolveSize(itemWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        // With itemHeight 80 and no padding the wheel asks for 400 px; resolveSize then fits this
        // to the parent's spec.
        int height = resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        measureItems();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Top of the centre row; a height of 400 with itemHeight 80 gives 160.
        int centerTop = (getHeight() - itemHeight) / 2;
        // The shaded band is drawn before the items, so the item views appear over it.
        canvas.drawRect(getPaddingLeft(), centerTop, getWidth() - getPaddingRight(), centerTop + itemHeight, centerPaint);
        if (viewAdapter == null) {
            return;
        }
        // Rows drawn on each side of the current one: 400 / 80 / 2 + 1 = 3. The extra row covers
        // rows only partly in view while the wheel is offset. itemHeight is never 0 here because
        // measureItems always sets the floor.
        int half = getHeight() / itemHeight / 2 + 1;
        int k = 0;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            // Indices outside the items are skipped without using a slot, so k counts only the
            // views actually drawn.
            if (i < 0 || i >= viewAdapter.getItemsCount()) {
                continue;
            }
            // The k-th view from the last pass is offered for reuse, and whatever the adapter
            // returns is stored back in that slot.
            View view = viewAdapter.getItem(i, k < itemViews.size() ? itemViews.get(k) : null, itemsParent);
            if (k < itemViews.size()) {
                itemViews.set(k, view);
            } else {
                itemViews.add(view);
            }
            k++;
            // Each view is forced to the content width and exactly one item height, then laid out
            // at the origin; the translate below places it.
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            view.layout(0, 0, width, itemHeight);
            canvas.save();
            // Item i is drawn (i - currentItem) rows from the centre, shifted by the offset; with
            // offset 30 the item below the current one starts at 160 + 80 + 30 = 270.
            canvas.translate(getPaddingLeft(), centerTop + (i - currentItem) * itemHeight + scrollingOffset);
            view.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are consumed even without items, so views behind the wheel never react to them.
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // From the first touch the parent may not intercept, so vertical drags inside a
            // scrolling container stay with the wheel.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // On release this is true when onFling took the gesture; only a plain release or a cancel
        // settles here, while a fling settles later from computeScroll.
        boolean flung = gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        if (!flung && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            justify();
        }
        return true;
    }

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // A new touch stops a running fling or settle, and clears justifying so the settle's
            // final offset reset cannot hit the new drag.
            scroller.forceFinished(true);
            justifying = false;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceY is the previous position minus the current one, so dragging down 30 px
            // gives +30 and moves the items down.
            doScroll((int) -distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The fling starts at 0 with practically no bounds; the ends of the list are enforced
            // by doScroll. lastScrollY restarts so the first step is measured from 0.
            lastScrollY = 0;
            scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
            invalidate();
            return true;
        }
    };

    /**
     * Moves the items by delta px; each whole item height passed changes the current item. At the
     * first and the last item the wheel stops.
     */
    private void doScroll(int delta) {
        // Ensures itemHeight is nonzero before it is divided by.
        measureItems();
        int count = viewAdapter.getItemsCount();
        scrollingOffset += delta;
        // Each whole item height of offset moves the current row one the other way: current 5,
        // offset +170, height 80 gives 5 - 2 = 3.
        int pos = currentItem - scrollingOffset / itemHeight;
        pos = Math.max(0, Math.min(pos, count - 1));
        // Keeps only the remainder past whole rows: 170 - (5 - 3) * 80 = 10. When the clamp cut
        // pos short, the remainder can exceed an item height.
        scrollingOffset -= (currentItem - pos) * itemHeight;
        // At the first row a downward offset, and at the last row an upward one, is dropped, so
        // the wheel cannot be pulled past its ends.
        if ((pos == 0 && scrollingOffset > 0) || (pos == count - 1 && scrollingOffset < 0)) {
            scrollingOffset = 0;
        }
        // One notification per call: a fast step across several rows reports a single change from
        // the old to the new index.
        changeCurrentItem(pos);
    }

    /**
     * Settles on the nearest item: moves the rest of the way when more than half an item was
     * passed, else back.
     */
    private void justify() {
        // Already aligned: no settle starts, so computeScroll stops at once.
        if (scrollingOffset == 0) {
            return;
        }
        // With itemHeight 80: offset 30 is at most 40, so the target is -30 (back). Offset 50
        // gives 80 - 50 = 30, and doScroll turns the resulting 80 into a row change. Offset -50
        // gives -80 + 50 = -30.
        int target = -scrollingOffset;
        if (Math.abs(scrollingOffset) > itemHeight / 2) {
            target = scrollingOffset > 0 ? itemHeight - scrollingOffset : -itemHeight - scrollingOffset;
        }
        justifying = true;
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, target, JUSTIFY_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // The framework calls this while drawing; it returns at once when the Scroller is idle.
        if (!scroller.computeScrollOffset()) {
            return;
        }
        int y = scroller.getCurrY();
        doScroll(y - lastScrollY);
        lastScrollY = y;
        // While running, another frame is requested. After a settle, the leftover offset is
        // cleared, for instance when an end clamp cut the steps short. After a fling, justify
        // aligns the wheel to a row.
        if (!scroller.isFinished()) {
            postInvalidate();
        } else if (justifying) {
            justifying = false;
            scrollingOffset = 0;
            invalidate();
        } else {
            justify();
        }
    }
}
