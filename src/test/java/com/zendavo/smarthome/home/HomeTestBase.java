/*
 * Shared set-up and UI steps for the home-area tests, built on CloudTestBase's `state`, `server`
 * and activity helpers. newHome seeds a user with one floor, one room and the host HOST, and keeps
 * them in fields; device() and stored() add devices to that home and look them up, always under
 * the lock on `state`. The static helpers drive Robolectric views: they build rows from adapters,
 * confirm dialogs by their text, call long-press listeners, play swipe menus as touch events, and
 * go offline by clearing the active network.
 */
package com.zendavo.smarthome.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendavo.smarthome.CloudTestBase;
import com.zendavo.smarthome.R;
import com.zendavo.smarthome.activity.EquipmentActivity;
import com.zendavo.smarthome.activity.HomeActivity;
import com.zendavo.smarthome.activity.SetDeviceImageActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;

import cloudstandin.CloudState;
import cloudstandin.Item;

/** The home area's set-up (a home with floor 一楼, room 客厅, online host HOST) and steps. */
public abstract class HomeTestBase extends CloudTestBase {

    /**
     * The host serial newHome binds and that device() puts every device on.
     */
    protected static final String HOST = "HOST000001";

    /**
     * Set by newHome, or by tests that call newUser themselves; null until then.
     */
    protected CloudState.User user;
    protected Item floor;
    protected Item room;

    protected void newHome() {
        user = newUser("secret1");
        synchronized (state) {
            floor = state.addFloor(user, "一楼");
            room = state.addRoom(user, floor, "客厅");
            state.addHost(user, HOST, "网关");
        }
    }

    protected Item device(Item inRoom, String address, String type, String name) {
        synchronized (state) {
            // Adds a device to inRoom on HOST, with an empty last argument; the stored item is
            // returned so the test can change it or read it back.
            return state.addDevice(user, inRoom, HOST, address, type, name, "");
        }
    }

    protected Item stored(String address) {
        synchronized (state) {
            // Reads the device as `state` holds it now, so a test checks what the app sent rather
            // than only what it shows.
            return Item.find(state.home(user).devices, "deviceAddress", address);
        }
    }

    protected void control(String query) throws Exception {
        // Calls the server's /control/ endpoint with the query exactly as given (nothing is
        // encoded) and fails unless the reply contains "success":true. Try-with-resources closes
        // the stream.
        try (InputStream in = new URL(server.url() + "/control/" + query).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("\"success\":true"));
        }
    }

    protected void report(String address, String type) throws Exception {
        // A device reported through the server endpoint on HOST, as opposed to device(), which
        // writes to `state` directly.
        control("reportDevice?phone=" + user.phone + "&host=" + HOST + "&address=" + address + "&type=" + type);
    }

    protected HomeActivity openHome() {
        // Signs the user in with the password newHome used and starts HomeActivity with the intent
        // signIn returns.
        return start(HomeActivity.class, signIn(user, "secret1"));
    }

    protected Intent fromMe(int rowId) {
        // Opens the home, switches to tab 4 and taps the given row, returning the intent that tap
        // started, or null if it started none.
        HomeActivity home = openHome();
        tap(home, R.id.rl_tab4);
        tap(home, rowId);
        return shadowOf(home).getNextStartedActivity();
    }

    protected Intent hubIntent() {
        HomeActivity home = openHome();
        tap(home, R.id.right_button1);
        return next(home, EquipmentActivity.class);
    }

    protected static Intent next(Activity from, Class<?> type) {
        // Takes the next started intent off the shadow's queue and asserts its target class; each
        // call uses up one start, so two calls expect two starts.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    protected static void tap(Activity a, int id) {
        click(a.findViewById(id));
    }

    protected static void longPress(View v) {
        // Calls the view's long-click listener directly instead of sending touches, then idles so
        // that any work it queued runs.
        shadowOf(v).getOnLongClickListener().onLongClick(v);
        idle();
    }

    protected static View row(AdapterView<?> list, int i) {
        // Row i is built fresh from the adapter with no recycled view. It is not attached to the
        // list, so it reflects the adapter's data at the moment of the call.
        return list.getAdapter().getView(i, null, list);
    }

    protected static ListView list(Activity screen) {
        return (ListView) screen.findViewById(R.id.listview);
    }

    protected static int rowWith(Activity screen, int id, String text) {
        // at[0] starts at -1 and is set only when a row's view `id` shows exactly text; rows that
        // lack that id are skipped.
        int[] at = {-1};
        waitUntil(text, () -> {
            ListView lv = list(screen);
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                TextView tv = (TextView) row(lv, i).findViewById(id);
                if (tv != null && text.equals(tv.getText().toString())) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        });
        return at[0];
    }

    protected static View rowOf(Activity screen, int id, String text) {
        return row(list(screen), rowWith(screen, id, text));
    }

    protected static int iconOf(ImageView view) {
        // The resource id the ImageView's drawable was created from, for comparing with R.mipmap
        // values.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    protected static void press(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    protected static void confirm(String text) {
        Dialog d = waitForDialog(text);
        View ok = d.findViewById(R.id.bt_dialog_positive);
        (ok != null ? ok : ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        idle();
    }

    protected static long dialogsShowing() {
        // Counts, among all dialogs shown so far, those still showing; tests use it to check that
        // a progress dialog was closed.
        return ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count();
    }

    protected static void offline() {
        // With the active network info set to null, the app sees no connection for the rest of the
        // test.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    protected static void pick(Activity screen, int id) {
        // The tap is repeated until an AlertDialog is showing, so a tap that came before the
        // screen could open the picker is retried; then its positive button is pressed.
        waitUntil("a picker from " + id, () -> {
            tap(screen, id);
            return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
        });
        press(DialogInterface.BUTTON_POSITIVE);
    }

    protected void pickIcon(Activity screen, String name) {
        // Runs the SetDeviceImageActivity that screen started for a result, clicks each grid item
        // equal to name, and hands the picker's result code and intent back to screen.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        SetDeviceImageActivity picker = start(SetDeviceImageActivity.class, started.intent);
        GridView grid = (GridView) picker.findViewById(R.id.gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(grid.getAdapter().getItem(i))) {
                row(grid, i).performClick();
            }
        }
        shadowOf(screen).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    protected static void swipeMenu(Activity screen, ListView lv, int i, String button) {
        // The window is measured and laid out at 480x800 so that the list's children have
        // positions. A left drag is then sent across row i: down at x 400, moves to 300 and to
        // 150, up at 150, all at the row's vertical middle with one timestamp.
        View decor = screen.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        View row = lv.getChildAt(i);
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        int[][] moves = {{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 150},
                {MotionEvent.ACTION_UP, 150}};
        for (int[] m : moves) {
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], m[1], y, 0));
        }
        // Unlike row(), this uses the laid-out child that the swipe opened; if no text matches,
        // findText returns null and this click fails.
        findText(lv.getChildAt(i), button).performClick();
        idle();
    }

    private static View findText(View v, String text) {
        // Depth-first search of v and its descendants for a TextView whose text equals text
        // exactly; the first match in child order wins.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
