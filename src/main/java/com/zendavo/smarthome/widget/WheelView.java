/*
 * Draws a vertical wheel of adapter texts, turns it by touch and reports taps on rows. A
 * GestureDetector splits touches into taps, drags that move the items through doScroll, and flings
 * that start the Scroller, whose positions computeScroll hands to doScroll each frame.
 * scrollingOffset stays under a whole row because doScroll turns currentItem as rows pass, and
 * justify animates what is left to zero or to the next row. The turn ends only when justify finds
 * nothing to move, which clears scrollingPerformed.
 */
package com.zendavo.smarthome.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of the adapter's texts. The current item stands in the middle between two lines, its
 * neighbours fade out above and below. Drag or fling to turn it; it comes to rest on an item.
 * Changing listeners hear every change of the current item, scrolling listeners the start and
 * end of a turn, clicking listeners a tap on an item (with that item's index).
 */
public class WheelView extends View {
    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int JUSTIFY_DURATION = 300;

    private WheelAdapter adapter;
    private int currentItem = 0;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean cyclic = false;

    private Paint textPaint;
    private Paint linePaint;
    /**
     * Row height, twice the text height, set once in init from the 16sp text; measuring, drawing,
     * tapping and scrolling all work in these rows.
     */
    private int itemHeight;

    /** how far the items stand from their rest places, in pixels (down is positive) */
    private int scrollingOffset;
    /**
     * True from the first drag or fling until justify ends the turn; while it is set, taps are not
     * reported.
     */
    private boolean scrollingPerformed;
    private int lastScrollY;
    private Scroller scroller;
    private GestureDetector gestureDetector;

    private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        itemHeight = (fm.descent - fm.ascent) * 2;
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.parseColor("#5488F1"));
        linePaint.setStrokeWidth(2);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    /**
     * New items: the wheel stops, and a current item past the new end moves to the last item.
     */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Stopping the scroller keeps a running fling or justify from applying old distances to
        // the new items.
        scroller.forceFinished(true);
        scrollingOffset = 0;
        int count = adapter != null ? adapter.getItemsCount() : 0;
        // A current item past the new end moves to the last item, or to 0 when the adapter is null
        // or empty; listeners hear it only if the index really changes.
        if (currentItem >= count) {
            int old = currentItem;
            currentItem = Math.max(count - 1, 0);
            if (old != currentItem) {
                notifyChangingListeners(old, currentItem);
            }
        }
        requestLayout();
        invalidate();
    }

    /** rows shown at once, the current one in the middle (odd numbers look best) */
    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Makes index the current item; out of range it wraps on a cyclic wheel and is ignored
     * otherwise. Changing listeners hear the change.
     */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // Floor modulo: with 24 items, -1 becomes 23 and 25 becomes 1.
            index = ((index % count) + count) % count;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, currentItem);
            invalidate();
        }
    }

    private void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxLength = adapter != null ? adapter.getMaximumLength() : 0;
        // The width of "中" stands for the widest character; items get room for at least two of
        // them plus one spare, so a maximum length of 4 gives 5 widths.
        int desiredWidth = (int) (textPaint.measureText("中") * (Math.max(maxLength, 2) + 1))
                + getPaddingLeft() + getPaddingRight();
        int desiredHeight = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float top = centerY - itemHeight / 2f;
        float bottom = centerY + itemHeight / 2f;
        // The two lines are drawn before the adapter check, so an empty wheel still shows its
        // middle frame.
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        float centerX = getWidth() / 2f;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = -(fm.ascent + fm.descent) / 2f;
        // With 5 visible rows half is 3 and 7 rows are drawn, so rows sliding in at the edges show
        // while scrolling.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            float y = centerY + i * itemHeight + scrollingOffset;
            // With 5 visible rows the fade reaches zero three rows out: a row two rows away gets
            // alpha 255 * (1 - 2/3), which is 85.
            float distance = Math.abs(y - centerY) / (itemHeight * (visibleItems / 2f + 0.5f));
            // The row at currentItem stays dark whatever the offset.
            textPaint.setColor(i == 0 ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            textPaint.setAlpha((int) (255 * Math.max(0f, 1f - distance)));
            canvas.drawText(text, centerX, y + baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Keeps a scrolling parent from taking over the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        gestureDetector.onTouchEvent(event);
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && scroller.isFinished()) {
            justify();
        }
        return true;
    }

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Any new touch stops a running fling or justify where it stands.
            scroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap on a moving wheel only stops it; a click is reported only when no turn is in
            // progress.
            if (scrollingPerformed) {
                return false;
            }
            // the row under the finger, counted from the middle one
            int rows = Math.round((e.getY() - getHeight() / 2f) / itemHeight);
            int index = currentItem + rows;
            int count = adapter.getItemsCount();
            if (cyclic && count > 0) {
                index = ((index % count) + count) % count;
            }
            // On a wheel that is not cyclic, rows past the ends are ignored.
            if (index >= 0 && index < count) {
                for (OnWheelClickedListener listener : clickingListeners) {
                    listener.onItemClicked(WheelView.this, index);
                }
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            startScrolling();
            // distanceY is the previous y minus the new one, so its negation makes a downward drag
            // positive, matching scrollingOffset.
            doScroll((int) -distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            startScrolling();
            lastScrollY = 0;
            // Widest int bounds: doScroll, not the scroller, limits where the items stop.
            scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
            invalidate();
            return true;
        }
    };

    private void startScrolling() {
        if (!scrollingPerformed) {
            scrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (scrollingPerformed) {
            scrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    /**
     * Moves the items by delta pixels; each whole item passed turns the current item by one. At
     * the ends of a wheel that is not cyclic the items give at most half a row.
     */
    private void doScroll(int delta) {
        int count = adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        scrollingOffset += delta;
        // Division truncates toward zero: with itemHeight 100 and currentItem 5, an offset of 250
        // gives 2 rows, item 3 and offset 50; -130 gives -1 row, item 6 and offset -30.
        int rows = scrollingOffset / itemHeight;
        int pos = currentItem - rows;
        if (cyclic) {
            pos = ((pos % count) + count) % count;
        } else if (pos < 0) {
            rows = currentItem;
            pos = 0;
        } else if (pos >= count) {
            rows = currentItem - count + 1;
            pos = count - 1;
        }
        // Kept in a local because setCurrentItem runs changing listeners, and one that calls
        // setAdapter on this wheel resets scrollingOffset to 0.
        int offset = scrollingOffset;
        // setCurrentItem does nothing when pos equals the current item.
        setCurrentItem(pos);
        scrollingOffset = offset - rows * itemHeight;
        if (!cyclic) {
            int limit = itemHeight / 2;
            if (currentItem == 0 && scrollingOffset > limit) {
                scrollingOffset = limit;
                // Stopping the scroller ends a fling that has run into the end.
                scroller.forceFinished(true);
            } else if (currentItem == count - 1 && scrollingOffset < -limit) {
                scrollingOffset = -limit;
                scroller.forceFinished(true);
            }
        }
        invalidate();
    }

    /**
     * Brings the nearest item to rest in the middle; the turn ends when it stands there.
     */
    private void justify() {
        int count = adapter.getItemsCount();
        int target;
        // With itemHeight 100, an offset of 70 scrolls on by 30 into the previous item and 30
        // scrolls back by -30; at an end with no neighbour the offset always returns to 0.
        if (scrollingOffset > itemHeight / 2 && (cyclic || currentItem > 0)) {
            target = itemHeight - scrollingOffset;
        } else if (scrollingOffset < -itemHeight / 2 && (cyclic || currentItem < count - 1)) {
            target = -itemHeight - scrollingOffset;
        } else {
            target = -scrollingOffset;
        }
        if (target != 0) {
            // Both the scroller and lastScrollY start from 0, so computeScroll's first delta is
            // the scroller's first step.
            lastScrollY = 0;
            scroller.startScroll(0, 0, 0, target, JUSTIFY_DURATION);
            invalidate();
        } else {
            // Nothing left to move: scrolling listeners hear the end of the turn.
            finishScrolling();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int currY = scroller.getCurrY();
            int delta = currY - lastScrollY;
            lastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            if (scroller.isFinished()) {
                // At the end of an animation justify either starts a short scroll to the nearest
                // row or, with the offset at 0, ends the turn.
                justify();
            } else {
                // Asks for another frame, which calls computeScroll again.
                invalidate();
            }
        }
    }
}
