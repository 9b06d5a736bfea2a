package com.zendavo.smarthome.security;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zendavo.smarthome.CloudTestBase;
import com.zendavo.smarthome.activity.SettingActivity;
import com.zendavo.smarthome.view.WheelView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import cloudstandin.CloudState;
import cloudstandin.Item;
import cloudstandin.SecurityArea;

/** Steps the security tests share: a signed-in user with a host, hardware reports, gestures. */
abstract class SecurityTestBase extends CloudTestBase {

    static final String HOST = "A1B2C3D4E5F6";

    CloudState.User user;

    /** A signed-in main account whose home has one online host. */
    void signedInWithHost() {
        user = newUser("pw123456");
        signInQuietly(user);
        synchronized (state) {
            state.addHost(user, HOST, "客厅主机");
        }
    }

    /** A learnt, armed 433 security sensor on the host. */
    Item sensor(String address, String name) {
        synchronized (state) {
            return SecurityArea.newSensor(state.home(user), HOST, address, "603", name, "1");
        }
    }

    /** The fields of the last call to a path as text ("{name=value, ...}"), or "" when none came. */
    String sent(String path) {
        synchronized (state) {
            Item call = state.lastCall(path);
            return call == null ? "" : call.s("fields");
        }
    }

    /** What the hardware does: a GET of a stand-in control call; returns the reply body. */
    String control(String pathAndQuery) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + pathAndQuery).openConnection();
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    /** Opens a Settings row and starts the screen it starts. */
    <T extends Activity> T fromSettings(int rowId, Class<T> type) {
        SettingActivity settings = start(SettingActivity.class, null);
        settings.findViewById(rowId).performClick();
        Intent next = waitForStart(settings);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    /** Waits until a screen holds n hosts (the private list its host picker and checks use). */
    static void waitForHosts(final Activity screen, final String field, final int n) {
        waitUntil(n + " hosts loaded", () -> {
            java.lang.reflect.Field f = screen.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return ((java.util.List<?>) f.get(screen)).size() == n;
        });
    }

    /** Waits until a list shows the number of rows. */
    static void waitForRows(final ListView list, final int rows) {
        waitUntil(rows + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == rows
                && list.getChildCount() == rows);
    }

    /** Swipes a row to the left and taps the item of its menu with the title. */
    static void swipeMenu(ListView list, int position, String title) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        touch(list, t, MotionEvent.ACTION_DOWN, x, y);
        touch(list, t + 10, MotionEvent.ACTION_MOVE, x - 60, y);
        touch(list, t + 20, MotionEvent.ACTION_MOVE, x - 200, y);
        touch(list, t + 30, MotionEvent.ACTION_UP, x - 200, y);
        idle();
        View item = find(list.getChildAt(position - list.getFirstVisiblePosition()), title);
        item.performClick();
        idle();
    }

    static void touch(View v, long time, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(time, time, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The shown view whose text is the given text, or null. */
    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Turns a wheel to an item (counted without its blank rows) and lets go, as a finger would. */
    static void turnWheel(WheelView wheel, int index) {
        idle();
        int itemHeight = ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getHeight();
        wheel.scrollTo(0, index * itemHeight);
        touch(wheel, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }
}
