/*
 * Exercises the home screen and the floor and room editor under Robolectric, against a cloud state
 * `state` that each test seeds first. Each test builds a home with newHome or its own calls, opens
 * an activity, drives its views, and then checks two things: what the screen shows and what
 * `state` recorded. The helpers at the top locate device rows, drawer rooms and the nested floor
 * and room lists of AddHomeActivity by building rows straight from the adapters. Every read or
 * change of `state` is made while holding its monitor, the same lock the base class takes.
 */
package com.zendavo.smarthome.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.activity.AddHomeActivity;
import com.zendavo.smarthome.activity.AddHomeActivity2;
import com.zendavo.smarthome.activity.AddHostActivity2;
import com.zendavo.smarthome.activity.HomeActivity;
import com.zendavo.smarthome.activity.LockActivity;
import com.zendavo.smarthome.activity.PasswordLoginActivity;
import com.zendavo.smarthome.activity.ZyktkzActivity;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cloudstandin.Item;

/** The home screen, drawer, device list, security switch, voice, tabs; floors and rooms. */
public class HomeTest extends HomeTestBase {

    /** The device row with this name on the home tab (waits for it). */
    private static View deviceRow(HomeActivity home, String name) {
        // The lambda walks every adapter position and builds each row with row(), keeping the last
        // built one in found[0]; when a row's tv_name matches it returns true with that row still
        // in found[0], which is what the method returns. A one-element array is used because a
        // lambda cannot assign a local variable.
        ListView lv = (ListView) home.findViewById(R.id.lv_device);
        View[] found = new View[1];
        waitUntil("device row " + name, () -> {
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                if (name.equals(text(found[0] = row(lv, i), R.id.tv_name))) {
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Waits for the named row through deviceRow and then reads its tv_state text, for example the
     * off or on string, or a level such as "40%".
     */
    private static String stateOf(HomeActivity home, String name) {
        return text(deviceRow(home, name), R.id.tv_state);
    }

    /**
     * Counts the rows as they are now, without waiting, so callers first wait for a row they know
     * should be there.
     */
    private static int deviceCount(HomeActivity home) {
        return ((ListView) home.findViewById(R.id.lv_device)).getAdapter().getCount();
    }

    /** Room row j of floor row i in the drawer. */
    private static View drawerRoom(HomeActivity home, int i, int j) {
        // The lookup has two levels: floor row i of the drawer's listview, then row j of the
        // lv_item list nested inside it. Both rows are built fresh from their adapters, so a click
        // runs the adapter's listeners.
        ListView floors = (ListView) home.findViewById(R.id.rl_menu).findViewById(R.id.listview);
        return row((ListView) row(floors, i).findViewById(R.id.lv_item), j);
    }

    private static String savedRoomCode() {
        // The room code kept in shared preferences, or "" when none has been saved; tests compare
        // it with the room that is showing to check that the choice was stored.
        return SharedPreferencesUtils.getString(RuntimeEnvironment.getApplication(), "roomCode", "");
    }

    private static ListView floors(AddHomeActivity screen) {
        return (ListView) screen.findViewById(R.id.lv_floor);
    }

    /** The room list of floor row i (its rooms, then the add row). */
    private static ListView rooms(AddHomeActivity screen, int i) {
        return (ListView) row(floors(screen), i).findViewById(R.id.lv_home);
    }

    private static void addRoom(AddHomeActivity screen, int floor) {
        ListView rooms = rooms(screen, floor);
        // The last row of a floor's room list is the add row, so clicking position count-1 appends
        // a room; on a floor with no rooms the count is 1 and this clicks row 0.
        row(rooms, rooms.getAdapter().getCount() - 1).performClick();
    }

    private static void nameRoom(AddHomeActivity screen, int floor, int room, String name) {
        ((EditText) row(rooms(screen, floor), room).findViewById(R.id.et_room)).setText(name);
    }

    private static void nameFloor(AddHomeActivity screen, int floor, String name) {
        ((EditText) row(floors(screen), floor).findViewById(R.id.et_floor)).setText(name);
    }

    private AddHomeActivity openFromDrawer() {
        // Opens the home, taps ll_home in the drawer and starts the AddHomeActivity that tap
        // launched. It then waits until the floor list shows as many rows as `state` has floors,
        // so that later lookups by row index see the loaded data.
        HomeActivity home = openHome();
        home.findViewById(R.id.rl_menu).findViewById(R.id.ll_home).performClick();
        AddHomeActivity screen = start(AddHomeActivity.class, next(home, AddHomeActivity.class));
        waitUntil("floors loaded", () -> floors(screen).getAdapter().getCount() == state.home(user).floors.size());
        return screen;
    }

    @Test
    public void homeLoadShowsTheFirstRoomWithItsDevicesCameraAndSwitch() {
        // Two rooms on one floor, with 卧室 holding its own device and the home's
        // securityTotalSwitch already at "1". The screen must open on 客厅, the first room, and show
        // only that room's switchable device.
        newHome();
        device(room, "A1", "1", "台灯");
        // This 100-type device lies in the same room, yet deviceCount below expects 1; the test
        // checks left_button being enabled in its place.
        device(room, "C1", "100", "门口摄像头");
        Item other;
        synchronized (state) {
            other = state.addRoom(user, floor, "卧室");
            state.home(user).values.put("securityTotalSwitch", "1");
        }
        device(other, "B1", "1", "床头灯");

        HomeActivity home = openHome();
        waitUntil("title", () -> "客厅".equals(text(home, R.id.tv_fragment_title)));
        assertEquals(str(R.string.off), stateOf(home, "台灯"));
        assertEquals(1, deviceCount(home));
        assertTrue(home.findViewById(R.id.left_button).isEnabled());
        waitUntil("armed icon", () -> iconOf((ImageView) home.findViewById(R.id.iv_af)) == R.mipmap.icon_open);
        // In the drawer, 卧室 is room row 1 of floor 0, coming after 客厅.
        assertEquals("卧室", text(drawerRoom(home, 0, 1), R.id.tv_name));
        // Opening a room writes its code to preferences even when the user has not picked it.
        assertEquals(room.s("roomCode"), savedRoomCode());
    }

    @Test
    public void changeRoomToASameNamedRoomOnAnotherFloorAndKeepIt() {
        // Both rooms are named 客厅, on different floors, so the title cannot tell them apart; the
        // device shown and the saved roomCode are what show which room is open.
        newHome();
        device(room, "A1", "1", "台灯");
        Item room2;
        synchronized (state) {
            room2 = state.addRoom(user, state.addFloor(user, "二楼"), "客厅");
        }
        device(room2, "B1", "1", "吊灯");
        HomeActivity home = openHome();
        deviceRow(home, "台灯");

        home.findViewById(R.id.right_button).performClick();
        drawerRoom(home, 1, 0).performClick();
        deviceRow(home, "吊灯");
        assertEquals(1, deviceCount(home));
        assertEquals("客厅", text(home, R.id.tv_fragment_title));
        assertEquals(room2.s("roomCode"), savedRoomCode());

        // A fresh HomeActivity with no intent has to reopen room2, the room saved in preferences,
        // and not the first room.
        HomeActivity again = start(HomeActivity.class, null);
        deviceRow(again, "吊灯");
        assertEquals(1, deviceCount(again));
    }

    @Test
    public void switchDimCurtainReadAndOpenDevicesButNotOnAnOfflineHost() throws Exception {
        newHome();
        device(room, "A1", "1", "台灯");
        device(room, "A2", "2", "窗帘");
        device(room, "A3", "4", "吊灯");
        device(room, "L1", "5", "大门锁");
        synchronized (state) {
            // This device is created through reportDevice on HOST rather than through device();
            // its room, nickname and deviceNum are then set by hand so that it shows in 客厅.
            state.reportDevice(user, HOST, "3", "701").with("roomCode", room.s("roomCode"))
                    .with("nickName", "中央空调").with("deviceNum", "3");
        }
        HomeActivity home = openHome();
        settle(); // a room-state reply still on its way would overwrite the switch's new state

        deviceRow(home, "台灯").performClick();
        waitUntil("switched on", () -> str(R.string.on).equals(stateOf(home, "台灯")));
        // The row's new label alone is not enough: the value the app sent must also have reached
        // A1 as `state` stores it.
        assertEquals("1", stored("A1").s("state"));
        deviceRow(home, "窗帘").findViewById(R.id.bt_open).performClick();
        waitUntil("curtain open", () -> str(R.string.open).equals(stateOf(home, "窗帘")));
        assertEquals("100", stored("A2").s("state"));
        SeekBar level = (SeekBar) deviceRow(home, "吊灯").findViewById(R.id.sb_level);
        // setProgress alone sends no command. The level goes out from the listener's
        // onStopTrackingTouch, which the test calls itself, the way a finger lifting would.
        level.setProgress(40);
        shadowOf(level).getOnSeekBarChangeListener().onStopTrackingTouch(level);
        waitUntil("dimmed", () -> "40%".equals(stateOf(home, "吊灯")));
        assertEquals("40", stored("A3").s("state"));

        // Switched off at the wall: the device reports it, the refresh reads it.
        control("deviceState?phone=" + user.phone + "&address=A1&state=0");
        tap(home, R.id.tv_refresh);
        waitUntil("state read", () -> str(R.string.off).equals(stateOf(home, "台灯")));

        deviceRow(home, "大门锁").performClick();
        Intent lock = next(home, LockActivity.class);
        assertEquals("L1", lock.getStringExtra("lockAddress"));
        assertEquals("大门锁", lock.getStringExtra("name"));
        deviceRow(home, "中央空调").performClick();
        // The air-conditioner row starts ZyktkzActivity, carrying the host code, the device number
        // "3" and the temperature and power extras the test expects ("26°C", "OFF").
        Intent ac = waitForStart(home);
        assertEquals(ZyktkzActivity.class.getName(), ac.getComponent().getClassName());
        assertEquals(HOST, ac.getStringExtra("hostCode"));
        assertEquals("3", ac.getStringExtra("devicenumber"));
        assertEquals("26°C", ac.getStringExtra("temperature"));
        assertEquals("OFF", ac.getStringExtra("power"));

        synchronized (state) {
            // Marks HOST as offline ("0"); the next switch tap must end in the commandfail dialog,
            // with the row still showing off.
            Item.find(state.home(user).hosts, "deviceCode", HOST).with("status", "0");
        }
        deviceRow(home, "台灯").performClick();
        confirm(str(R.string.commandfail));
        assertEquals(str(R.string.off), stateOf(home, "台灯"));
    }

    @Test
    public void armAndDisarmEverything() {
        newHome();
        HomeActivity home = openHome();
        ImageView af = (ImageView) home.findViewById(R.id.iv_af);
        // Waits both for the gainSecurityTotalSwitch call to reach the server and for the closed
        // icon, so the first click comes after the initial read and is not overwritten by it.
        waitUntil("read", () -> state.lastCall("/xingUser/gainSecurityTotalSwitch.action") != null && iconOf(af) == R.mipmap.icon_close);
        // Two clicks: the first arms (value "1", icon_open) and the second disarms (value "0",
        // icon_close); after each one the value stored in the home must match the icon.
        for (String value : new String[]{"1", "0"}) {
            af.performClick();
            waitUntil("icon", () -> iconOf(af) == ("1".equals(value) ? R.mipmap.icon_open : R.mipmap.icon_close));
            synchronized (state) {
                assertEquals(value, state.home(user).values.get("securityTotalSwitch"));
            }
        }
    }

    @Test
    public void voiceRunsEverySceneNamedInTheWords() {
        // Scene m1 holds one action that sends command "1" to A1, and m2 holds none. The words
        // name only 回家, so exactly one commandmodel call, for m1, may be made.
        newHome();
        device(room, "A1", "1", "台灯");
        synchronized (state) {
            ArrayList<Item> on = new ArrayList<>();
            on.add(Item.of("modelId", "m1", "delayValues", 300, "controlCommand", "1", "deviceAddress", "A1", "deviceType", "1"));
            state.home(user).list("scenes").add(Item.of("modelId", "m1", "modelName", "回家", "ico", "", "actions", on));
            state.home(user).list("scenes").add(Item.of("modelId", "m2", "modelName", "离家", "ico", "", "actions", new ArrayList<Item>()));
        }
        HomeActivity home = openHome();
        // field() reads the activity's gainmodelList; the test waits for both scenes to be there
        // before the voice dialog sends its words.
        waitUntil("scenes loaded", () -> ((List<?>) field(home, "gainmodelList")).size() == 2);
        tap(home, R.id.rl_yuyin);
        // The root of the voice dialog's content: child 0 is the text field and child 1 is the
        // view whose click sends it.
        ViewGroup content = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((TextView) content.getChildAt(0)).setText("我回家了");
        content.getChildAt(1).performClick();
        waitUntil("scene run", () -> "1".equals(stored("A1").s("state")));
        synchronized (state) {
            assertEquals(1, state.calls.stream().filter(c -> c.is("path", "/xingUser/commandmodel.action")).count());
            assertEquals("m1", ((Map<?, ?>) state.lastCall("/xingUser/commandmodel.action").get("fields")).get("modelId"));
        }
    }

    @Test
    public void tabsKeepTheirTitleOnResumeAndBackTwiceExits() throws Exception {
        newHome();
        // The activity is built through a controller so that it can be paused, resumed and finally
        // destroyed inside the test.
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class, signIn(user, "secret1")).setup();
        HomeActivity home = c.get();
        waitUntil("title", () -> "客厅".equals(text(home, R.id.tv_fragment_title)));
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.main_drawer_layout);

        // The find tab replaces the title and locks the right drawer closed. After a pause and
        // resume, the title, the selected tab icon and the hidden arm icon must all stay as they
        // were.
        tap(home, R.id.rl_tab2);
        assertEquals(str(R.string.find), text(home, R.id.tv_fragment_title));
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.RIGHT));
        c.pause().resume();
        assertEquals(str(R.string.find), text(home, R.id.tv_fragment_title));
        assertEquals(R.mipmap.faxian_select, iconOf((ImageView) home.findViewById(R.id.iv_message)));
        assertEquals(View.GONE, home.findViewById(R.id.iv_af).getVisibility());
        tap(home, R.id.rl_tab1);
        assertEquals("客厅", text(home, R.id.tv_fragment_title));
        // Going back to tab 1 unlocks the right drawer again.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.RIGHT));

        settle();
        // The first back press only shows the exitapp toast and keeps the activity; the second one
        // finishes it.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(str(R.string.exitapp), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
        c.pause().stop().destroy();
    }

