/*
 * Scrolls a vertical column of single-line TextViews, one per entry of the padded items list,
 * inside a ScrollView whose height is set to displayItemCount rows of the first measured row.
 * Every scroll change recolours the rows so the one nearest the middle stands out, and
 * dispatchDraw keeps two lines around that middle row. When the finger lifts, scrollerTask checks
 * the scroll position every newCheck ms until it stops changing, then snaps to a whole row and
 * calls the listener. setOffset has to come before setItems, since the padding, the visible row
 * count and the height all use offset.
 */
package com.zendavo.smarthome.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling picker of strings. offset blank rows stand above the first and below the last
 * item, so 2 * offset + 1 rows show and the chosen one sits in the middle between two lines.
 * After a scroll the wheel settles on the nearest row and reports it; the reported index counts
 * the blank rows above, so the first item is reported as offset.
 */
public class WheelView extends ScrollView {
    /**
     * One blank row above and below, so three rows show.
     */
    private static final int OFF_SET_DEFAULT = 1;

    private Context context;
    private LinearLayout views;
    /** the items with offset blank rows before and after */
    private List<String> items = new ArrayList<String>();
    /**
     * Read by setItems, initData and every index calculation; a change after setItems does not
     * re-pad the list.
     */
    private int offset = OFF_SET_DEFAULT;
    /**
     * Set in initData before the rows are created, because createView uses it for the wheel's
     * height.
     */
    private int displayItemCount;
    /**
     * Index into the padded list, so the first real item is at offset.
     */
    private int selectedIndex = 1;
    /**
     * Stays 0 until the first row is measured; the snap task and refreshItemView skip their work
     * while it is 0.
     */
    private int itemHeight = 0;
    /**
     * Scroll position seen at the last check; the task compares the current one with it.
     */
    private int initialY;
    private Runnable scrollerTask;
    /**
     * Milliseconds between checks of whether scrolling has stopped.
     */
    private int newCheck = 50;
    private OnWheelViewListener onWheelViewListener;
    private Paint linePaint;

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
        this.context = context;
        setVerticalScrollBarEnabled(false);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);

        // after a touch, wait until the scroll stops, then settle on the nearest row
        scrollerTask = new Runnable() {
            public void run() {
                int newY = getScrollY();
                // No change since the last check means the scroll, including any fling, has
                // stopped.
                if (initialY - newY == 0) {
                    if (itemHeight == 0) {
                        return;
                    }
                    // Example: itemHeight 100, offset 1, stopped at 230: remainder 30, divided 2,
                    // so it rounds down to 200 and picks padded index 3; stopped at 260 it rounds
                    // up to 300 and picks index 4.
                    final int remainder = initialY % itemHeight;
                    final int divided = initialY / itemHeight;
                    if (remainder == 0) {
                        selectedIndex = divided + offset;
                        onSelectedCallBack();
                    } else if (remainder > itemHeight / 2) {
                        // The listener is called as soon as the smooth scroll starts, before it
                        // reaches the row.
                        WheelView.this.post(new Runnable() {
                            @Override
                            public void run() {
                                WheelView.this.smoothScrollTo(0, initialY - remainder + itemHeight);
                                selectedIndex = divided + offset + 1;
                                onSelectedCallBack();
                            }
                        });
                    } else {
                        WheelView.this.post(new Runnable() {
                            @Override
                            public void run() {
                                WheelView.this.smoothScrollTo(0, initialY - remainder);
                                selectedIndex = divided + offset;
                                onSelectedCallBack();
                            }
                        });
                    }
                } else {
                    // Still moving: remember the new position and check again later.
                    initialY = getScrollY();
                    WheelView.this.postDelayed(scrollerTask, newCheck);
                }
            }
        };
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        // Copies the caller's list, so the wheel never changes it.
        items.clear();
        items.addAll(list);
        // Each pass adds one blank at each end, e.g. offset 1 turns ["a", "b"] into ["", "a", "b",
        // ""].
        for (int i = 0; i < offset; i++) {
            items.add(0, "");
            items.add("");
        }
        initData();
    }

    private void initData() {
        displayItemCount = offset * 2 + 1;
        views.removeAllViews();
        for (String item : items) {
            views.addView(createView(item));
        }
        // Colouring for scroll position 0 marks the row at index offset, the first real item.
        refreshItemView(0);
    }

    private TextView createView(String item) {
        TextView tv = new TextView(context);
        tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tv.setText(item);
        tv.setGravity(Gravity.CENTER);
        int padding = dip2px(15);
        tv.setPadding(padding, padding, padding, padding);
        // Only the first row ever created is measured; every row is taken to be that tall since
        // all share text size, single line and padding, and later setItems calls keep that height.
        if (itemHeight == 0) {
            // Unspecified specs give the row its natural height for its text and padding.
            tv.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = tv.getMeasuredHeight();
            views.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight * displayItemCount));
            android.view.ViewGroup.LayoutParams lp = this.getLayoutParams();
            // Without layout params yet, fresh ones are made with full width and the height of the
            // visible rows.
            if (lp != null) {
                lp.height = itemHeight * displayItemCount;
                setLayoutParams(lp);
            } else {
                setLayoutParams(new android.view.ViewGroup.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT, itemHeight * displayItemCount));
            }
        }
        return tv;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        refreshItemView(t);
    }

    /** the row in the middle is dark, the others grey */
    private void refreshItemView(int y) {
        if (itemHeight == 0) {
            return;
        }
        // Rounds like the snap task: the row whose top lies within half a row of y is the middle
        // one, e.g. itemHeight 100, offset 1, y 160 gives divided 1, remainder 60 and position 3.
        int position = y / itemHeight + offset;
        int remainder = y % itemHeight;
        int divided = y / itemHeight;
        if (remainder > itemHeight / 2) {
            position = divided + offset + 1;
        }
        // Blank rows are recoloured too; their empty text just shows nothing.
        int childSize = views.getChildCount();
        for (int i = 0; i < childSize; i++) {
            TextView itemView = (TextView) views.getChildAt(i);
            if (position == i) {
                itemView.setTextColor(Color.parseColor("#0288ce"));
            } else {
                itemView.setTextColor(Color.parseColor("#bbbbbb"));
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // two lines around the middle row
        if (linePaint == null) {
            linePaint = new Paint();
            linePaint.setColor(Color.parseColor("#83cde6"));
            linePaint.setStrokeWidth(dip2px(1f));
        }
        int width = getWidth();
        // The canvas is in content coordinates, so adding scrollY keeps the lines still on screen
        // while the rows move; the top line is offset rows down and the bottom one a row lower.
        int top = getScrollY() + itemHeight * offset;
        int bottom = getScrollY() + itemHeight * (offset + 1);
        // The lines cover the middle two thirds of the width.
        canvas.drawLine(width / 6f, top, width * 5 / 6f, top, linePaint);
        canvas.drawLine(width / 6f, bottom, width * 5 / 6f, bottom, linePaint);
    }

    private void onSelectedCallBack() {
        // The range check keeps items.get from failing on an index outside the padded list.
        if (onWheelViewListener != null && selectedIndex >= 0 && selectedIndex < items.size()) {
            onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
        }
    }

    /**
     * Shows the item at position (counted without the blank rows) in the middle.
     */
    public void setSeletion(int position) {
        final int p = position;
        // Stored at once, but no listener call is made here and the scroll it starts only
        // recolours rows.
        selectedIndex = p + offset;
        this.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the scroll runs after pending layout; scrolling to p rows puts padded
                // index p + offset in the middle, e.g. p 2 with rows of 100 px scrolls to 200.
                WheelView.this.smoothScrollTo(0, p * itemHeight);
            }
        });
    }

    @Override
    public void fling(int velocityY) {
        // a third of the speed, so one flick moves a few rows only
        super.fling(velocityY / 3);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only the lift starts the snap task; any fling goes on after it, and the task waits for
        // it to end.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            startScrollerTask();
        }
        return super.onTouchEvent(ev);
    }

    private void startScrollerTask() {
        initialY = getScrollY();
        this.postDelayed(scrollerTask, newCheck);
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    private int dip2px(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 so the cast rounds to the nearest pixel instead of truncating.
        return (int) (dpValue * scale + 0.5f);
    }

    public interface OnWheelViewListener {
        /**
         * selectedIndex counts the blank rows above, and item is the entry at that index of the
         * padded list.
         */
        void onSelected(int selectedIndex, String item);
    }
}
