package com.zendavo.smarthome.infrared;

import android.view.View;
import android.widget.ListView;

import com.zendavo.smarthome.CloudTestBase;

import java.util.Map;

import cloudstandin.CloudState;
import cloudstandin.InfraredArea;
import cloudstandin.Item;

/** A home with a host and one device of this area, and the steps the area's tests share. */
abstract class InfraredTestBase extends CloudTestBase {

    static final String HOST = "HOST000001";
    static final String ADDRESS = "0A01";
    CloudState.User user;
    Item device;

    /** A signed-in account (operation type "1" full, "2" restricted) with one device of the type. */
    void home(String type, String operationType) {
        user = newUser("secret1");
        synchronized (state) {
            Item room = state.addRoom(user, state.addFloor(user, "一楼"), "客厅");
            state.addHost(user, HOST, "网关");
            device = state.addDevice(user, room, HOST, ADDRESS, type, "客厅设备", "");
            user.accountOperationType = operationType;
        }
        signInQuietly(user);
    }

    /** The device's remote in the stand-in with panels and named keys; keys in learned are learned. */
    Item remote(String[] panels, Map<String, String> names, String... learned) {
        synchronized (state) {
            Item remote = InfraredArea.remote(state.home(user), ADDRESS);
            for (String p : panels) {
                InfraredArea.panels(remote).add(p);
            }
            InfraredArea.keys(remote).putAll(names);
            for (String k : learned) {
                InfraredArea.learned(remote).add(k);
            }
            return remote;
        }
    }

    /** Lays the list out on screen so its rows are attached views, and returns row i. */
    static View row(ListView list, int i) {
        int w = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
        int h = View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY);
        list.measure(w, h);
        list.layout(0, 0, 1080, 30000);
        return list.getChildAt(i);
    }

    /** What the stand-in holds, read under its lock. */
    <T> T read(java.util.concurrent.Callable<T> what) {
        synchronized (state) {
            try {
                return what.call();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }
}
