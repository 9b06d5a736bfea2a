/*
 * Robolectric tests that drive the device hub (EquipmentActivity) and every screen it leads to,
 * against the shared in-memory `state` of HomeTestBase. Each test builds a home with newHome() or
 * its own user and room, seeds devices or reported addresses, and starts a screen. It then checks
 * both the views and the items stored afterwards. Screens are chained by taking the next started
 * intent from the current activity's shadow and starting it explicitly. Results are handed back
 * with receiveResult followed by idle(). Direct reads and writes of `state` are made while holding
 * its lock.
 */
package com.zendavo.smarthome.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.activity.AddCameraActivity;
import com.zendavo.smarthome.activity.AddDeviceToHomeActivity;
import com.zendavo.smarthome.activity.AddDeviceToHomeActivity2;
import com.zendavo.smarthome.activity.AddDeviceToHomeActivity3;
import com.zendavo.smarthome.activity.AddRobotActivity;
import com.zendavo.smarthome.activity.AddWifiProductActivity;
import com.zendavo.smarthome.activity.DeviceItemActivity;
import com.zendavo.smarthome.activity.EquipmentActivity;
import com.zendavo.smarthome.activity.PerfectInformationActivity;
import com.zendavo.smarthome.activity.PerfectInformationActivity2;
import com.zendavo.smarthome.activity.PerfectInformationActivity3;
import com.zendavo.smarthome.activity.SetDeviceActivity;
import com.zendavo.smarthome.activity.SetUnClassificationDeviceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import cloudstandin.Item;

/** The device hub (unclassified list, classified tree); classify, edit, delete, add devices. */
public class HubTest extends HomeTestBase {

    /** Opens the classified tab and the room's branch. */
    private static void openTree(EquipmentActivity hub, String roomName) {
        // The room row is looked up only after the tab tap, so rowOf searches the tree rather than
        // the unclassified list.
        tap(hub, R.id.tv_asclassification);
        click(rowOf(hub, R.id.tv_room, roomName));
    }

    /** The room's add row in the tree (the only row without texts of its own). */
    private static View addRow(EquipmentActivity hub) {
        ListView lv = list(hub);
        // There is no count check: the search returns at the first row that has none of the three
        // text views, and otherwise keeps asking row() for the next position.
        for (int i = 0; ; i++) {
            View v = row(lv, i);
            if (v.findViewById(R.id.tv_name) == null && v.findViewById(R.id.tv_room) == null && v.findViewById(R.id.tv_title) == null) {
                return v;
            }
        }
    }

    /** Taps the unclassified row of the address: the screen it starts. */
    private static Intent classify(EquipmentActivity hub, String address) {
        int at = rowWith(hub, R.id.tv_address, address);
        // The position is passed both as position and as item id. The row view is fetched first,
        // so the click goes through the list's own item-click path.
        list(hub).performItemClick(row(list(hub), at), at, at);
        // Null if the tap started nothing; callers read the component class from the result.
        return shadowOf(hub).getNextStartedActivity();
    }

    /**
     * Clicks a view inside the application's most recent popup window, which is the menu the
     * preceding longPress opened on a tree row.
     */
    private static void popup(int id) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    @Test
    public void theHubListsReportedDevicesAndTheRoomTree() throws Exception {
        newHome();
        device(room, "A1", "1", "台灯");
        device(room, "V1", "1000", "进水阀").with("icon", "电磁阀");
        // Reported type "4" is what makes the unclassified row carry the tiaoguangdeng1 name
        // checked below.
        report("U1", "4");
        EquipmentActivity hub = start(EquipmentActivity.class, hubIntent());
        assertEquals(str(R.string.tiaoguangdeng1), text(rowOf(hub, R.id.tv_address, "U1"), R.id.tv_name));
        // Only the reported address is unclassified; the two devices already placed in the room
        // are not counted.
        assertEquals(1, list(hub).getAdapter().getCount());
        openTree(hub, "客厅");
        // rowWith is used only for its lookup here: the floor title and the device row must both
        // exist in the opened branch.
        rowWith(hub, R.id.tv_title, "一楼");
        rowWith(hub, R.id.tv_name, "台灯");
        assertNotNull(addRow(hub));
        // The same tree in the scene editor's device picker (DeviceItemActivity).
        DeviceItemActivity picker = start(DeviceItemActivity.class, new Intent().putExtra("modelId", "m1"));
        // The stored icon value "电磁阀" must come out as the icon_diancifa mipmap in the picker's
        // row.
        assertEquals(R.mipmap.icon_diancifa, iconOf((ImageView) rowOf(picker, R.id.tv_name, "进水阀").findViewById(R.id.iv_icon)));
    }

