// Stand-in for the SwipeMenuListView widget library (com.baoyz.swipemenulistview): a ListView
// whose rows show a menu of buttons at their right end after a horizontal swipe to the left.
// The menu comes from the SwipeMenuCreator; a tap on one of its buttons closes the menu and
// calls OnMenuItemClickListener.onMenuItemClick(position, menu, index). A swipe to the right,
// a touch on another row or a change of the adapter's data closes it. OnSwipeListener hears
// the start and end of every horizontal swipe. Without a creator the rows behave as in a
// plain ListView.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * Wraps each row of the app's adapter in a frame with a strip of buttons built from the creator's
 * items, and shows or hides that strip all at once, only after the finger lifts from a mostly
 * horizontal swipe longer than the touch slop. The library itself instead slides the row's content
 * along with the finger and animates the menu open or shut. The one open row is kept in
 * openPosition, which the adapter, data changes and touches on other rows all check.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnSwipeListener onSwipeListener;
    private MenuAdapter menuAdapter;
    private int openPosition = INVALID_POSITION;

    private int touchSlop;
    private float downX;
    private float downY;
    private int touchPosition = INVALID_POSITION;
    private boolean swiping;

    public SwipeMenuListView(Context context) {
        super(context);
        init(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        closeMenu();
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.onSwipeListener = listener;
    }

    /**
     * Rows are shown through a wrapping adapter that adds the menu to each row; getAdapter()
     * returns that wrapper.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (menuAdapter != null) {
            menuAdapter.release();
        }
        openPosition = INVALID_POSITION;
        menuAdapter = adapter == null ? null : new MenuAdapter(adapter);
        super.setAdapter(menuAdapter);
    }

    // ---- touch ----

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            touchPosition = pointToPosition((int) downX, (int) downY);
            if (openPosition != INVALID_POSITION && touchPosition != openPosition) {
                closeMenu();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!swiping && startSwipe(ev)) {
                    // The list itself had the gesture: end its press/scroll handling.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        if (ev.getX() < downX) {
                            // A leftward lift by any distance opens the whole menu at once. In the
                            // library the menu springs open or shut depending on how far the row
                            // was dragged.
                            openMenu(touchPosition);
                        } else {
                            closeMenu();
                        }
                    }
                    if (onSwipeListener != null) {
                        onSwipeListener.onSwipeEnd(touchPosition);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** Starts a swipe when the move is mostly horizontal and longer than the touch slop. */
    private boolean startSwipe(MotionEvent ev) {
        if (swiping) {
            return true;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (touchPosition == INVALID_POSITION || Math.abs(dx) <= touchSlop
                || Math.abs(dx) <= Math.abs(dy)) {
            return false;
        }
        swiping = true;
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        if (onSwipeListener != null) {
            onSwipeListener.onSwipeStart(touchPosition);
        }
        return true;
    }

    // ---- menu ----

    private void openMenu(int position) {
        closeMenu();
        if (menuCreator == null || menuAdapter == null || position == INVALID_POSITION) {
            return;
        }
        openPosition = position;
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row instanceof RowView) {
            ((RowView) row).showMenu(position);
        }
    }

    private void closeMenu() {
        if (openPosition == INVALID_POSITION) {
            return;
        }
        View row = getChildAt(openPosition - getFirstVisiblePosition());
        openPosition = INVALID_POSITION;
        if (row instanceof RowView) {
            ((RowView) row).hideMenu();
        }
    }

    private void onMenuButtonClick(int position, SwipeMenu menu, int index) {
        closeMenu();
        if (onMenuItemClickListener != null) {
            onMenuItemClickListener.onMenuItemClick(position, menu, index);
        }
    }

    /** One list row: the adapter's own view with the (hidden) menu laid over its right end. */
    private class RowView extends FrameLayout {

        private View content;
        private final LinearLayout menuLayout;

        RowView(Context context) {
            super(context);
            menuLayout = new LinearLayout(context);
            menuLayout.setOrientation(LinearLayout.HORIZONTAL);
            menuLayout.setVisibility(GONE);
            addView(menuLayout, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
        }

        void setContent(View view) {
            if (view == content) {
                return;
            }
            if (content != null) {
                removeView(content);
            }
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            int height = lp != null ? lp.height : LayoutParams.WRAP_CONTENT;
            addView(view, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
            content = view;
        }

        void showMenu(final int position) {
            menuLayout.removeAllViews();
            final SwipeMenu menu = new SwipeMenu();
            // The creator runs again every time a menu opens. The library calls it once when it
            // builds a row view and keeps that menu for the row.
            menuCreator.create(menu);
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setText(item.getTitle());
                if (item.getTitleSize() > 0) {
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                }
                button.setTextColor(item.getTitleColor());
                button.setBackground(item.getBackground());
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuButtonClick(position, menu, index);
                    }
                });
                int width = item.getWidth() > 0 ? item.getWidth() : LayoutParams.WRAP_CONTENT;
                menuLayout.addView(button, new LinearLayout.LayoutParams(width,
                        LayoutParams.MATCH_PARENT));
            }
            menuLayout.setVisibility(items.isEmpty() ? GONE : VISIBLE);
        }

        void hideMenu() {
            menuLayout.setVisibility(GONE);
            menuLayout.removeAllViews();
        }
    }

    /** Wraps the app's adapter so that each row carries its menu. */
    private class MenuAdapter extends BaseAdapter {

        private final ListAdapter adapter;
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                closeMenu();
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                closeMenu();
                notifyDataSetInvalidated();
            }
        };

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(observer);
        }

        void release() {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowView row = convertView instanceof RowView ? (RowView) convertView
                    : new RowView(getContext());
            row.setContent(adapter.getView(position, row.content, parent));
            if (position == openPosition && menuCreator != null) {
                row.showMenu(position);
            } else {
                row.hideMenu();
            }
            return row;
        }
    }
}
