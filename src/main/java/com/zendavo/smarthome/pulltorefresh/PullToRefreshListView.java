/*
 * Wraps a ListView for PullToRefreshBase: it builds the inner list, passes the adapter to it, and
 * tells the base whether the list rests at its top or bottom edge so a pull may start there. Empty
 * views are routed through this outer view. A setEmptyView call on the inner list comes back here,
 * where the view is put into the base's wrapper frame. Only then is it handed to ListView through
 * setEmptyViewInternal.
 */
package com.zendavo.smarthome.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView with pull to refresh at its top and bottom (see PullToRefreshBase).
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    private View mEmptyView;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // An InternalListView is created rather than a plain ListView so that setEmptyView calls
        // made on the inner list reach this class.
        ListView lv = new InternalListView(context, attrs);
        // the id given in the layout belongs to this view, not to the inner list
        lv.setId(android.R.id.list);
        return lv;
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    /**
     * Shows emptyView over the list while the list has no rows.
     */
    public final void setEmptyView(View newEmptyView) {
        FrameLayout refreshableViewWrapper = getRefreshableViewWrapper();
        if (newEmptyView != null) {
            newEmptyView.setClickable(true);
            // A View can have only one parent, so the new empty view is detached from any old one
            // before being added to the wrapper.
            ViewParent newEmptyViewParent = newEmptyView.getParent();
            if (newEmptyViewParent instanceof ViewGroup) {
                ((ViewGroup) newEmptyViewParent).removeView(newEmptyView);
            }
            refreshableViewWrapper.addView(newEmptyView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // The old empty view is removed only when it is replaced by a different one, and passing
        // null removes it.
        if (mEmptyView != null && mEmptyView != newEmptyView) {
            refreshableViewWrapper.removeView(mEmptyView);
        }
        ((EmptyViewMethodAccessor) mRefreshableView).setEmptyViewInternal(newEmptyView);
        mEmptyView = newEmptyView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListAdapter adapter = mRefreshableView.getAdapter();
        // A missing or empty adapter counts as ready, so an empty list can still be pulled.
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        // Ready only when row 0 is the first visible row and its top is not above the top padding,
        // that is, when the list is scrolled fully up. If there are rows but no child is laid out
        // yet, the answer is false.
        if (mRefreshableView.getFirstVisiblePosition() == 0) {
            View firstVisibleChild = mRefreshableView.getChildAt(0);
            if (firstVisibleChild != null) {
                return firstVisibleChild.getTop() >= mRefreshableView.getPaddingTop();
            }
        }
        return false;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListAdapter adapter = mRefreshableView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        int lastItemPosition = mRefreshableView.getCount() - 1;
        int lastVisiblePosition = mRefreshableView.getLastVisiblePosition();
        if (lastVisiblePosition == lastItemPosition) {
            // getChildAt counts laid-out children, not adapter positions. With rows 10 to 14
            // visible, the last row is child 14 - 10 = 4.
            int childIndex = lastVisiblePosition - mRefreshableView.getFirstVisiblePosition();
            View lastVisibleChild = mRefreshableView.getChildAt(childIndex);
            if (lastVisibleChild != null) {
                // Ready only when the last row's bottom lies within the list's height minus its
                // bottom padding.
                return lastVisibleChild.getBottom() <= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom();
            }
        }
        return false;
    }

    /**
     * The inner list: its empty view is kept by the outer view (setEmptyView above).
     */
    private class InternalListView extends ListView implements EmptyViewMethodAccessor {

        InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setEmptyView(View emptyView) {
            // This override sends the call to the outer view, which also places the view in its
            // wrapper.
            PullToRefreshListView.this.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            // This is the one path to ListView's own setEmptyView, so routing through the outer
            // view does not loop back here.
            super.setEmptyView(emptyView);
        }
    }
}
