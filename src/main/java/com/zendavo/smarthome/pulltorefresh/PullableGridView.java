package com.zendavo.smarthome.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView inside PullToRefreshLayout: it may be pulled down when it shows its top and up when
 * it shows its bottom (an empty grid both ways).
 */
public class PullableGridView extends GridView implements Pullable {

    public PullableGridView(Context context) {
        super(context);
    }

    public PullableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canPullDown() {
        if (getCount() == 0) {
            return true;
        }
        return getFirstVisiblePosition() == 0 && getChildAt(0) != null
                && getChildAt(0).getTop() >= getPaddingTop();
    }

    @Override
    public boolean canPullUp() {
        if (getCount() == 0) {
            return true;
        }
        if (getLastVisiblePosition() == getCount() - 1) {
            int last = getLastVisiblePosition() - getFirstVisiblePosition();
            return getChildAt(last) != null
                    && getChildAt(last).getBottom() <= getMeasuredHeight() - getPaddingBottom();
        }
        return false;
    }
}
