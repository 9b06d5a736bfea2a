/*
 * Drives the control box screen against the shared cloud state. Each test builds a signed-in home
 * with home(), adds a box with device(), opens ControlBoxActivity with open(), and waits on the
 * grid's adapter before touching any cell. Relay state and names are read back from the box record
 * under the state lock through relay(), so assertions check what reached the server as well as
 * what the grid shows. cell() builds an adapter view for reading and clicking switches, shown()
 * fetches the attached child that a long press needs, and pullDown() feeds a synthetic drag to the
 * refresh header.
 */
package com.zendavo.smarthome.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.activity.ControlBoxActivity;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.view.SwitchView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cloudstandin.DeviceArea;
import cloudstandin.Item;

/** A control box's relays, switched, renamed and reloaded by pulling down. */
public class ControlBoxTest extends DeviceTestBase {

    /**
     * Path of the relay-state read; calls(READ) counts how many loads the screen has made.
     */
    static final String READ = "/DeviceControl/v1.0/readControlEnclosureState.action";
    /**
     * Path of the rename request; its count proves that a blank name never reaches the server.
     */
    static final String RENAME = "/xingUser/updateControlEnclosureName.action";

    /** The box screen as TabFragment1 opens it for a type 8/32 tile. */
    ControlBoxActivity open(String address) {
        // The host code and the box's address together pick the box record that device() added.
        Intent intent = new Intent();
        intent.putExtra("deviceCode", HOST);
        intent.putExtra("deviceAddress", address);
        return start(ControlBoxActivity.class, intent);
    }

    static GridView grid(ControlBoxActivity a) {
        return (GridView) a.findViewById(R.id.gridview);
    }

    static void waitForRelays(final GridView grid, final int count) {
        // Checks for null first because the adapter stays null until a load succeeds, as the
        // failed-first-load test asserts.
        waitUntil(count + " relays", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == count);
    }

    /** The cell the grid's adapter builds for relay i (0-based). */
    static View cell(GridView grid, int i) {
        // Passing no convertView yields a fresh view built from the adapter's current data, even
        // for a cell that is not on screen.
        return grid.getAdapter().getView(i, null, grid);
    }

    /** Relay i's cell as the grid shows it (a long press needs it in the grid). */
    static View shown(GridView grid, int i) {
        // Idles first so the grid has laid out its children; getChildAt is counted from the first
        // visible position, so with position 0 visible, relay 2 is child 1.
        idle();
        return grid.getChildAt(i - grid.getFirstVisiblePosition());
    }

    static SwitchView switchOf(View cell) {
        return (SwitchView) cell.findViewById(R.id.view_switch);
    }

    String relay(Item box, int i, String name) {
        // Synchronized on state, like every other read of the cloud records in these tests.
        synchronized (state) {
            return DeviceArea.relays(box).get(i).s(name);
        }
    }

    static void pullDown(View layout) {
        // All four events share one down time, and the drag runs from y=10 through 300 to 2500
        // before the release, a pull far longer than the header.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, 2500, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, 2500, 0));
        // Lets the main looper run the refresh that the release started.
        idle();
    }

    static String pullLabel(ControlBoxActivity a) {
        // The label inside the refresh header, where the outcome text of the pull appears.
        return text(a.findViewById(R.id.refresh_view), R.id.widget_ptr_label);
    }

