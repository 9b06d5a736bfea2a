package com.zendavo.smarthome.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zendavo.smarthome.classification.Dates;

import java.util.List;

/**
 * A vertical picker of Dates: the chosen entry's name is drawn large in the middle, its
 * neighbours smaller and fainter above and below. Drag it up or down; when it comes to rest the
 * listener gets the chosen entry's code.
 * The view works on the caller's list itself: it turns the list round so that the chosen entry
 * always stands at index size / 2 (after setSelected(0) the first entry is list.get(size / 2)).
 */
public class PickerView extends View {
    /** space between two rows, as a multiple of the smallest text size */
    private static final float MARGIN_ALPHA = 2.8f;
    /** speed at which a released picker settles, pixels per step */
    private static final float SPEED = 2;

    private List<Dates> mDataList;
    /** index of the chosen entry, always mDataList.size() / 2 once set */
    private int mCurrentSelected;
    private Paint mPaint;
    private float mMaxTextSize = 80;
    private float mMinTextSize = 40;
    private float mMaxTextAlpha = 255;
    private float mMinTextAlpha = 120;
    private int mColorText = 0x333333;
    private int mViewHeight;
    private int mViewWidth;
    private float mLastDownY;
    /** how far the rows are dragged from their rest places */
    private float mMoveLen = 0;
    private boolean isInit = false;
    private onSelectListener mSelectListener;

    private Handler updateHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (Math.abs(mMoveLen) < SPEED) {
                mMoveLen = 0;
                updateHandler.removeMessages(0);
                performSelect();
            } else {
                // back toward the rest place step by step
                mMoveLen = mMoveLen - mMoveLen / Math.abs(mMoveLen) * SPEED;
                updateHandler.sendEmptyMessageDelayed(0, 10);
            }
            invalidate();
        }
    };

    public PickerView(Context context) {
        super(context);
        init();
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Align.CENTER);
        mPaint.setColor(mColorText);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    /** what the listener gets for the chosen entry: its code */
    protected String selectedValue(Dates dates) {
        return dates.getCode();
    }

    private void performSelect() {
        if (mSelectListener != null && mDataList != null && !mDataList.isEmpty()) {
            mSelectListener.onSelect(selectedValue(mDataList.get(mCurrentSelected)));
        }
    }

    public void setData(List<Dates> datas) {
        mDataList = datas;
        mCurrentSelected = datas.size() / 2;
        mMoveLen = 0;
        invalidate();
    }

    /**
     * Chooses the entry now at index selected and turns the list so that it stands at
     * size / 2.
     */
    public void setSelected(int selected) {
        mCurrentSelected = selected;
        int distance = mDataList.size() / 2 - mCurrentSelected;
        if (distance < 0) {
            for (int i = 0; i < -distance; i++) {
                moveHeadToTail();
                mCurrentSelected--;
            }
        } else if (distance > 0) {
            for (int i = 0; i < distance; i++) {
                moveTailToHead();
                mCurrentSelected++;
            }
        }
        invalidate();
    }

    private void moveHeadToTail() {
        Dates head = mDataList.get(0);
        mDataList.remove(0);
        mDataList.add(head);
    }

    private void moveTailToHead() {
        Dates tail = mDataList.get(mDataList.size() - 1);
        mDataList.remove(mDataList.size() - 1);
        mDataList.add(0, tail);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mViewHeight = getMeasuredHeight();
        mViewWidth = getMeasuredWidth();
        if (mViewHeight > 0) {
            // text sizes follow the height of the view
            mMaxTextSize = mViewHeight / 7.0f;
            mMinTextSize = mMaxTextSize / 2f;
        }
        isInit = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInit && mDataList != null && !mDataList.isEmpty()) {
            drawData(canvas);
        }
    }

    private void drawData(Canvas canvas) {
        // the chosen entry
        float scale = parabola(mViewHeight / 4.0f, mMoveLen);
        float size = (mMaxTextSize - mMinTextSize) * scale + mMinTextSize;
        mPaint.setTextSize(size);
        mPaint.setAlpha((int) ((mMaxTextAlpha - mMinTextAlpha) * scale + mMinTextAlpha));
        float x = (float) (mViewWidth / 2.0);
        float y = (float) (mViewHeight / 2.0 + mMoveLen);
        FontMetricsInt fmi = mPaint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(mDataList.get(mCurrentSelected).getName(), x, baseline, mPaint);
        // entries above
        for (int i = 1; (mCurrentSelected - i) >= 0; i++) {
            drawOtherText(canvas, i, -1);
        }
        // entries below
        for (int i = 1; (mCurrentSelected + i) < mDataList.size(); i++) {
            drawOtherText(canvas, i, 1);
        }
    }

    /**
     * @param position rows away from the chosen entry
     * @param type     -1 above, 1 below
     */
    private void drawOtherText(Canvas canvas, int position, int type) {
        float d = MARGIN_ALPHA * mMinTextSize * position + type * mMoveLen;
        float scale = parabola(mViewHeight / 4.0f, d);
        float size = (mMaxTextSize - mMinTextSize) * scale + mMinTextSize;
        mPaint.setTextSize(size);
        mPaint.setAlpha((int) ((mMaxTextAlpha - mMinTextAlpha) * scale + mMinTextAlpha));
        float y = (float) (mViewHeight / 2.0 + type * d);
        FontMetricsInt fmi = mPaint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(mDataList.get(mCurrentSelected + type * position).getName(),
                (float) (mViewWidth / 2.0), baseline, mPaint);
    }

    /**
     * 1 at the middle, falling to 0 at zero pixels away.
     */
    private float parabola(float zero, float x) {
        float f = (float) (1 - Math.pow(x / zero, 2));
        return f < 0 ? 0 : f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDataList == null || mDataList.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                updateHandler.removeMessages(0);
                mLastDownY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mMoveLen += (event.getY() - mLastDownY);
                float rowHeight = MARGIN_ALPHA * mMinTextSize;
                if (mMoveLen > rowHeight / 2) {
                    // dragged down by more than half a row: the entry above is chosen
                    moveTailToHead();
                    mMoveLen = mMoveLen - rowHeight;
                } else if (mMoveLen < -rowHeight / 2) {
                    // dragged up: the entry below is chosen
                    moveHeadToTail();
                    mMoveLen = mMoveLen + rowHeight;
                }
                mLastDownY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (Math.abs(mMoveLen) < 0.0001) {
                    mMoveLen = 0;
                    performSelect();
                } else {
                    updateHandler.sendEmptyMessage(0);
                }
                break;
        }
        return true;
    }

    public interface onSelectListener {
        void onSelect(String text);
    }
}
