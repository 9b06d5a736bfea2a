/*
 * Robolectric tests for adding a cloud camera to a room, from the room's camera-type screen to a
 * saved device record. setUp puts a signed-in user with one room into the shared `state` and
 * creates a new account holding the given devices in EZStandInCloud. openEzScreen reads that
 * `room`, so it must follow setUp. It builds AddYSCameraActivity from the intent that
 * AddCameraActivity records. logInOnEzPage must come next, because it takes the login-page intent
 * that the screen launches. The grid is then driven through the password dialog, and results are
 * checked in `state` (device records, recorded calls) and in shared preferences.
 */
package com.zendavo.smarthome.cameras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.videogo.openapi.EZLoginActivity;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZStandInCloud;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.zendavo.smarthome.CloudTestBase;
import com.zendavo.smarthome.R;
import com.zendavo.smarthome.activity.AddCameraActivity;
import com.zendavo.smarthome.activity.AddYSCameraActivity;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import cloudstandin.CloudState;
import cloudstandin.Item;

/** An EZVIZ cloud camera is added to a room (AddCameraActivity → AddYSCameraActivity). */
public class EzCameraTest extends CloudTestBase {

    /**
     * Path of the endpoint that saves a device; its absence from `state`'s recorded calls shows
     * that a cancelled dialog sent nothing.
     */
    private static final String SET_DEVICE = "/xingUser/setDeviceInfo.action";
    /**
     * Static, so the count keeps rising across every test in the JVM run; it makes account names
     * and serials differ from those of earlier tests.
     */
    private static final AtomicInteger IDS = new AtomicInteger();

    /**
     * Controllers built here directly with Robolectric; closeMine tears them down after each test.
     */
    private final List<ActivityController<?>> mine = new ArrayList<>();
    private CloudState.User user;
    private Item room;

    /**
     * Each controller is paused, stopped and destroyed; a RuntimeException from one, such as for
     * an activity already finished, is swallowed so the rest are still closed.
     */
    @After
    public void closeMine() {
        for (ActivityController<?> c : mine) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
    }

    /** A signed-in user with a room; an EZVIZ account (own name per test) holding the given devices. */
    private String setUp(String... serialAndNames) {
        user = newUser("secret1");
        signInQuietly(user);
        // Every access to `state` in these tests is done inside its monitor, because the same
        // object is used while the app's requests are handled.
        synchronized (state) {
            room = state.addRoom(user, state.addFloor(user, "一楼"), "客厅");
        }
        // The name joins the counter and nanoTime, e.g. "ez3-81234567890", so it is new for each
        // call.
        String account = "ez" + IDS.incrementAndGet() + "-" + System.nanoTime();
        EZStandInCloud.addAccount(account, "ezpwd");
        // Arguments are read in pairs as serial then name, e.g. ("C1", "门口", "C2") adds only C1,
        // since i = 2 fails 3 < 3. With no arguments the account holds no device.
        for (int i = 0; i + 1 < serialAndNames.length; i += 2) {
            EZStandInCloud.addDevice(account, serialAndNames[i], serialAndNames[i + 1]);
        }
        return account;
    }

    /** AddCameraActivity for the room, as PerfectInformationActivity starts it; tap 萤石摄像头. */
    private ActivityController<AddYSCameraActivity> openEzScreen() {
        Intent in = new Intent();
        in.putExtra("roomCode", room.s("roomCode"));
        AddCameraActivity kinds = start(AddCameraActivity.class, in);
        kinds.findViewById(R.id.rl_yscamera).performClick();
        // In Robolectric the click only records the intent; that intent is then used to build the
        // real screen.
        Intent next = shadowOf(kinds).getNextStartedActivity();
        assertEquals(AddYSCameraActivity.class.getName(), next.getComponent().getClassName());
        // setup() takes the screen through create, start and resume; the controller is kept so
        // closeMine can end it.
        ActivityController<AddYSCameraActivity> c = Robolectric.buildActivity(AddYSCameraActivity.class, next).setup();
        mine.add(c);
        // Runs posted work, which is where the screen goes on to launch the login page.
        idle();
        return c;
    }

    /** The SDK's login page the app opened: log in there, then come back to the screen. */
    private void logInOnEzPage(ActivityController<AddYSCameraActivity> screen, String account) {
        // The login page's intent is read from the application's queue of started activities, not
        // from the screen's own.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EZLoginActivity.class.getName(), page.getComponent().getClassName());
        // Stopping the screen before the login page and restarting it afterwards mirrors a real
        // visit to another activity, so the screen's restart callbacks run after the login.
        screen.pause().stop();
        EZLoginActivity login = start(EZLoginActivity.class, page);
        List<View> views = new ArrayList<>();
        // The page's fields are found by walking its whole view tree. The first EditText gets the
        // account and the second gets the password, so their order in the tree matters.
        collectViews(login.getWindow().getDecorView(), views);
        List<EditText> fields = new ArrayList<>();
        for (View v : views) {
            if (v instanceof EditText) {
                fields.add((EditText) v);
            }
        }
        fields.get(0).setText(account);
        fields.get(1).setText("ezpwd");
        // Every Button on the page is clicked; success is judged only by the page finishing.
        for (View v : views) {
            if (v instanceof Button) {
                v.performClick();
            }
        }
        waitUntil("the login page to close", login::isFinishing);
        screen.restart().start().resume();
        idle();
    }

