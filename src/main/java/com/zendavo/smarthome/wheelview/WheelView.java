/*
 * Draws a vertical wheel of adapter texts and turns it by touch. Touch events pass through a
 * GestureDetector: a drag moves the items directly through doScroll, while a fling starts the
 * Scroller, whose positions computeScroll feeds to doScroll frame by frame. doScroll keeps
 * scrollingOffset under a whole row by turning currentItem as rows pass, and justify then animates
 * what is left to zero or to the next row. Changing listeners hear each new current item,
 * scrolling listeners the start of a turn and its end once justify finds nothing left to move.
 */
package com.zendavo.smarthome.wheelview;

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
 * A wheel of values: the current item sits in the middle between two lines, the neighbours fade
 * out above and below. Drag or fling it to turn it; it always comes to rest on an item.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;
    private static final int JUSTIFY_DURATION = 300;

    private WheelAdapter adapter;
    private int currentItem = 0;
    private boolean cyclic = false;
    private String label;

    private Paint itemPaint;
    private Paint labelPaint;
    private Paint linePaint;
    private int textSize;
    /**
     * Row height, twice the text height; measuring, drawing and scrolling all multiply or divide
     * by it.
     */
    private int itemHeight;

    /** how far the items are moved from their rest places, in pixels (down is positive) */
    private int scrollingOffset;
    private boolean isScrollingPerformed;
    /**
     * True between ACTION_DOWN and ACTION_UP or ACTION_CANCEL, so computeScroll does not justify
     * the wheel under the finger.
     */
    private boolean touching;
    /**
     * Scroller position already applied, so computeScroll passes on only the part since the last
     * frame.
     */
    private int lastScrollY;
    private Scroller scroller;
    private GestureDetector gestureDetector;

    private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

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
        itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(Color.parseColor("#333333"));
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.parseColor("#A5DC86"));
        linePaint.setStrokeWidth(2);
        setTextSize((int) (18 * context.getResources().getDisplayMetrics().scaledDensity));
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // A current item past the new end moves to the last item, or to 0 for an empty adapter,
        // without telling changing listeners; a null adapter leaves it as it is.
        if (adapter != null && currentItem >= adapter.getItemsCount()) {
            currentItem = Math.max(adapter.getItemsCount() - 1, 0);
        }
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /** text drawn right of the middle item, e.g. 年 */
    public void setLabel(String label) {
        this.label = label;
        requestLayout();
        invalidate();
    }

    /** size of the item text in pixels */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        itemPaint.setTextSize(textSize);
        labelPaint.setTextSize(textSize * 0.8f);
        Paint.FontMetricsInt fm = itemPaint.getFontMetricsInt();
        itemHeight = (fm.descent - fm.ascent) * 2;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (cyclic) {
                // Floor modulo: with 12 items, -1 becomes 11 and 12 becomes 0.
                index = ((index % count) + count) % count;
            } else {
                return;
            }
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxLength = adapter != null ? adapter.getMaximumLength() : 2;
        float labelWidth = label != null ? labelPaint.measureText(label) : 0;
        // The width of "0" stands for one digit and two spare digits are added; the label width is
        // doubled because the items are centred while the label sits only to their right.
        int desiredWidth = (int) (itemPaint.measureText("0") * (maxLength + 2) + labelWidth * 2)
                + getPaddingLeft() + getPaddingRight();
        int desiredHeight = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null || adapter.getItemsCount() == 0 || itemHeight == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        Paint.FontMetrics fm = itemPaint.getFontMetrics();
        float baseline = -(fm.ascent + fm.descent) / 2f;

        // With 5 visible rows half is 3, so 7 rows are drawn and the rows sliding in at the top
        // and bottom edges show while scrolling.
        int half = VISIBLE_ITEMS / 2 + 1;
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
            // The fade reaches zero three rows out: a row two rows from the middle has distance
            // 2/3 and alpha 85.
            float distance = Math.abs(y - centerY) / (itemHeight * (VISIBLE_ITEMS / 2f + 0.5f));
            int alpha = (int) (255 * Math.max(0f, 1f - distance));
            // The middle row is dark only while the items are less than half a row from rest, so
            // it greys as soon as a neighbour stands nearer the middle.
            itemPaint.setColor(i == 0 && Math.abs(scrollingOffset) < itemHeight / 2
                    ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            itemPaint.setAlpha(alpha);
            canvas.drawText(text, centerX, y + baseline, itemPaint);
        }

        // lines around the middle item and its label
        float top = centerY - itemHeight / 2f;
        float bottom = centerY + itemHeight / 2f;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
        if (label != null) {
            float textWidth = itemPaint.measureText("0") * adapter.getMaximumLength();
            // The label starts past the right edge of the widest item, plus a quarter of the text
            // size.
            canvas.drawText(label, centerX + textWidth / 2f + textSize / 4f, centerY + baseline, labelPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null || itemHeight == 0) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
            if (getParent() != null) {
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            // While a fling is still running, computeScroll justifies at its end instead.
            if (!handled || scroller.isFinished()) {
                justify();
            }
        }
        // Returning true keeps the move and up events of this gesture coming to the view.
        return true;
    }

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // A touch during a turn stops any fling or justify animation where it stands.
            if (isScrollingPerformed) {
                scroller.forceFinished(true);
                return true;
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            startScrolling();
            // distanceY is the previous y minus the new one, so its negation makes a downward drag
            // positive, like scrollingOffset.
            doScroll((int) -distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            lastScrollY = 0;
            // The fling starts at 0 with the widest int bounds; doScroll, not the scroller, limits
            // how far the items go.
            scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
            startScrolling();
            invalidate();
            return true;
        }
    };

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    /**
     * Moves the items by delta pixels, turning the current item each time they pass a whole item.
     */
    private void doScroll(int delta) {
        scrollingOffset += delta;
        // Division truncates toward zero: with itemHeight 100 and currentItem 5, an offset of 250
        // gives 2 rows, item 3 and offset 50; an offset of -130 gives -1 row, item 6 and offset
        // -30.
        int count = scrollingOffset / itemHeight;
        int pos = currentItem - count;
        int itemsCount = adapter.getItemsCount();
        if (cyclic && itemsCount > 0) {
            pos = ((pos % itemsCount) + itemsCount) % itemsCount;
        } else {
            // Rows past the ends are cut off, so a drag of 250 from item 1 counts only 1 row and
            // leaves offset 150 at item 0.
            if (pos < 0) {
                count = currentItem;
                pos = 0;
            } else if (pos >= itemsCount) {
                count = currentItem - itemsCount + 1;
                pos = itemsCount - 1;
            }
        }
        // Kept in a local because setCurrentItem runs the changing listeners, and one that calls
        // setAdapter on this wheel resets scrollingOffset to 0.
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos);
        }
        scrollingOffset = offset - count * itemHeight;
        if (!cyclic) {
            // at the ends the wheel gives at most half an item
            int limit = itemHeight / 2;
            // Stopping the scroller ends a fling that ran into the end; from 150 at item 0 the
            // offset becomes 50.
            if (currentItem == 0 && scrollingOffset > limit) {
                scrollingOffset = limit;
                scroller.forceFinished(true);
            } else if (currentItem == itemsCount - 1 && scrollingOffset < -limit) {
                scrollingOffset = -limit;
                scroller.forceFinished(true);
            }
        }
        invalidate();
    }

    /**
     * Brings the nearest item to rest in the middle.
     */
    private void justify() {
        if (adapter == null) {
            return;
        }
        int offset = scrollingOffset;
        int target;
        int itemsCount = adapter.getItemsCount();
        boolean canPrev = cyclic || currentItem > 0;
        boolean canNext = cyclic || currentItem < itemsCount - 1;
        // With itemHeight 100, an offset of 70 scrolls on by 30 into the previous item and 30
        // scrolls back by -30; at an end with no neighbour the offset always goes back to 0.
        if (offset > itemHeight / 2 && canPrev) {
            target = itemHeight - offset;
        } else if (offset < -itemHeight / 2 && canNext) {
            target = -itemHeight - offset;
        } else {
            target = -offset;
        }
        if (target != 0) {
            lastScrollY = 0;
            scroller.startScroll(0, 0, 0, target, JUSTIFY_DURATION);
            invalidate();
        } else {
            // No distance left: the turn ends, and clearing isScrollingPerformed also stops
            // computeScroll from calling justify again.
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
                // After a fling or justify animation, justify either starts a short scroll to the
                // nearest row or ends the turn.
                justify();
            } else {
                postInvalidateOnAnimation();
            }
        } else if (isScrollingPerformed && !touching) {
            // Catches a turn left with no finger down and nothing animating, such as a fling that
            // doScroll stopped at an end with forceFinished, which computeScrollOffset then
            // reports as done.
            justify();
        }
    }
}
