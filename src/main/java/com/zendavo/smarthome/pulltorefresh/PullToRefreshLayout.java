package com.zendavo.smarthome.pulltorefresh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavo.smarthome.R;

/**
 * Holds one Pullable view (its only child in the layout). Pulling the content down past the
 * header's height and letting go refreshes (OnRefreshListener.onRefresh); pulling it up past the
 * footer's height loads more (onLoadMore). The owner ends them with refreshFinish(SUCCEED|FAIL)
 * and loadmoreFinish(SUCCEED|FAIL); the result shows for a moment, then the header or footer
 * slides away.
 */
public class PullToRefreshLayout extends RelativeLayout {
    // states
    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    private static final int DONE = 5;

    /** result of a refresh or a load */
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    /** drag is divided by this, so the content follows the finger half as fast */
    private static final float RADIO = 2f;
    /** how long a result stays before the header or footer slides away */
    private static final int SHOW_RESULT_TIME = 1000;
    /** pixels moved per animation step */
    private static final float MOVE_SPEED = 8f;

    private int state = INIT;
    private OnRefreshListener mListener;

    /** how far the content is pulled down (>= 0) */
    private float pullDownY = 0;
    /** how far the content is pulled up (<= 0) */
    private float pullUpY = 0;
    private float refreshDist = 200;
    private float loadmoreDist = 200;

    private float downY;
    private float lastY;
    private int touchSlop;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise */
    private int pullDirection = 0;

    private View refreshView;
    private ProgressBar refreshingView;
    private TextView refreshStateTextView;

    private View loadmoreView;
    private ProgressBar loadingView;
    private TextView loadStateTextView;

    private View pullableView;

