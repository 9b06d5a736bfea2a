/*
 * Stacks header, wrapped refreshable view and footer in a vertical LinearLayout whose negative top
 * and bottom padding hides both loading layouts, then scrolls the whole layout to uncover one.
 * onInterceptTouchEvent decides when a move at an edge becomes a pull and claims the gesture;
 * onTouchEvent then hands each move to pullEvent, which scrolls by half the finger's travel and
 * switches between the pull and release labels around the layout's height. On release setState
 * either enters REFRESHING, holding the layout in view and calling the listener, or resets and
 * slides back to 0.
 */
package com.zendavo.smarthome.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling view (the refreshable view) with a header above and a footer below, both hidden.
 * When the view shows its top, pulling down uncovers the header; pulling beyond the header's
 * height and letting go refreshes (OnRefreshListener2.onPullDownToRefresh). Likewise pulling up
 * at its bottom (onPullUpToRefresh). Which of the two are allowed is the Mode. The owner ends a
 * refresh with onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    /** the content follows the finger at half speed */
    private static final float FRICTION = 2.0f;
    /**
     * Length of every animated slide, back to rest or into the held refreshing position.
     */
    private static final int SMOOTH_SCROLL_DURATION_MS = 200;

    public enum Mode {
        /** no pulling */
        DISABLED,
        /** pull down at the top */
        PULL_FROM_START,
        /** pull up at the bottom */
        PULL_FROM_END,
        /** both */
        BOTH;

        boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * Goes from RESET to PULL_TO_REFRESH and RELEASE_TO_REFRESH while dragging, to REFRESHING on a
     * release past the threshold, and back to RESET on onRefreshComplete or an early release.
     */
    private enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    /**
     * Told when the user pulls down at the top or up at the bottom far enough and lets go.
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    T mRefreshableView;
    private FrameLayout mRefreshableViewWrapper;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;

    /**
     * PULL_FROM_START by default; setMode also re-lays out the loading layouts.
     */
    private Mode mMode = Mode.PULL_FROM_START;
    /** the direction of the pull going on (PULL_FROM_START or PULL_FROM_END) */
    private Mode mCurrentMode;
    private State mState = State.RESET;
    private OnRefreshListener2<T> mOnRefreshListener2;

    /**
     * The platform's minimum finger travel, in pixels, before a move counts as a drag rather than
     * a tap.
     */
    private int mTouchSlop;
    /**
     * Where the pull began; pullEvent measures the scroll from here.
     */
    private float mInitialMotionY;
    /**
     * In intercept it moves forward only when a drag starts, so until then each move is compared
     * with the down point.
     */
    private float mLastMotionY;
    /**
     * Set once a move at an edge passes the touch slop; from then on onTouchEvent scrolls the
     * layout.
     */
    private boolean mIsBeingDragged = false;
    /**
     * The running slide, cancelled before a new one starts so two never fight over scrollY.
     */
    private ValueAnimator mScrollAnimator;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // Called from the superclass constructor, so it runs before a subclass's own field
        // initialisers and constructor body; an implementation must not rely on them.
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mHeaderLayout = new LoadingLayout(context, true);
        mFooterLayout = new LoadingLayout(context, false);

        addView(mHeaderLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 gives the wrapper all the room between header and footer until
        // onSizeChanged fixes its height.
        addView(mRefreshableViewWrapper, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        addView(mFooterLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Sets visibility and the hiding padding for the starting Mode before the first layout.
        updateUIForMode();
    }

    /** makes the view that scrolls inside */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** true when the view shows its top */
    protected abstract boolean isReadyForPullStart();

    /** true when the view shows its bottom */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    /** the frame around the refreshable view, which also holds an empty view */
    FrameLayout getRefreshableViewWrapper() {
        return mRefreshableViewWrapper;
    }

    public final void setMode(Mode mode) {
        if (mode != mMode) {
            mMode = mode;
            updateUIForMode();
        }
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    private boolean isRefreshing() {
        return mState == State.REFRESHING;
    }

    /**
     * Labels, typeface, image and last-updated line of the header and the footer the Mode shows.
     */
    public final ILoadingLayout getLoadingLayoutProxy() {
        // The list is fixed when the proxy is made, so a proxy taken before a later setMode still
        // addresses the old layouts; take it after setting the mode.
        final List<LoadingLayout> layouts = new ArrayList<LoadingLayout>();
        if (mMode.showHeaderLoadingLayout()) {
            layouts.add(mHeaderLayout);
        }
        if (mMode.showFooterLoadingLayout()) {
            layouts.add(mFooterLayout);
        }
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence label) {
                for (LoadingLayout layout : layouts) {
                    layout.setPullLabel(label);
                }
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                for (LoadingLayout layout : layouts) {
                    layout.setRefreshingLabel(label);
                }
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                for (LoadingLayout layout : layouts) {
                    layout.setReleaseLabel(label);
                }
            }

            @Override
            public void setTextTypeface(Typeface tf) {
                for (LoadingLayout layout : layouts) {
                    layout.setTextTypeface(tf);
                }
            }

            @Override
            public void setLoadingDrawable(Drawable drawable) {
                for (LoadingLayout layout : layouts) {
                    layout.setLoadingDrawable(drawable);
                }
            }

            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                for (LoadingLayout layout : layouts) {
                    layout.setLastUpdatedLabel(label);
                }
            }
        };
    }

    /**
     * Ends the refresh going on: the header or footer slides away.
     */
    public final void onRefreshComplete() {
        // Does nothing unless a refresh is under way, so a second call or a call during a drag
        // leaves the state alone.
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    private void updateUIForMode() {
        // INVISIBLE rather than GONE keeps the hidden layout in the layout pass, so the negative
        // padding still matches its height.
        mHeaderLayout.setVisibility(mMode.showHeaderLoadingLayout() ? View.VISIBLE : View.INVISIBLE);
        mFooterLayout.setVisibility(mMode.showFooterLoadingLayout() ? View.VISIBLE : View.INVISIBLE);
        // BOTH and DISABLED start as a pull from the start; onInterceptTouchEvent sets the real
        // direction when a drag begins.
        mCurrentMode = mMode != Mode.PULL_FROM_END ? Mode.PULL_FROM_START : Mode.PULL_FROM_END;
        refreshLoadingViewsSize();
    }

    /**
     * The header and footer stand outside the padding, so only the refreshable view shows at
     * rest.
     */
    private void refreshLoadingViewsSize() {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // Measured with no constraint, each layout reports its natural height; a 60-pixel header
        // gives a top padding of -60.
        mHeaderLayout.measure(unspecified, unspecified);
        mFooterLayout.measure(unspecified, unspecified);
        setPadding(getPaddingLeft(), -mHeaderLayout.getMeasuredHeight(), getPaddingRight(),
                -mFooterLayout.getMeasuredHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // the refreshable view takes exactly the visible height
        final int height = h;
        // Posted so the layout changes run after the current size change has finished, rather than
        // during it.
        post(new Runnable() {
            @Override
            public void run() {
                refreshLoadingViewsSize();
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRefreshableViewWrapper.getLayoutParams();
                // Fixing the height and dropping the weight keeps the wrapper exactly h pixels
                // tall: for h = 800 it is 800 whatever the loading layouts measure.
                if (lp.height != height) {
                    lp.height = height;
                    lp.weight = 0;
                    mRefreshableViewWrapper.requestLayout();
                }
                requestLayout();
            }
        });
    }

    private boolean isReadyForPull() {
        // With BOTH either edge is enough; the direction is checked again when a drag starts.
        switch (mMode) {
            case PULL_FROM_START:
                return isReadyForPullStart();
            case PULL_FROM_END:
                return isReadyForPullEnd();
            case BOTH:
                return isReadyForPullStart() || isReadyForPullEnd();
            default:
                return false;
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED) {
            return false;
        }
        int action = event.getActionMasked();
        // An ending gesture clears the drag flag and is not intercepted.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    // Both positions start at the down point, the origin pullEvent measures the
                    // scroll from.
                    mLastMotionY = mInitialMotionY = event.getY();
                    mIsBeingDragged = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isRefreshing()) {
                    // the list scrolls while refreshing
                    return false;
                }
                if (isReadyForPull()) {
                    float y = event.getY();
                    float diff = y - mLastMotionY;
                    // A move must exceed the slop; with a slop of 16 pixels, a 20-pixel move down
                    // at the top starts a pull from the start.
                    if (Math.abs(diff) > mTouchSlop) {
                        // Downward travel counts only for a header the Mode shows while the view
                        // is at its top, upward travel likewise for the footer at its bottom.
                        if (mMode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
                            // mInitialMotionY stays at the down point, so the first scroll already
                            // includes the distance travelled through the slop.
                            mLastMotionY = y;
                            mIsBeingDragged = true;
                            mCurrentMode = Mode.PULL_FROM_START;
                        } else if (mMode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
                            mLastMotionY = y;
                            mIsBeingDragged = true;
                            mCurrentMode = Mode.PULL_FROM_END;
                        }
                    }
                }
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    mLastMotionY = mInitialMotionY = event.getY();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    mLastMotionY = event.getY();
                    pullEvent();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // A release past the threshold refreshes only with a listener set, because
                    // REFRESHING calls it; otherwise the layout slides back.
                    if (mState == State.RELEASE_TO_REFRESH && mOnRefreshListener2 != null) {
                        setState(State.REFRESHING);
                    } else {
                        setState(State.RESET);
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /** moves the content with the finger and tells the header or footer how far it is */
    private void pullEvent() {
        int newScrollValue;
        int itemDimension;
        if (mCurrentMode == Mode.PULL_FROM_END) {
            // The finger's travel halved by FRICTION: moving up 120 pixels from the down point
            // gives scrollY 60 and uncovers the footer, while downward travel is clamped to 0.
            newScrollValue = Math.round(Math.max(mInitialMotionY - mLastMotionY, 0) / FRICTION);
            itemDimension = mFooterLayout.getMeasuredHeight();
        } else {
            // Here only downward travel counts, giving a negative scroll: 120 pixels down gives
            // -60, showing the header above.
            newScrollValue = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
            itemDimension = mHeaderLayout.getMeasuredHeight();
        }
        scrollTo(0, newScrollValue);
        if (newScrollValue != 0) {
            // The threshold is the layout's own height: with a 60-pixel header, scroll -50 shows
            // the pull label, -70 the release label, and moving back within 60 returns to the pull
            // label. RELEASE_TO_REFRESH is only reached from PULL_TO_REFRESH, so a first move that
            // already passes the height leaves the state RESET.
            if (mState != State.PULL_TO_REFRESH && itemDimension >= Math.abs(newScrollValue)) {
                setState(State.PULL_TO_REFRESH);
            } else if (mState == State.PULL_TO_REFRESH && itemDimension < Math.abs(newScrollValue)) {
                setState(State.RELEASE_TO_REFRESH);
            }
        }
    }

    private LoadingLayout currentLayout() {
        // Picks the layout of the pull going on; mCurrentMode only ever holds PULL_FROM_START or
        // PULL_FROM_END.
        return mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
    }

    private void setState(State state) {
        // Stored before the side effects, so isRefreshing is already true when the listener runs.
        mState = state;
        switch (state) {
            case RESET:
                mIsBeingDragged = false;
                // Both layouts are reset, whichever was pulled, and the content slides back to
                // scrollY 0.
                mHeaderLayout.reset();
                mFooterLayout.reset();
                smoothScrollTo(0);
                break;
            case PULL_TO_REFRESH:
                currentLayout().pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                currentLayout().releaseToRefresh();
                break;
            case REFRESHING:
                currentLayout().refreshing();
                if (mCurrentMode == Mode.PULL_FROM_END) {
                    // Holds the footer fully in view while loading; the header case uses the
                    // negative height to hold the header.
                    smoothScrollTo(mFooterLayout.getMeasuredHeight());
                    // The listener is not null here, since onTouchEvent only enters REFRESHING
                    // with one set.
                    mOnRefreshListener2.onPullUpToRefresh(this);
                } else {
                    smoothScrollTo(-mHeaderLayout.getMeasuredHeight());
                    mOnRefreshListener2.onPullDownToRefresh(this);
                }
                break;
        }
    }

    private void smoothScrollTo(int scrollValue) {
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        if (getScrollY() == scrollValue) {
            return;
        }
        // Starts from the current scrollY, so a slide begun mid-pull continues from where the
        // finger left off.
        mScrollAnimator = ValueAnimator.ofInt(getScrollY(), scrollValue);
        mScrollAnimator.setDuration(SMOOTH_SCROLL_DURATION_MS);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        mScrollAnimator.start();
    }
}