    @Test
    public void classifyAReportedDeviceWithTheChecks() throws Exception {
        newHome();
        report("U7", "77");
        EquipmentActivity hub = start(EquipmentActivity.class, hubIntent());
        Intent next = classify(hub, "U7");
        assertEquals(AddDeviceToHomeActivity.class.getName(), next.getComponent().getClassName());
        AddDeviceToHomeActivity screen = start(AddDeviceToHomeActivity.class, next);
        // Commit is tried with each field still missing in turn. The dialogs come in a fixed
        // order: name, then room, then icon.
        tap(screen, R.id.tv_commit);
        confirm(str(R.string.setdevicename));
        type(screen, R.id.et_name, "走廊灯");
        tap(screen, R.id.tv_commit);
        confirm(str(R.string.sethome));
        pick(screen, R.id.rl_ssfj);
        assertEquals("客厅", text(screen, R.id.tv_ssfj));
        tap(screen, R.id.tv_commit);
        confirm(str(R.string.setimage));
        // No save request has been sent while any check still fails.
        assertNull(state.lastCall("/xingUser/setDeviceInfo.action"));
        tap(screen, R.id.rl_sbtb);
        pickIcon(screen, "插座");
        tap(screen, R.id.tv_commit);
        confirm(str(R.string.addsuccess));
        assertTrue(screen.isFinishing());
        Item u7 = stored("U7");
        assertEquals(room.s("roomCode"), u7.s("roomCode"));
        assertEquals("走廊灯", u7.s("nickName"));
        assertEquals("插座", u7.s("icon"));
    }

    @Test
    public void aCentralAcUnitIsClassifiedOnItsHostEvenAfterTheTokenExpired() throws Exception {
        newHome();
        // Reported type "701" routes the classify tap to AddDeviceToHomeActivity3 rather than the
        // plain screen.
        report("3", "701");
        Intent next = classify(start(EquipmentActivity.class, hubIntent()), "3");
        assertEquals(AddDeviceToHomeActivity3.class.getName(), next.getComponent().getClassName());
        AddDeviceToHomeActivity3 screen = start(AddDeviceToHomeActivity3.class, next);
        type(screen, R.id.et_name, "客厅空调");
        pick(screen, R.id.rl_ssfj);
        pick(screen, R.id.rl_zjdz);
        assertEquals(HOST, text(screen, R.id.tv_zjdz));
        synchronized (state) {
            // Tokens are expired after the form is filled, so only the commit request meets the
            // expired token.
            state.expireTokens(user, false);
        }
        tap(screen, R.id.tv_commit);
        waitUntil("screen closed", screen::isFinishing);
        assertEquals(room.s("roomCode"), stored("3").s("roomCode"));
        // The stored deviceNum equals the reported address "3".
        assertEquals("3", stored("3").s("deviceNum"));
        assertEquals("中央空调", stored("3").s("icon"));
        // The refresh endpoint was hit, and the device is still stored, so the commit went through
        // after the refresh.
        assertNotNull(state.lastCall("/xingUser/refresh_accessToken.action"));
    }

