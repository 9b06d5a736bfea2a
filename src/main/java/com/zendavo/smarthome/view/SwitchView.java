/*
 * Draws its track and knob purely from the opened flag, which only setOpened and the no-listener
 * tap path change. A tap reaches performClick through onTouchEvent, and performClick either passes
 * the wanted new state to the listener or flips the flag itself. The listener is never told about
 * setOpened calls, so it must call setOpened itself, or the switch keeps its old look.
 */
package com.zendavo.smarthome.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An on/off switch: a rounded track, green when on and grey when off, with a white knob on the
 * side of its state. A tap asks the listener to turn it on or off (toggleToOn / toggleToOff); the
 * listener decides and sets the state with setOpened. Without a listener a tap flips it.
 */
public class SwitchView extends View {
    private static final int COLOR_ON = Color.parseColor("#4CD964");
    private static final int COLOR_OFF = Color.parseColor("#E3E3E3");

    private boolean opened = false;
    private OnStateChangedListener listener;
    private Paint paint;
    private RectF rect = new RectF();

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setClickable(true);
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * Only stores and redraws, without calling the listener, so a listener can call it from
     * toggleToOn or toggleToOff without looping.
     */
    public void setOpened(boolean opened) {
        this.opened = opened;
        invalidate();
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Defaults to 52 x 32 dp when the parent does not fix the size.
        int width = resolveSize((int) (52 * density), widthMeasureSpec);
        int height = resolveSize((int) (32 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // A corner radius of half the inner height makes both ends of the track full semicircles.
        float radius = h / 2f;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(opened ? COLOR_ON : COLOR_OFF);
        rect.set(left, top, left + w, top + h);
        canvas.drawRoundRect(rect, radius, radius, paint);

        // The knob is 8 % of the height smaller than the track's radius, e.g. h 100 gives radius
        // 50, gap 8 and knob radius 42.
        float gap = h * 0.08f;
        float knobRadius = radius - gap;
        // The knob's centre sits one track radius in from the right end when on and from the left
        // end when off, so it fills that rounded end.
        float cx = opened ? left + w - radius : left + radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + radius, knobRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false lets a disabled switch pass touches on and never click.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down event is what makes the later ACTION_UP arrive here.
                return true;
            case MotionEvent.ACTION_UP:
                // A lift counts as a tap only inside the view's bounds, so dragging off the switch
                // before lifting cancels it.
                if (event.getX() >= 0 && event.getX() <= getWidth()
                        && event.getY() >= 0 && event.getY() <= getHeight()) {
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        // The base call runs any OnClickListener before the state is decided below.
        super.performClick();
        if (listener != null) {
            // With a listener, the flag is not touched here; the listener is told which state the
            // user asked for.
            if (opened) {
                listener.toggleToOff(this);
            } else {
                listener.toggleToOn(this);
            }
        } else {
            setOpened(!opened);
        }
        return true;
    }

    public interface OnStateChangedListener {
        void toggleToOn(View view);

        void toggleToOff(View view);
    }
}