    /** moves the header or footer back step by step */
    private Handler updateHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            boolean again = false;
            if (pullDownY > 0) {
                float target = state == REFRESHING ? refreshDist : 0;
                if (pullDownY > target) {
                    pullDownY = Math.max(target, pullDownY - MOVE_SPEED);
                    again = pullDownY > target;
                }
                if (pullDownY == 0 && state != REFRESHING && state != LOADING) {
                    changeState(INIT);
                }
            } else if (pullUpY < 0) {
                float target = state == LOADING ? -loadmoreDist : 0;
                if (pullUpY < target) {
                    pullUpY = Math.min(target, pullUpY + MOVE_SPEED);
                    again = pullUpY < target;
                }
                if (pullUpY == 0 && state != REFRESHING && state != LOADING) {
                    changeState(INIT);
                }
            }
            requestLayout();
            if (again) {
                sendEmptyMessageDelayed(0, 5);
            }
        }
    };

    public PullToRefreshLayout(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        pullableView = getChildAt(0);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        refreshView = inflater.inflate(R.layout.widget_ptr_loading, this, false);
        loadmoreView = inflater.inflate(R.layout.widget_ptr_loading, this, false);
        addView(refreshView);
        addView(loadmoreView);
        refreshingView = (ProgressBar) refreshView.findViewById(R.id.widget_ptr_progress);
        refreshStateTextView = (TextView) refreshView.findViewById(R.id.widget_ptr_label);
        loadingView = (ProgressBar) loadmoreView.findViewById(R.id.widget_ptr_progress);
        loadStateTextView = (TextView) loadmoreView.findViewById(R.id.widget_ptr_label);
        changeState(INIT);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * Ends a refresh and shows its result.
     *
     * @param refreshResult SUCCEED or FAIL
     */
    public void refreshFinish(int refreshResult) {
        refreshingView.setVisibility(View.GONE);
        if (refreshResult == SUCCEED) {
            refreshStateTextView.setText(R.string.widget_ptr_refresh_succeed);
        } else {
            refreshStateTextView.setText(R.string.widget_ptr_refresh_fail);
        }
        finish();
    }

    /**
     * Ends a load and shows its result.
     *
     * @param refreshResult SUCCEED or FAIL
     */
    public void loadmoreFinish(int refreshResult) {
        loadingView.setVisibility(View.GONE);
        if (refreshResult == SUCCEED) {
            loadStateTextView.setText(R.string.widget_ptr_load_succeed);
        } else {
            loadStateTextView.setText(R.string.widget_ptr_load_fail);
        }
        finish();
    }

    private void finish() {
        state = DONE;
        if (pullDownY > 0 || pullUpY < 0) {
            // the result shows for a moment, then the header or footer slides away
            updateHandler.removeMessages(0);
            updateHandler.sendEmptyMessageDelayed(0, SHOW_RESULT_TIME);
        } else {
            changeState(INIT);
            requestLayout();
        }
    }

    private void changeState(int to) {
        state = to;
        switch (state) {
            case INIT:
                refreshingView.setVisibility(View.GONE);
                refreshStateTextView.setText(R.string.widget_ptr_pull_down);
                loadingView.setVisibility(View.GONE);
                loadStateTextView.setText(R.string.widget_ptr_pull_up);
                break;
            case RELEASE_TO_REFRESH:
                refreshStateTextView.setText(R.string.widget_ptr_release_refresh);
                break;
            case REFRESHING:
                refreshingView.setVisibility(View.VISIBLE);
                refreshStateTextView.setText(R.string.widget_ptr_refreshing);
                break;
            case RELEASE_TO_LOAD:
                loadStateTextView.setText(R.string.widget_ptr_release_load);
                break;
            case LOADING:
                loadingView.setVisibility(View.VISIBLE);
                loadStateTextView.setText(R.string.widget_ptr_loading);
                break;
            default:
                break;
        }
    }

    private boolean canPullDown() {
        return pullableView instanceof Pullable && ((Pullable) pullableView).canPullDown();
    }

    private boolean canPullUp() {
        return pullableView instanceof Pullable && ((Pullable) pullableView).canPullUp();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                pullDirection = 0;
                updateHandler.removeMessages(0);
                // a header or footer still out is taken up again by the finger
                if (pullDownY > 0 && state != LOADING) {
                    pullDirection = 1;
                    return true;
                }
                if (pullUpY < 0 && state != REFRESHING) {
                    pullDirection = -1;
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                return detectPull(ev);
            default:
                return false;
        }
    }

    /**
     * Starts a pull once the finger has moved far enough toward a side the content allows.
     */
    private boolean detectPull(MotionEvent ev) {
        float dy = ev.getY() - downY;
        if (Math.abs(dy) > touchSlop) {
            if (dy > 0 && canPullDown() && state != LOADING) {
                pullDirection = 1;
                lastY = ev.getY();
                return true;
            }
            if (dy < 0 && canPullUp() && state != REFRESHING) {
                pullDirection = -1;
                lastY = ev.getY();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // a touch on no child (e.g. below the last cell) may still start a pull
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pullDirection == 0 && !detectPull(ev)) {
                    return true;
                }
                float delta = (ev.getY() - lastY) / RADIO;
                lastY = ev.getY();
                if (pullDirection == 1) {
                    pullDownY = Math.max(0, pullDownY + delta);
                    if (state != REFRESHING && state != DONE) {
                        changeState(pullDownY >= refreshDist ? RELEASE_TO_REFRESH : INIT);
                    }
                } else if (pullDirection == -1) {
                    pullUpY = Math.min(0, pullUpY + delta);
                    if (state != LOADING && state != DONE) {
                        changeState(-pullUpY >= loadmoreDist ? RELEASE_TO_LOAD : INIT);
                    }
                }
                requestLayout();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == RELEASE_TO_REFRESH) {
                    changeState(REFRESHING);
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else if (state == RELEASE_TO_LOAD) {
                    changeState(LOADING);
                    if (mListener != null) {
                        mListener.onLoadMore(this);
                    }
                }
                pullDirection = 0;
                updateHandler.sendEmptyMessage(0);
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // letting go beyond the header's (footer's) height refreshes (loads)
        refreshDist = refreshView.getMeasuredHeight();
        loadmoreDist = loadmoreView.getMeasuredHeight();
        int offset = (int) (pullDownY + pullUpY);
        refreshView.layout(0, offset - refreshView.getMeasuredHeight(),
                refreshView.getMeasuredWidth(), offset);
        pullableView.layout(0, offset, pullableView.getMeasuredWidth(),
                offset + pullableView.getMeasuredHeight());
        loadmoreView.layout(0, offset + pullableView.getMeasuredHeight(),
                loadmoreView.getMeasuredWidth(),
                offset + pullableView.getMeasuredHeight() + loadmoreView.getMeasuredHeight());
    }

    /**
     * Told when the user pulls down to refresh or up to load more.
     */
    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