    @Test
    public void deleteAnUnclassifiedDevice() throws Exception {
        newHome();
        report("U1", "1");
        EquipmentActivity hub = start(EquipmentActivity.class, hubIntent());
        int at = rowWith(hub, R.id.tv_address, "U1");
        // The long-click listener is called directly with the row view and its position, standing
        // in for a real long press.
        list(hub).getOnItemLongClickListener().onItemLongClick(list(hub), row(list(hub), at), at, at);
        ShadowActivity.IntentForResult started = shadowOf(hub).getNextStartedActivityForResult();
        SetUnClassificationDeviceActivity sheet = start(SetUnClassificationDeviceActivity.class, started.intent);
        sheet.findViewById(R.id.rl_shanchu).performClick();
        // The sheet's result code and intent are fed back to the hub by hand; idle() then lets the
        // hub act on them and raise the confirm dialog.
        shadowOf(hub).receiveResult(started.intent, shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
        idle();
        confirm(str(R.string.querydel));
        waitForDialog(str(R.string.delsucess));
        assertNull(stored("U1"));
        // Polled, because the list shrinks only after the delete reply arrives.
        waitUntil("list empty", () -> list(hub).getAdapter().getCount() == 0);
    }

    @Test
    public void editAndDeleteAClassifiedDevice() {
        newHome();
        device(room, "A1", "1", "台灯").with("icon", "双向灯");
        // A controller is kept instead of start() so the hub can later be paused, resumed and
        // destroyed.
        ActivityController<EquipmentActivity> c = Robolectric.buildActivity(EquipmentActivity.class, hubIntent()).setup();
        EquipmentActivity hub = c.get();
        openTree(hub, "客厅");
        longPress(rowOf(hub, R.id.tv_name, "台灯"));
        popup(R.id.rl_bianji);
        Intent next = next(hub, AddDeviceToHomeActivity2.class);
        assertEquals("A1", next.getStringExtra("address"));
        AddDeviceToHomeActivity2 edit = start(AddDeviceToHomeActivity2.class, next);
        assertEquals("台灯", text(edit, R.id.et_name));
        // Clearing the prefilled name makes the first commit fail with the setdevicename dialog.
        type(edit, R.id.et_name, "");
        tap(edit, R.id.tv_commit);
        confirm(str(R.string.setdevicename));
        type(edit, R.id.et_name, "阅读灯");
        tap(edit, R.id.tv_commit);
        confirm(str(R.string.addsuccess));
        assertEquals("阅读灯", stored("A1").s("nickName"));

        // The renamed row is looked up only after a pause and resume of the hub.
        c.pause().resume();
        longPress(rowOf(hub, R.id.tv_name, "阅读灯"));
        popup(R.id.rl_shanchu);
        // Accepts the delete confirmation with its positive button.
        press(DialogInterface.BUTTON_POSITIVE);
        waitForDialog(str(R.string.delsucess));
        assertNull(stored("A1"));
        // The "UPDATE" broadcast reloads the tree.
        waitUntil("tree reloaded", () -> {
            for (int i = 0; i < list(hub).getAdapter().getCount(); i++) {
                if (row(list(hub), i).findViewById(R.id.tv_name) != null) {
                    return false;
                }
            }
            return true;
        });
        // Tears the controller's activity down, since this test built it itself.
        c.pause().stop().destroy();
    }

    private PerfectInformationActivity openAdd() {
        EquipmentActivity hub = start(EquipmentActivity.class, hubIntent());
        openTree(hub, "客厅");
        addRow(hub).performClick();
        Intent next = next(hub, PerfectInformationActivity.class);
        // The add row must pass the opened room's code on to the add screen.
        assertEquals(room.s("roomCode"), next.getStringExtra("roomCode"));
        return start(PerfectInformationActivity.class, next);
    }

    /** Taps the row (again while the hosts are not in) and starts the screen it opens. */
    private <T extends Activity> T open(Activity from, int id, Class<T> type) {
        // A one-slot array carries the intent out of the lambda, which may only capture
        // effectively final locals.
        Intent[] next = new Intent[1];
        waitUntil("a screen from " + id, () -> {
            tap(from, id);
            // The tap is repeated on each poll until some screen starts.
            return (next[0] = shadowOf(from).getNextStartedActivity()) != null;
        });
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        assertEquals(room.s("roomCode"), next[0].getStringExtra("roomCode"));
        return start(type, next[0]);
    }

    private List<Item> inRoom() {
        synchronized (state) {
            // Filters the current home's devices by the test room's roomCode while holding the
            // lock.
            return Item.where(state.home(user).devices, "roomCode", room.s("roomCode"));
        }
    }

    @Test
    public void addALockOnTheChosenHost() {
        newHome();
        PerfectInformationActivity screen = openAdd();
        // Picking the lock entry adds the device without opening a further screen; the test only
        // waits for the stored item.
        pick(screen, R.id.rl_mensuo);
        waitUntil("lock added", () -> inRoom().size() == 1);
        Item lock = inRoom().get(0);
        assertEquals("999", lock.s("deviceType"));
        assertEquals(HOST, lock.s("deviceCode"));
        assertEquals("锁", lock.s("nickName"));
        waitUntil("screen closed", screen::isFinishing);
    }

    @Test
    public void addAnRfDeviceWithTheTypeAndIconPickers() {
        newHome();
        PerfectInformationActivity2 screen = open(openAdd(), R.id.rl_shepin, PerfectInformationActivity2.class);
        // With only HOST in the home, the host row is hidden, so no host has to be picked.
        waitUntil("single host row hidden", () -> screen.findViewById(R.id.rl_zjdz).getVisibility() == View.GONE);
        tap(screen, R.id.tv_commit);
        confirm(str(R.string.settype));
        tap(screen, R.id.rl_sblx);
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        SetDeviceActivity types = start(SetDeviceActivity.class, started.intent);
        tap(types, R.id.rl_type);
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menulist);
        // Chooses the second entry (index 1) of the type menu in the popup window.
        menu.performItemClick(row(menu, 1), 1, 1);
        tap(types, R.id.tv_commit);
        // Hands the type screen's result back to the form; idle() applies it before the next
        // commit.
        shadowOf(screen).receiveResult(started.intent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        idle();
        tap(screen, R.id.tv_commit);
        confirm(str(R.string.setaddressname));
        type(screen, R.id.et_name, "射频灯");
        tap(screen, R.id.tv_commit);
        confirm(str(R.string.setaddressimage));
        tap(screen, R.id.rl_sbtb);
        pickIcon(screen, "调光灯泡");
        tap(screen, R.id.tv_commit);
        waitUntil("device added", () -> inRoom().size() == 1);
        Item rf = inRoom().get(0);
        // Dimmer (2000), default code 2262 (100), 315HZ (10) and 3.3M (4).
        assertEquals("2114", rf.s("deviceType"));
        assertEquals("射频灯", rf.s("nickName"));
        assertEquals("调光灯泡", rf.s("icon"));
        assertEquals(HOST, rf.s("deviceCode"));
    }

    @Test
    public void addAZigbeeDeviceOnOneOfTwoHosts() {
        newHome();
        // A second host makes the host row necessary; without a pick, commit stops at the
        // inputhost dialog.
        synchronized (state) {
            state.addHost(user, "HOST000002", "二号网关");
        }
        PerfectInformationActivity3 zigbee = open(openAdd(), R.id.rl_zigbee, PerfectInformationActivity3.class);
        pick(zigbee, R.id.rl_sblx);
        assertEquals(str(R.string.tiaosedeng), text(zigbee, R.id.tv_leixin));
        type(zigbee, R.id.et_name, "彩灯");
        tap(zigbee, R.id.rl_sbtb);
        pickIcon(zigbee, "普通灯泡");
        tap(zigbee, R.id.tv_commit);
        confirm(str(R.string.setaddress));
        type(zigbee, R.id.et_address, "00AB");
        tap(zigbee, R.id.tv_commit);
        confirm(str(R.string.inputhost));
        assertNull(state.lastCall("/xingUser/setDeviceInfo.action"));
        // The host picked here is HOST, as the stored deviceCode below shows.
        pick(zigbee, R.id.rl_zjdz);
        tap(zigbee, R.id.tv_commit);
        waitUntil("device added", () -> inRoom().size() == 1);
        assertEquals("7", inRoom().get(0).s("deviceType"));
        assertEquals("00AB", inRoom().get(0).s("deviceAddress"));
        assertEquals(HOST, inRoom().get(0).s("deviceCode"));
        waitUntil("screen closed", zigbee::isFinishing);
    }

    @Test
    public void withoutAHostOnlyWifiProductsMayBeAdded() throws Exception {
        // A fresh user with a floor and room but no host at all.
        user = newUser("secret1");
        synchronized (state) {
            room = state.addRoom(user, floor = state.addFloor(user, "一楼"), "客厅");
        }
        PerfectInformationActivity screen = openAdd();
        // The add screen asks for the hosts. The short sleep and idle() let the empty reply reach
        // the screen before the options are tried.
        waitUntil("hosts asked", () -> state.lastCall("/xingUser/getallhost.action") != null);
        Thread.sleep(200);
        idle();
        // All four host-bound options answer with the addhost dialog instead of opening a screen.
        for (int id : new int[]{R.id.rl_shepin, R.id.rl_zigbee, R.id.rl_mensuo, R.id.rl_camera}) {
            tap(screen, id);
            confirm(str(R.string.addhost));
        }
        assertNull(shadowOf(screen).getNextStartedActivity());
        AddWifiProductActivity products = open(screen, R.id.rl_wifi, AddWifiProductActivity.class);
        tap(products, R.id.rl_addwifiproduct);
        next(products, AddRobotActivity.class);

        synchronized (state) {
            state.addHost(user, HOST, "网关");
        }
        // A fresh add screen, started from the same intent, sees the host added above, and the
        // camera option now opens AddCameraActivity.
        open(start(PerfectInformationActivity.class, screen.getIntent()), R.id.rl_camera, AddCameraActivity.class);
    }
}