    /**
     * Pre-order, depth-first: a ViewGroup is added before its children, which are then visited in
     * child order.
     */
    private static void collectViews(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectViews(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Returns "" when no token is stored, so a non-empty value proves that the login saved one.
     */
    private static String ezToken() {
        return SharedPreferencesUtils.getString(RuntimeEnvironment.getApplication(), "EZAccessToken", "");
    }

    private static GridView waitForGrid(final Activity screen, final int count) {
        final GridView grid = (GridView) screen.findViewById(R.id.gridview);
        // Waits for both a set adapter and the exact count, because the list of cameras arrives
        // after the login returns.
        waitUntil(count + " cameras", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == count);
        return grid;
    }

    /** Taps camera i of the grid and returns the password dialog. */
    private static Dialog tapCamera(GridView grid, int i) {
        // Builds the row view from the adapter and passes the position as the id too, as a real
        // tap on that cell would.
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        idle();
        // The newest dialog is taken to be the password dialog that the tap opened.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Finds the user's device by deviceAddress and returns null when there is none, so callers
     * assert on it.
     */
    private Item device(String address) {
        synchronized (state) {
            return Item.find(state.home(user).devices, "deviceAddress", address);
        }
    }

    @Test
    public void ezCameraIsLoggedInListedAndAddedToTheRoom() {
        String account = setUp("C1000" + IDS.incrementAndGet(), "门口", "C2000" + IDS.incrementAndGet(), "车库");
        ActivityController<AddYSCameraActivity> screen = openEzScreen();
        logInOnEzPage(screen, account);
        assertFalse(ezToken().isEmpty());

        GridView grid = waitForGrid(screen.get(), 2);
        assertEquals("车库", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.tv_name)).getText().toString());
        Dialog dialog = tapCamera(grid, 1);
        ((EditText) dialog.findViewById(R.id.et_dialog_pwd)).setText(" campwd ");
        // The button with the id bt_dialog_negative carries the label 确定 and is the one that
        // confirms the add.
        assertEquals("确定", ((Button) dialog.findViewById(R.id.bt_dialog_negative)).getText().toString());
        dialog.findViewById(R.id.bt_dialog_negative).performClick();
        waitForToast(str(R.string.addsuccess));

        // The saved address is the serial from the adapter item followed by ",1".
        String serial = ((EZDeviceInfo) grid.getAdapter().getItem(1)).getDeviceSerial();
        Item camera = device(serial + ",1");
        assertNotNull(camera);
        // The record must carry type 101, code commonsxt, the camera icon, the grid name and the
        // room's code.
        assertEquals("101", camera.s("deviceType"));
        assertEquals("campwd", camera.s("validationCode"));
        assertEquals("车库", camera.s("nickName"));
        assertEquals(room.s("roomCode"), camera.s("roomCode"));
        assertEquals("commonsxt", camera.s("deviceCode"));
        assertEquals("list_camera", camera.s("icon"));
    }

    @Test
    public void ezAddNeedsAPasswordAndRenewsAnExpiredToken() {
        String serial = "C3000" + IDS.incrementAndGet();
        String account = setUp(serial, "阁楼");
        ActivityController<AddYSCameraActivity> screen = openEzScreen();
        logInOnEzPage(screen, account);
        GridView grid = waitForGrid(screen.get(), 1);

        Dialog dialog = tapCamera(grid, 0);
        ((EditText) dialog.findViewById(R.id.et_dialog_pwd)).setText("   ");
        dialog.findViewById(R.id.bt_dialog_negative).performClick();
        waitForDialog(str(R.string.setpwd));
        assertFalse(dialog.isShowing());
        dialog = tapCamera(grid, 0);
        ((EditText) dialog.findViewById(R.id.et_dialog_pwd)).setText("campwd");
        // The bt_dialog_positive button is labelled 取消 and cancels, which is checked below by
        // there being no recorded SET_DEVICE call.
        assertEquals("取消", ((Button) dialog.findViewById(R.id.bt_dialog_positive)).getText().toString());
        dialog.findViewById(R.id.bt_dialog_positive).performClick();
        assertFalse(dialog.isShowing());
        synchronized (state) {
            assertNull(state.lastCall(SET_DEVICE));
            // With the user's tokens expired, the next add must renew the token before the device
            // is saved.
            state.expireTokens(user, false);
        }

        dialog = tapCamera(grid, 0);
        ((EditText) dialog.findViewById(R.id.et_dialog_pwd)).setText("campwd");
        dialog.findViewById(R.id.bt_dialog_negative).performClick();
        waitForToast(str(R.string.addsuccess));
        synchronized (state) {
            // A recorded call to the refresh endpoint shows that the token was renewed during the
            // add.
            assertNotNull(state.lastCall("/xingUser/refresh_accessToken.action"));
        }
        assertEquals("campwd", device(serial + ",1").s("validationCode"));
    }

    @Test
    public void anEmptyAccountShowsNoCameraAndALostLoginAsksAgain() {
        // No serials given, so the account is empty and the screen shows textnocamare in place of
        // the grid.
        String account = setUp();
        ActivityController<AddYSCameraActivity> screen = openEzScreen();
        logInOnEzPage(screen, account);
        final View none = screen.get().findViewById(R.id.textnocamare);
        waitUntil("no camera", () -> none.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.get().findViewById(R.id.gridview).getVisibility());

        // The kept token no longer holds (the SDK's login has ended): the login page comes again.
        EZOpenSDK.getInstance().logout();
        // A new screen for the same room; with the SDK logged out, it must open the login page
        // again.
        Intent again = new Intent();
        again.putExtra("roomCode", room.s("roomCode"));
        start(AddYSCameraActivity.class, again);
        waitUntil("the login page", () -> {
            // getNextStartedActivity removes the intent it returns, so each poll looks at the next
            // recorded start until the login page appears.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && EZLoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }
}
