/*
 * Drives PullToRefreshLayout in the control box layout with synthetic touch sequences. It counts
 * the listener's onRefresh and onLoadMore calls. A long pull down starts a refresh and a long pull
 * up starts a load, and the layout stays in that state until refreshFinish or loadmoreFinish is
 * called. After each finish, the main looper runs for five seconds and the labels must be back at
 * their pull prompts.
 */
package com.zendavo.smarthome.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.pulltorefresh.PullToRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The control box's pull layout: a pull past the header/footer calls the owner, who ends it. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {
    /**
     * Counters bumped by the listener; they are fields because the anonymous listener writes them.
     */
    private int refreshes, loads;

    private static void pull(View layout, int to) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
        // to is the whole distance from y 400, and negative pulls up: -2400 ends at y -2000. The
        // first move always goes 100 px in that direction.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 400 + Math.signum(to) * 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, 400 + to, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, 400 + to, 0));
        // Runs what the touch sequence posted, so the caller sees the listener calls and labels at
        // once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The header's (child 1) or footer's (child 2) label. */
    private static String label(PullToRefreshLayout layout, int child) {
        return ((TextView) layout.getChildAt(child).findViewById(R.id.widget_ptr_label)).getText().toString();
    }

    private static String str(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void pullsUpAndDownCallTheOwnerAndEndWithItsResult() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        a.setContentView(R.layout.activity_controlbox);
        shadowOf(Looper.getMainLooper()).idle();
        PullToRefreshLayout layout = (PullToRefreshLayout) a.findViewById(R.id.refresh_view);
        layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout l) {
                refreshes++;
            }

            @Override
            public void onLoadMore(PullToRefreshLayout l) {
                loads++;
            }
        });

        // A long pull up calls onLoadMore once, and the footer shows the loading text until the
        // owner calls loadmoreFinish.
        pull(layout, -2400);
        assertEquals(1, loads);
        assertEquals(str(R.string.widget_ptr_loading), label(layout, 2));
        layout.loadmoreFinish(PullToRefreshLayout.FAIL);
        // FAIL shows the fail label; five seconds later the footer is back at its pull-up prompt.
        assertEquals(str(R.string.widget_ptr_load_fail), label(layout, 2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(str(R.string.widget_ptr_pull_up), label(layout, 2));

        pull(layout, 30); // too short: nothing happens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // A 30 px pull calls neither listener; loads is checked again at the end.
        assertEquals(0, refreshes);

        for (int round = 1; round <= 2; round++) {
            pull(layout, 2400);
            // Two rounds show a finished refresh can start again. Each round bumps refreshes by
            // one and shows refreshing, then the succeed label, then the pull-down prompt.
            assertEquals(round, refreshes);
            assertEquals(str(R.string.widget_ptr_refreshing), label(layout, 1));
            layout.refreshFinish(PullToRefreshLayout.SUCCEED);
            assertEquals(str(R.string.widget_ptr_refresh_succeed), label(layout, 1));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(str(R.string.widget_ptr_pull_down), label(layout, 1));
        }
        // Pulls down never called onLoadMore, so loads is still the one from the first pull.
        assertEquals(1, loads);
    }
}
