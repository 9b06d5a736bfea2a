/*
 * Drives the message screen (PushActivity) against the shared cloud state from SecurityTestBase.
 * Hardware reports are posted over HTTP with control(), then the screen is started, and the tests
 * poll its two list tabs until the rows arrive. pull() turns a pull-to-refresh into a few touch()
 * events, and list() and rows() read a tab's list so waitUntil can track progress. The alarm test
 * depends on a page size of 50 and newest-first order, and the second test switches to the
 * lock-records tab.
 */
package com.zendavo.smarthome.security;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.activity.PushActivity;
import com.zendavo.smarthome.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cloudstandin.Item;

/** Me → 消息: alarm history and the lock's on/off records, 50 a page. */
public class AlarmTest extends SecurityTestBase {

    /**
     * Depends on the fragment manager listing the tab fragments in tab order: the tests use index
     * 0 for the alarm list and 1 for the lock records.
     */
    private static PullToRefreshListView list(PushActivity screen, int tab) {
        Fragment fragment = screen.getSupportFragmentManager().getFragments().get(tab);
        return (PullToRefreshListView) fragment.getView().findViewById(R.id.listview);
    }

    /**
     * Returns 0 while the adapter is still unset, so waitUntil can poll before the first reply
     * arrives.
     */
    private static int rows(PullToRefreshListView list) {
        ListView inner = list.getRefreshableView();
        return inner.getAdapter() == null ? 0 : inner.getAdapter().getCount();
    }

    /** Pulls the list down from its top or up from its bottom and lets go. */
    private static void pull(PullToRefreshListView list, boolean down) {
        ListView inner = list.getRefreshableView();
        // Scrolls to the first or last row first, so the gesture starts at the edge that the pull
        // works from; the one-second idle lets that selection settle.
        inner.setSelection(down ? 0 : inner.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        float x = list.getWidth() / 2f;
        float y = list.getHeight() / 2f;
        // The sign makes the same moves a pull down (+) or a pull up (−); the last move leaves the
        // finger 900 px from where it went down before the release.
        float step = down ? 1 : -1;
        long t = SystemClock.uptimeMillis();
        touch(list, t, MotionEvent.ACTION_DOWN, x, y);
        touch(list, t + 10, MotionEvent.ACTION_MOVE, x, y + step * 40);
        touch(list, t + 20, MotionEvent.ACTION_MOVE, x, y + step * 50);
        touch(list, t + 30, MotionEvent.ACTION_MOVE, x, y + step * 900);
        touch(list, t + 40, MotionEvent.ACTION_UP, x, y + step * 900);
    }

    @Test
    public void alarmsShowNewestFirstPageByPage() throws Exception {
        signedInWithHost();
        Item door = sensor("00C0FFEE", "前门");
        synchronized (state) {
            door.with("pushContent", "有人闯入");
            state.home(user).values.put("securityTotalSwitch", "1");
        }
        // i runs from 0 to 50 inclusive, which gives 51 reports: one more than a page, so the
        // first page holds 50 rows and the second page 1.
        for (int i = 0; i <= 50; i++) {
            control("/control/reportSensor?deviceCode=" + HOST + "&deviceAddress=00C0FFEE&reportDate="
                    + String.format("2024-05-01+10:%02d:00", i));
        }
        PushActivity screen = start(PushActivity.class, null);
        PullToRefreshListView alarms = list(screen, 0);
        waitUntil("the first page", () -> rows(alarms) == 50 && alarms.getRefreshableView().getChildCount() > 0);
        View first = alarms.getRefreshableView().getChildAt(0);
        assertEquals("前门", text(first, R.id.tv_name));
        assertEquals("有人闯入", text(first, R.id.tv_phone));
        // The newest report, minute 50 from i = 50, is shown first.
        assertEquals("2024-05-01 10:50:00", text(first, R.id.tv_time));

        pull(alarms, false);
        waitUntil("the second page", () -> rows(alarms) == 51);
        // Clears earlier toasts, so the wait below sees only the toast from the pull that finds no
        // more rows.
        ShadowToast.reset();
        pull(alarms, false);
        waitForToast(str(R.string.shujujiazai));
        assertEquals(51, rows(alarms));

        pull(alarms, true);
        // A pull down starts again from page 1, so the list falls back from 51 rows to 50.
        waitUntil("the first page again", () -> rows(alarms) == 50 && sent("/xingUser/gainAlarmRecord.action").contains("pageNum=1"));
    }

    @Test
    public void onOffTabShowsTheLockRecords() throws Exception {
        signedInWithHost();
        synchronized (state) {
            state.reportDevice(user, HOST, "L0001", "5").with("nickName", "大门锁");
        }
        control("/control/lockRecord?phone=" + user.phone + "&lockAddress=L0001&content=" + "%E6%8C%87%E7%BA%B9%E5%BC%80%E9%94%81");
        control("/control/lockRecord?phone=" + user.phone + "&lockAddress=L0001&content=" + "%E5%AF%86%E7%A0%81%E5%BC%80%E9%94%81");
        PushActivity screen = start(PushActivity.class, null);
        screen.findViewById(R.id.rl_ksjl).performClick();
        idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_ksjl).getVisibility());
        PullToRefreshListView records = list(screen, 1);
        // Waits for both the adapter count and the laid-out children, because getChildAt(0) below
        // reads a view.
        waitUntil("the records", () -> rows(records) == 2 && records.getRefreshableView().getChildCount() == 2);
        View first = records.getRefreshableView().getChildAt(0);
        assertEquals("大门锁", text(first, R.id.tv_name));
        assertEquals("密码开锁", text(first, R.id.tv_content));
    }
}
