package com.zendavo.smarthome.scenes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.zendavo.smarthome.CloudTestBase;
import com.zendavo.smarthome.R;
import com.zendavo.smarthome.activity.AddModelActivity;
import com.zendavo.smarthome.activity.HomeActivity;
import com.zendavo.smarthome.activity.ScenelistActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import cloudstandin.CloudState;
import cloudstandin.Item;

/** A home with a host, a room and three devices, and the steps the scene tests share. */
abstract class SceneTestBase extends CloudTestBase {

    static final String HOST = "HOST000001";
    CloudState.User user;
    Item room, light, curtain, tv;
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private ActivityController<HomeActivity> homeScreen;

    /** A new account whose home has one floor, one room, one host and three devices. */
    CloudState.User homeWithDevices() {
        user = newUser("pw1234");
        synchronized (state) {
            Item floor = state.addFloor(user, "一楼");
            room = state.addRoom(user, floor, "客厅");
            state.addHost(user, HOST, "网关");
            light = state.addDevice(user, room, HOST, "0101", "1", "吊灯", "普通灯泡");
            curtain = state.addDevice(user, room, HOST, "0102", "3001", "窗帘", "窗帘");
            tv = state.addDevice(user, room, HOST, "0103", "98", "电视", "电视");
        }
        return user;
    }

    CloudState.Home home() {
        synchronized (state) {
            return state.home(user);
        }
    }

    /** Whether the app has called this path of the stand-in. */
    boolean called(String path) {
        synchronized (state) {
            return state.lastCall(path) != null;
        }
    }

    /** Signs in and opens the home screen's scene tab. */
    HomeActivity openTab3() {
        signInQuietly(user);
        homeScreen = launch(HomeActivity.class, new Intent());
        HomeActivity home = homeScreen.get();
        home.findViewById(R.id.rl_tab3).performClick();
        idle();
        return home;
    }

    /** The home screen comes back to the front (the screen started from it has finished). */
    void backToHome() {
        homeScreen.pause().stop().restart().resume();
        idle();
    }

    static ListView sceneList(HomeActivity home) {
        return (ListView) home.findViewById(R.id.modellistview);
    }

    /** The row the list's own adapter builds for position i. */
    static View row(AdapterView<?> list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    static void waitForRows(final AdapterView<?> list, final int count) {
        waitUntil(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
    }

    /** Long-presses a scene row and taps one of the popup's rows (R.id.rl_bianji / rl_shanchu). */
    static void longPress(ListView list, int position, int popupRow) {
        View view = list.getChildAt(position - list.getFirstVisiblePosition());
        list.getOnItemLongClickListener().onItemLongClick(list, view != null ? view : row(list, position), position, position);
        idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(popupRow).performClick();
        idle();
    }

    /** Opens a scene for editing from the scene tab, as its long-press popup does. */
    AddModelActivity editScene(HomeActivity home, int position) {
        shadowOf(home).getNextStartedActivity(); // whatever the home screen started on its own
        ListView list = sceneList(home);
        waitUntil("the scene listed", () -> list.getAdapter() != null && list.getAdapter().getCount() > position + 1);
        longPress(list, position, R.id.rl_bianji);
        return start(AddModelActivity.class, waitForStart(home));
    }

    /** Swipes a row of a swipe-menu list to the left and taps the menu button with this title. */
    static void swipeMenu(ListView list, int position, String title) {
        idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 20;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x - 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x - 200, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x - 200, y, 0));
        idle();
        ArrayList<View> found = new ArrayList<>();
        list.getChildAt(position - list.getFirstVisiblePosition()).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle();
    }

    /** Picks a scene on ScenelistActivity, started for a result from the screen. */
    void pickScene(Activity screen, int position, int scenes, String expectedName) {
        screen.findViewById(R.id.rl_glqj).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        ScenelistActivity list = start(ScenelistActivity.class, pick.intent);
        GridView grid = (GridView) list.findViewById(R.id.gridview);
        waitForRows(grid, scenes);
        row(grid, position).performClick();
        shadowOf(screen).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals(expectedName, text(screen, R.id.tv_glqj));
    }

    /** Answers the latest alert dialog (DialogInterface.BUTTON_...) and returns its message. */
    static String answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence message = shadowOf(dialog).getMessage();
        dialog.getButton(button).performClick();
        idle();
        return String.valueOf(message);
    }

    /** Taps the form's commit and waits for the check's message. */
    static void commitExpecting(Activity screen, String message) {
        screen.findViewById(R.id.tv_commit).performClick();
        waitForDialog(message);
        idle();
    }

    /** Starts a screen whose controller the test keeps (to bring it back to the front later). */
    <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        idle();
        return c;
    }

    @After
    public void closeLaunched() {
        for (ActivityController<?> c : controllers) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
    }
}