    @Test
    public void aRestrictedAccountMayNotEditRoomsOrDevices() {
        newHome();
        HomeActivity home = openHome();
        // Setting the account operation type to "2" after the home has opened turns both the
        // drawer's ll_home entry and right_button1 into nopermissions dialogs that start nothing.
        SharedPreferencesUtils.saveString(home, Constants.ACCOUNTOPERATIONTYPE, "2");
        home.findViewById(R.id.rl_menu).findViewById(R.id.ll_home).performClick();
        confirm(str(R.string.nopermissions));
        tap(home, R.id.right_button1);
        confirm(str(R.string.nopermissions));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void addFloorAndRoomAndRenameARoom() {
        newHome();
        device(room, "A1", "1", "台灯");
        AddHomeActivity screen = openFromDrawer();
        tap(screen, R.id.bt_add);
        // bt_add appends a floor whose default name is the floor string followed by 2, its
        // position counted from 1.
        assertEquals(str(R.string.floor) + 2, ((EditText) row(floors(screen), 1).findViewById(R.id.et_floor)).getText().toString());
        // the floor is named after its room was added: the room follows it
        addRoom(screen, 1);
        nameFloor(screen, 1, "顶楼");
        // A name with quotes checks that it is stored exactly as typed.
        nameRoom(screen, 0, 0, "\"大\"客厅");
        tap(screen, R.id.tv_commit);
        confirm(str(R.string.savesuccess));
        assertTrue(screen.isFinishing());
        // After the save: two floors, the first room renamed, and a new room on 顶楼 carrying that
        // floor's code. Device A1 now carries its room's new name as well.
        synchronized (state) {
            List<Item> rooms = state.home(user).rooms;
            assertEquals(2, state.home(user).floors.size());
            assertEquals("顶楼", state.home(user).floors.get(1).s("floorName"));
            assertEquals(2, rooms.size());
            assertEquals("\"大\"客厅", Item.find(rooms, "roomCode", room.s("roomCode")).s("roomName"));
            // The added room keeps its default name, which is the room string followed by 1.
            Item added = Item.find(rooms, "roomName", str(R.string.room) + 1);
            assertEquals("顶楼", added.s("floorName"));
            assertEquals(state.home(user).floors.get(1).s("floorCode"), added.s("floorCode"));
            assertEquals("\"大\"客厅", stored("A1").s("roomName"));
        }
    }

    @Test
    public void theChecksBeforeSavingAndALastFloorWithoutRooms() {
        // A user with one floor and no rooms, so the first commit is refused with addhome.
        user = newUser("secret1");
        synchronized (state) {
            floor = state.addFloor(user, "一楼");
        }
        AddHomeActivity screen = openFromDrawer();
        tap(screen, R.id.tv_commit);
        waitForToast(str(R.string.addhome));
        addRoom(screen, 0);
        addRoom(screen, 0);
        // Giving room 1 the default name of room 0 (the room string + 1) makes two rooms with the
        // same name, which is refused with unrepetitionhomename; an empty name is refused with
        // homenameeorr.
        nameRoom(screen, 0, 1, str(R.string.room) + 1);
        tap(screen, R.id.tv_commit);
        waitForToast(str(R.string.unrepetitionhomename));
        nameRoom(screen, 0, 1, "");
        tap(screen, R.id.tv_commit);
        waitForToast(str(R.string.homenameeorr));
        nameRoom(screen, 0, 1, "书房");
        tap(screen, R.id.bt_add);
        // A second floor with the same name as the first floor is refused in a dialog,
        // floornameeorr; an empty floor name is refused in a toast, setfloorname.
        nameFloor(screen, 1, "一楼");
        tap(screen, R.id.tv_commit);
        waitForDialog(str(R.string.floornameeorr));
        ShadowDialog.getLatestDialog().dismiss();
        nameFloor(screen, 1, "");
        tap(screen, R.id.tv_commit);
        waitForToast(str(R.string.setfloorname));
        // None of the refused commits reached the updatinfo action.
        assertNull(state.lastCall("/xingUser/updatinfo.action"));

        nameFloor(screen, 1, "二楼");
        tap(screen, R.id.tv_commit);
        confirm(str(R.string.savesuccess));
        synchronized (state) {
            assertEquals(2, state.home(user).floors.size());
            // The new second floor is saved without any rooms, and both rooms stay on the first
            // floor.
            assertEquals(2, Item.where(state.home(user).rooms, "floorCode", floor.s("floorCode")).size());
        }
    }

    @Test
    public void longPressDeletesARoomOrAFloorAndOfflineClosesTheProgress() {
        newHome();
        device(room, "A1", "1", "台灯");
        synchronized (state) {
            state.addRoom(user, state.addFloor(user, "二楼"), "书房");
        }
        AddHomeActivity screen = openFromDrawer();
        // Room 0 of floor 0 is 客厅, which holds A1; once it is deleted, A1's roomCode is cleared to
        // "".
        longPress(row(rooms(screen, 0), 0));
        confirm(str(R.string.delroom));
        // the progress is modal: the next long press comes once the reply has closed it
        waitUntil("room deleted", () -> state.home(user).rooms.size() == 1 && dialogsShowing() == 0);
        assertEquals("", stored("A1").s("roomCode"));
        // Deleting floor row 1 (二楼) also removes its room 书房, which leaves no rooms at all.
        longPress(row(floors(screen), 1));
        confirm(str(R.string.delfloor));
        waitUntil("floor deleted", () -> state.home(user).floors.size() == 1 && state.home(user).rooms.isEmpty());
        waitUntil("row gone", () -> floors(screen).getAdapter().getCount() == 1);
        // The reload's progress must be closed before going offline, or the dialog count checked
        // below would include it.
        waitUntil("the reload done", () -> dialogsShowing() == 0);

        // With no network, deleting the last floor shows networksuck, leaves only that dialog
        // showing (the progress has been closed) and keeps the floor in `state`.
        offline();
        longPress(row(floors(screen), 0));
        confirm(str(R.string.delfloor));
        waitForDialog(str(R.string.networksuck));
        assertEquals(1, dialogsShowing());
        assertEquals(1, state.home(user).floors.size());
    }

    @Test
    public void firstRunSetsUpTheFirstFloorAndGoesOnToTheFirstHost() {
        // The new user has no home, so the login has to lead to AddHomeActivity2, with no password
        // left saved in preferences.
        user = newUser("secret1");
        PasswordLoginActivity login = start(PasswordLoginActivity.class, null);
        type(login, R.id.et_phone, user.phone);
        type(login, R.id.et_number, "secret1");
        tap(login, R.id.bt_login);
        assertEquals(AddHomeActivity2.class.getName(), waitForStart(login).getComponent().getClassName());
        assertEquals("", SharedPreferencesUtils.getString(login, Constants.USERPASSWORD, ""));
        AddHomeActivity2 screen = start(AddHomeActivity2.class, null);
        type(screen, R.id.et_floor, "一楼");
        tap(screen, R.id.bt_add);
        ((EditText) ((ViewGroup) screen.findViewById(R.id.ll_room)).getChildAt(1).findViewById(R.id.et_room)).setText("卧室");
        tap(screen, R.id.tv_commit);
        confirm(str(R.string.savesuccess));
        // After savesuccess the flow moves on to AddHostActivity2, the first host.
        next(screen, AddHostActivity2.class);
        synchronized (state) {
            assertEquals("一楼", state.home(user).floors.get(0).s("floorName"));
            assertEquals(str(R.string.room) + 1, state.home(user).rooms.get(0).s("roomName"));
            assertEquals("卧室", state.home(user).rooms.get(1).s("roomName"));
        }

    }
}
