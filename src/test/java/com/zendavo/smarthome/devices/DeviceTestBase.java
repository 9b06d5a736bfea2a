package com.zendavo.smarthome.devices;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.zendavo.smarthome.CloudTestBase;
import com.zendavo.smarthome.R;
import com.zendavo.smarthome.activity.LockActivity;

import java.util.Map;

import cloudstandin.CloudState;
import cloudstandin.DeviceArea;
import cloudstandin.Item;

/** A signed-in home with a room and an online host, and the steps the device tests share. */
abstract class DeviceTestBase extends CloudTestBase {

    static final String HOST = "HOST000009";
    static final String REFRESH = "/xingUser/refresh_accessToken.action";

    CloudState.User user;
    Item room, host, lock;

    /** A new signed-in account whose home has one room and one online host. */
    void home() {
        user = newUser("pw1234");
        synchronized (state) {
            room = state.addRoom(user, state.addFloor(user, "一楼"), "客厅");
            host = state.addHost(user, HOST, "网关");
        }
        signInQuietly(user);
    }

    Item device(String address, String type, String name) {
        synchronized (state) {
            return state.addDevice(user, room, HOST, address, type, name, "");
        }
    }

    /** A home with the lock 前门 (type 5) and these fingerprint members. */
    void lockHome(String... members) {
        home();
        lock = device("0501", "5", "前门");
        synchronized (state) {
            DeviceArea.lock(state.home(user), "0501");
            for (String name : members) {
                DeviceArea.addMember(state, state.home(user), lock, name);
            }
        }
    }

    /** The lock's screen as TabFragment1 opens it, once its state has shown. */
    LockActivity openLock() {
        Intent intent = new Intent();
        intent.putExtra("lockAddress", "0501");
        intent.putExtra("name", "前门");
        final LockActivity a = start(LockActivity.class, intent);
        waitUntil("the lock's state", () -> !"".equals(text(a, R.id.tv_electric)));
        return a;
    }

    void set(Item record, String name, Object value) {
        synchronized (state) {
            record.put(name, value);
        }
    }

    /** Ends the account's access token (the app must refresh it). */
    void expireToken() {
        synchronized (state) {
            state.expireTokens(user, false);
        }
    }

    @SuppressWarnings("unchecked")
    String lastField(String path, String field) {
        synchronized (state) {
            Item call = state.lastCall(path);
            return call == null ? null : ((Map<String, String>) call.get("fields")).get(field);
        }
    }

    /** Taps a view; butterknife takes a click only once the main thread has run since the last. */
    static void tap(Activity a, int id) {
        idle();
        a.findViewById(id).performClick();
    }

    static int picture(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

}