    @Test
    public void relaysAreListedSwitchedAndRenamed() {
        home();
        // A type "8" box, for which the test expects 8 relays; index 2 carries the default name
        // 继电器3 and starts off.
        Item box = device("0201", "8", "控制盒");
        final GridView grid = grid(open("0201"));
        waitForRelays(grid, 8);
        assertEquals("继电器3", text(cell(grid, 2), R.id.tv_name));
        assertFalse(switchOf(cell(grid, 2)).isOpened());

        // Clicking relay 3's switch sends the change; the wait confirms the switch in the grid,
        // and the record then holds state "1".
        switchOf(cell(grid, 2)).performClick();
        waitUntil("relay 3 on", () -> switchOf(cell(grid, 2)).isOpened());
        assertEquals("1", relay(box, 2, "state"));

        // A long press needs the attached child, not an adapter-built view; it opens the name
        // dialog.
        shown(grid, 1).performLongClick();
        Dialog dialog = waitForDialog(str(R.string.inputname));
        ((EditText) dialog.findViewById(R.id.input)).setText(" 走廊灯 ");
        ok(dialog);
        // The padded input " 走廊灯 " comes back trimmed, both in the cell and in the stored
        // nickName.
        waitUntil("relay 2 renamed", () -> "走廊灯".equals(text(cell(grid, 1), R.id.tv_name)));
        assertEquals("走廊灯", relay(box, 1, "nickName"));
    }

    @Test
    public void pullDownReloadsAfterAFailedFirstLoadAndShowsFailures() {
        home();
        ControlBoxActivity a = open("0202");
        // No box exists yet at 0202, so the first read is answered without relays and the adapter
        // stays null.
        waitUntil("the first load answered", () -> calls(READ) == 1);
        idle();
        assertNull(grid(a).getAdapter());

        // The box, with relay 5 already on, is added only after the failed load, so only a reload
        // can show it.
        Item box = device("0202", "32", "控制盒");
        synchronized (state) {
            DeviceArea.relays(box).get(4).put("state", "1");
        }
        pullDown(a.findViewById(R.id.refresh_view));
        waitForRelays(grid(a), 32);
        assertTrue(switchOf(cell(grid(a), 4)).isOpened());
        assertEquals(str(R.string.widget_ptr_refresh_succeed), pullLabel(a));
        // Advances the main looper by 5 seconds so the header has finished hiding before the next
        // pull.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the header slides away

        synchronized (state) {
            // Removing the box from the home makes the second reload fail, and the header label
            // must show the failure text.
            state.home(user).devices.remove(box);
        }
        pullDown(a.findViewById(R.id.refresh_view));
        waitUntil("the pull ended as failed", () -> str(R.string.widget_ptr_refresh_fail).equals(pullLabel(a)));
    }

    @Test
    public void renameNeedsANameAndFullRightsAndAnExpiredTokenIsRefreshed() {
        home();
        Item box = device("0203", "8", "控制盒");
        final GridView grid = grid(open("0203"));
        waitForRelays(grid, 8);

        shown(grid, 0).performLongClick();
        Dialog dialog = waitForDialog(str(R.string.inputname));
        ((EditText) dialog.findViewById(R.id.input)).setText("  ");
        ok(dialog);
        // A name of spaces only brings up a prompt dialog instead of a request, so the rename
        // count stays 0.
        ok(waitForDialog(str(R.string.setnikename)));
        assertEquals(0, calls(RENAME));

        // With the access token expired, the switch request refreshes it exactly once and still
        // goes through.
        expireToken();
        switchOf(cell(grid, 0)).performClick();
        waitUntil("relay 1 on", () -> switchOf(cell(grid, 0)).isOpened());
        assertEquals("1", relay(box, 0, "state"));
        assertEquals(1, calls(REFRESH));

        // with the host offline the relay stays off
        set(host, "status", "0");
        switchOf(cell(grid, 1)).performClick();
        // Waits until a control request for address "2" (relay 2) is recorded, then idles so any
        // UI reaction has run before the switch is checked.
        waitUntil("the switch answered", () -> "2".equals(lastField("/xingUser/control_ControlEnclosure.action", "deviceAddress")));
        idle();
        assertFalse(switchOf(cell(grid, 1)).isOpened());

        // With account operation type "2" stored in preferences, a long press opens no dialog, so
        // the latest dialog is the same object as before.
        SharedPreferencesUtils.saveString(RuntimeEnvironment.getApplication(), Constants.ACCOUNTOPERATIONTYPE, "2");
        Dialog before = ShadowDialog.getLatestDialog();
        shown(grid, 0).performLongClick();
        idle();
        assertEquals(before, ShadowDialog.getLatestDialog());
    }
}
