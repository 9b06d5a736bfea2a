/*
 * Shows a stock SeekBar upright by swapping width and height in measuring and size handling, and
 * rotating the canvas before the base class draws its horizontal track. Touches are not handed to
 * SeekBar; onTouchEvent maps each touch's y to a progress in trackTouch and calls setProgress,
 * which re-runs the swapped size handling to place the thumb. Drag events go to this class's own
 * listener interface, which setOnSeekBarChangeListener stores; that method takes the nested type
 * and so sits beside SeekBar's own setter rather than overriding it.
 */
package com.zendavo.smarthome.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A seek bar standing upright: the bottom is 0, the top is the maximum. Drag along it to change
 * the progress; its own listener reports start, change and stop of a drag.
 */
public class VSeekBar extends SeekBar {
    /**
     * Gets start, change and stop calls from the touch handling here; null means they are skipped.
     */
    private OnSeekBarChangeListener mOnSeekBarChangeListener;

    public VSeekBar(Context context) {
        super(context);
    }

    public VSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        mOnSeekBarChangeListener = l;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The base class is given height as width and width as height, so it lays its track out
        // along the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with the specs swapped, then swaps the measured result back so the view itself
        // is tall and narrow.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas c) {
        // After rotating by -90 degrees and shifting by the height, a point (x, y) drawn by the
        // base class lands at (y, height - x): track start x 0 ends at the bottom, x = height at
        // the top.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // the thumb is placed for the turned sizes
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over vertical drags.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                setPressed(true);
                if (mOnSeekBarChangeListener != null) {
                    mOnSeekBarChangeListener.onStartTrackingTouch(this);
                }
                // The thumb jumps to the touch point at once, before any move.
                trackTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event);
                break;
            case MotionEvent.ACTION_UP:
                trackTouch(event);
                setPressed(false);
                if (mOnSeekBarChangeListener != null) {
                    mOnSeekBarChangeListener.onStopTrackingTouch(this);
                }
                break;
            // A cancel leaves progress where the last down or move put it and only ends the drag.
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (mOnSeekBarChangeListener != null) {
                    mOnSeekBarChangeListener.onStopTrackingTouch(this);
                }
                break;
        }
        return true;
    }

    private void trackTouch(MotionEvent event) {
        // Example: height 220 with 10 px padding top and bottom gives available 200; a touch at y
        // 60 gives y 50, scale 0.75 and, with max 100, progress 75; touches below the track give 0
        // and above it the maximum.
        int available = getHeight() - getPaddingTop() - getPaddingBottom();
        float y = event.getY() - getPaddingTop();
        float scale;
        // The non-positive check also keeps the division below from running on a zero-height
        // track.
        if (available <= 0 || y >= available) {
            scale = 0;
        } else if (y <= 0) {
            scale = 1;
        } else {
            scale = 1 - y / available;
        }
        int progress = Math.round(scale * getMax());
        // Only a real change updates progress and calls the listener, so holding still reports
        // nothing.
        if (progress != getProgress()) {
            setProgress(progress);
            if (mOnSeekBarChangeListener != null) {
                mOnSeekBarChangeListener.onProgressChanged(this, progress, true);
            }
        }
    }

    public interface OnSeekBarChangeListener {
        void onProgressChanged(VSeekBar VerticalSeekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(VSeekBar VerticalSeekBar);

        void onStopTrackingTouch(VSeekBar VerticalSeekBar);
    }
}
