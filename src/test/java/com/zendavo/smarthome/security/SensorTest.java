/*
 * Drives the security-sensor screens through Robolectric against the shared cloud state. Each test
 * seeds a signed-in user with a host and sensors through SecurityTestBase, opens the list from
 * Settings, and works its rows, swipe menus, dialogs and forms. It then checks both the views and
 * what the state holds or what was last sent. openList() waits until the list shows the expected
 * rows before any test reads one, and row() reads a row by its child index. Edits to the shared
 * state are made inside synchronized (state), as the base class does.
 */
package com.zendavo.smarthome.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.activity.AddSecurityActivity;
import com.zendavo.smarthome.activity.LoginActivity;
import com.zendavo.smarthome.activity.ScenelistActivity;
import com.zendavo.smarthome.activity.SecurityActivity;
import com.zendavo.smarthome.activity.SetSecurityActivity;
import com.zendavo.smarthome.activity.SetSecurityActivity2;
import com.zendavo.smarthome.activity.SettingActivity;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.view.SwitchView;
import com.zendavo.smarthome.view.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cloudstandin.Item;
import cloudstandin.SecurityArea;

/** Security sensors: list, arm, slots, learn, delete, add, edit (Settings → 安防). */
public class SensorTest extends SecurityTestBase {

    /**
     * Goes through the Settings row rather than starting the screen directly, then waits until the
     * adapter count and the laid-out children both equal rows, so later getChildAt calls find
     * views.
     */
    private SecurityActivity openList(int rows) {
        SecurityActivity screen = fromSettings(R.id.rl_anfang, SecurityActivity.class);
        waitForRows((ListView) screen.findViewById(R.id.listview), rows);
        return screen;
    }

    private View row(Activity screen, int position) {
        // Uses the child index, which equals the adapter position only while the list is scrolled
        // to its top, as in every test here.
        return ((ListView) screen.findViewById(R.id.listview)).getChildAt(position);
    }

    @Test
    public void listShowsTheSensorsAndTheSwitchDisarmsOne() throws Exception {
        signedInWithHost();
        Item door = sensor("00C0FFEE", "前门");
        synchronized (state) {
            // A slot value reads start hour, end hour, flag; this row shows 08 and 18, and flag 1
            // shows the bufang text on tv_1.
            door.with("No.1", "08,18,1");
        }
        SecurityActivity screen = openList(1);
        View row = row(screen, 0);
        assertEquals("前门", text(row, R.id.tv_name));
        assertEquals("08", text(row, R.id.tv_start1));
        assertEquals("18", text(row, R.id.tv_end1));
        assertEquals(str(R.string.bufang), text(row, R.id.tv_1));
        assertEquals(str(R.string.cefang), text(row, R.id.tv_2));
        SwitchView armed = (SwitchView) row.findViewById(R.id.view_switch);
        assertTrue(armed.isOpened());

        armed.performClick();
        // The switch only counts as off once the home's sensor holds securityType "0"; the view is
        // checked after that.
        waitUntil("the sensor switched off", () -> "0".equals(value(door, "securityType")));
        assertFalse(armed.isOpened());

        // a reload while the rows are shown changes them on the main thread only
        sensor("00C0FFED", "后门");
        ListView list = (ListView) screen.findViewById(R.id.listview);
        // Passes 1 because the row added just above must not appear until the main thread handles
        // the reply; after that the list grows to 2.
        reloadKeepsTheRowsUntilTheMainThreadRuns(controllerOf(screen), "/xingUser/gainSensor.action", list, 1);
        waitForRows(list, 2);
        // a switch the server does not take (the sensor was removed meanwhile) goes back
        synchronized (state) {
            // With the sensor gone from the home, the next switch request is refused.
            SecurityArea.sensors(state.home(user)).remove(door);
        }
        SwitchView doorSwitch = (SwitchView) row(screen, 0).findViewById(R.id.view_switch);
        doorSwitch.performClick();
        // The switch flips on at once, before any reply; the wait below re-reads row 0 each time
        // because the row may be rebound, and it expects the switch back off once the refusal is
        // handled.
        assertTrue(doorSwitch.isOpened());
        waitUntil("the switch back off", () -> !((SwitchView) row(screen, 0).findViewById(R.id.view_switch)).isOpened());
        // a reload that comes back after the screen is left
        leaveBeforeTheReplies(SecurityActivity.class, screen.getIntent());
    }

    @Test
    public void slotIsSetWithTheWheelsAndFlippedWithItsNewHours() {
        signedInWithHost();
        Item door = sensor("00C0FFEE", "前门");
        synchronized (state) {
            door.with("No.1", "08,18,1");
        }
        View row = row(openList(1), 0);
        row.findViewById(R.id.ll_1).performClick();
        AlertDialog wheels = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(str(R.string.shezhitime), shadowOf(wheels).getTitle().toString());
        // Wheel 1 at item 22 and wheel 2 at item 6 give hours 22 and 06; wheel 3 at item 1 stores
        // flag 0, so slot 1 becomes "22,06,0" and tv_1 shows cefang.
        turnWheel((WheelView) wheels.findViewById(R.id.wheel_view_wv1), 22);
        turnWheel((WheelView) wheels.findViewById(R.id.wheel_view_wv2), 6);
        turnWheel((WheelView) wheels.findViewById(R.id.wheel_view_wv3), 1);
        wheels.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("slot 1 stored", () -> "22,06,0".equals(value(door, "No.1")));
        assertEquals("22", text(row, R.id.tv_start1));
        assertEquals("06", text(row, R.id.tv_end1));
        assertEquals(str(R.string.cefang), text(row, R.id.tv_1));

        // Flipping the slot afterwards keeps the hours just chosen.
        row.findViewById(R.id.tv_1).performClick();
        // Tapping the flag alone stores "22,06,1", so the flip keeps the hours just chosen rather
        // than the old 08 and 18.
        waitUntil("slot 1 armed", () -> "22,06,1".equals(value(door, "No.1")));
        assertEquals(str(R.string.bufang), text(row, R.id.tv_1));
        // The request names the slot it changes as howMany=1.
        assertTrue(sent("/xingUser/setSensorSecurityTime.action").contains("howMany=1"));
    }

    @Test
    public void learnMakesTheHostListenForTheSensor() throws Exception {
        signedInWithHost();
        Item door = sensor("00000101", "窗户");
        synchronized (state) {
            door.with("learned", false);
        }
        row(openList(1), 0).findViewById(R.id.bt_xuexi).performClick();
        assertEquals(str(R.string.studing), ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
        // The tap shows the studing dialog and asks the host to listen; the test waits until the
        // home records the host as learning.
        waitUntil("the host listening", () -> "true".equals(value(door, "learning")));
        control("/control/reportSensor?deviceCode=" + HOST + "&deviceAddress=00000101");
        // No wait is needed: control() returns only once the report has been handled, and by then
        // the sensor counts as learnt.
        assertEquals("true", value(door, "learned"));
    }

    @Test
    public void deleteAsksFirstAndControlBoxInputsAreRefused() {
        signedInWithHost();
        sensor("00C0FFEE", "前门");
        Item input = sensor("0000A001", "控制盒输入1");
        synchronized (state) {
            // The whetherControlEnclosure value marks this second sensor as a control-box input;
            // the list shows it at position 1.
            input.with("whetherControlEnclosure", "8|32");
        }
        SecurityActivity screen = openList(2);
        ListView list = (ListView) screen.findViewById(R.id.listview);

        swipeMenu(list, 1, str(R.string.deletes));
        // Deleting the control-box input is refused with the deleorr dialog, and no confirm is
        // asked.
        waitForDialog(str(R.string.deleorr));

        swipeMenu(list, 0, str(R.string.deletes));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(str(R.string.querydel), shadowOf(ask).getMessage().toString());
        // Only an ordinary sensor gets the querydel confirm; accepting it removes the row and the
        // home's sensor, leaving just the input.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForRows(list, 1);
        assertEquals("控制盒输入1", text(list.getChildAt(0), R.id.tv_name));
        synchronized (state) {
            assertEquals(1, SecurityArea.sensors(state.home(user)).size());
        }
    }

    @Test
    public void addA433SensorWithItsAddressSceneAndPushText() {
        signedInWithHost();
        SecurityActivity list = openList(0);
        // The host list is private to the screen, so waitForHosts reads the hostlist field by
        // reflection until the one host has loaded.
        waitForHosts(list, "hostlist", 1);
        list.findViewById(R.id.iv_add).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(AddSecurityActivity.class.getName(), next.getComponent().getClassName());
        AddSecurityActivity add = start(AddSecurityActivity.class, next);
        // With exactly one host, the host picker row is hidden and the sensor goes to that host.
        waitUntil("one host: no host row", () -> add.findViewById(R.id.rl_xzzj).getVisibility() == View.GONE);

        ((EditText) add.findViewById(R.id.et_name)).setText("后门");
        add.findViewById(R.id.ll_433).performClick();
        idle();
        // Choosing 433 shows the address field, which a 433 sensor is sent with.
        assertEquals(View.VISIBLE, add.findViewById(R.id.rl_sbadd).getVisibility());
        ((EditText) add.findViewById(R.id.et_sbadd)).setText("00BEEF01");
        ((EditText) add.findViewById(R.id.et_tsnr)).setText("后门有人");
        add.findViewById(R.id.rl_glqj).performClick();
        idle();
        Intent pick = shadowOf(add).getNextStartedActivity();
        assertEquals(ScenelistActivity.class.getName(), pick.getComponent().getClassName());
        // Stands in for the scene picker returning a choice; the form shows the returned
        // modelName.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("modelId", "M00001").putExtra("modelName", "离家"));
        assertEquals("离家", text(add.getWindow().getDecorView(), R.id.tv_glqj));
        add.findViewById(R.id.tv_commit).performClick();
        waitUntil("the screen closed", add::isFinishing);
        synchronized (state) {
            Item s = Item.find(SecurityArea.sensors(state.home(user)), "deviceAddress", "00BEEF01");
            assertEquals("后门", s.s("nickName"));
            // A 433 sensor is stored with deviceType "603", on the only host, with patternType
            // "1".
            assertEquals("603", s.s("deviceType"));
            assertEquals(HOST, s.s("deviceCode"));
            assertEquals("1", s.s("patternType"));
            assertEquals("M00001", s.s("modelId"));
            assertEquals("后门有人", s.s("pushContent"));
        }
    }

    @Test
    public void addChecksItsFieldsAndNeedsAHost() {
        user = newUser("pw123456");
        signInQuietly(user);
        SecurityActivity list = openList(0);
        // Waits until the host list was requested, then idles so the empty reply is handled before
        // the add button is tapped.
        waitUntil("hosts loaded", () -> !sent("/xingUser/getallhost.action").isEmpty());
        idle();
        list.findViewById(R.id.iv_add).performClick();
        waitForDialog(str(R.string.addhost));
        // With no host, tapping add shows the addhost dialog and starts no screen.
        assertNull(shadowOf(list).getNextStartedActivity());

        synchronized (state) {
            state.addHost(user, HOST, "客厅主机");
            state.addHost(user, "B1B2B3B4B5B6", "卧室主机");
        }
        sensor("00BEEF01", "前门");
        AddSecurityActivity add = start(AddSecurityActivity.class, null);
        waitForHosts(add, "list", 2);
        add.findViewById(R.id.tv_commit).performClick();
        // With two hosts and none picked, commit shows inputhost, both with the name empty here
        // and with a name entered below.
        waitForDialog(str(R.string.inputhost)).dismiss();
        ((EditText) add.findViewById(R.id.et_name)).setText("后门");
        idle();
        add.findViewById(R.id.tv_commit).performClick();
        waitForDialog(str(R.string.inputhost)).dismiss();
        add.findViewById(R.id.rl_xzzj).performClick();
        AlertDialog hosts = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 on the host wheel is the second host added, so tv_zjdz shows B1B2B3B4B5B6.
        turnWheel((WheelView) hosts.findViewById(R.id.wheel_view_wv), 1);
        hosts.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("B1B2B3B4B5B6", text(add.getWindow().getDecorView(), R.id.tv_zjdz));
        add.findViewById(R.id.ll_433).performClick();
        idle();
        add.findViewById(R.id.tv_commit).performClick();
        // A 433 sensor with an empty address is refused with the setajdzm dialog.
        waitForDialog(str(R.string.setajdzm));

        // An address the home already has is refused: the form stays.
        ((EditText) add.findViewById(R.id.et_sbadd)).setText("00BEEF01");
        idle();
        add.findViewById(R.id.tv_commit).performClick();
        // 00BEEF01 is already used in the home, so the add call is sent but fails; the screen must
        // stay open.
        waitUntil("refused", () -> !sent("/xingUser/addsensor.action").isEmpty());
        idle();
        assertFalse(add.isFinishing());

        // A 315 sensor is sent without an address, though one is left in the hidden field: the
        // platform gives it one, to be learnt.
        add.findViewById(R.id.ll_315).performClick();
        idle();
        assertEquals(View.GONE, add.findViewById(R.id.rl_sbadd).getVisibility());
        add.findViewById(R.id.tv_commit).performClick();
        waitUntil("the screen closed", add::isFinishing);
        synchronized (state) {
            // Index 1 is the new sensor: index 0 is the one seeded with sensor() above.
            Item s = SecurityArea.sensors(state.home(user)).get(1);
            assertEquals("315", s.s("deviceType"));
            assertEquals("B1B2B3B4B5B6", s.s("deviceCode"));
            // The platform assigns an 8-character address and marks the sensor as not yet learnt.
            assertEquals(8, s.s("deviceAddress").length());
            assertEquals(false, s.get("learned"));
        }
    }

    @Test
    public void editLoadsTheSensorAndSavesTheForm() {
        signedInWithHost();
        Item door = sensor("00C0FFEE", "前门");
        synchronized (state) {
            state.home(user).list("scenes").add(Item.of("modelId", "M00001", "modelName", "离家"));
            door.with("modelId", "M00001").with("pushContent", "前门有人");
        }
        SecurityActivity list = openList(1);
        swipeMenu((ListView) list.findViewById(R.id.listview), 0, str(R.string.bianji));
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(SetSecurityActivity.class.getName(), next.getComponent().getClassName());
        // The swipe menu's edit entry passes the host and the address in the intent, which the
        // edit screen uses to identify the sensor.
        assertEquals(HOST, next.getStringExtra("deviceCode"));
        assertEquals("00C0FFEE", next.getStringExtra("deviceAddress"));

        SetSecurityActivity edit = start(SetSecurityActivity.class, next);
        View form = edit.getWindow().getDecorView();
        // The form fills after a reply, and tv_glqj shows the scene name looked up from the
        // sensor's modelId in the home's scenes.
        waitUntil("the form filled", () -> "前门".equals(text(form, R.id.et_name)));
        assertEquals("离家", text(form, R.id.tv_glqj));
        assertEquals("前门有人", text(form, R.id.et_tsnr));
        assertEquals(View.VISIBLE, form.findViewById(R.id.rl_sbadd).getVisibility());

        ((EditText) form.findViewById(R.id.et_name)).setText("");
        edit.findViewById(R.id.tv_commit).performClick();
        // An empty name is refused with the inputname dialog before anything is sent.
        waitForDialog(str(R.string.inputname));
        ((EditText) form.findViewById(R.id.et_name)).setText("大门");
        ((EditText) form.findViewById(R.id.et_tsnr)).setText("大门被打开");
        idle();
        edit.findViewById(R.id.tv_commit).performClick();
        waitUntil("the screen closed", edit::isFinishing);
        assertEquals("大门", value(door, "nickName"));
        assertEquals("大门被打开", value(door, "pushContent"));
        // Editing keeps the stored deviceType of "603".
        assertEquals("603", value(door, "deviceType"));
    }

    @Test
    public void controlBoxInputIsEditedOnItsOwnScreenKeepingItsType() throws Exception {
        signedInWithHost();
        // A deviceType of 32 added through control() makes the list open the second edit screen,
        // SetSecurityActivity2.
        control("/control/addSensor?deviceCode=" + HOST + "&deviceAddress=0000A001&deviceType=32&nickName=input1");
        Item input;
        synchronized (state) {
            input = SecurityArea.sensors(state.home(user)).get(0);
        }
        SecurityActivity list = openList(1);
        swipeMenu((ListView) list.findViewById(R.id.listview), 0, str(R.string.bianji));
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(SetSecurityActivity2.class.getName(), next.getComponent().getClassName());
        SetSecurityActivity2 edit = start(SetSecurityActivity2.class, next);
        View form = edit.getWindow().getDecorView();
        // That screen hides its type choice, and after saving the type is still "32".
        assertEquals(View.GONE, form.findViewById(R.id.ll_type).getVisibility());
        waitUntil("the form filled", () -> "input1".equals(text(form, R.id.et_name)));
        ((EditText) form.findViewById(R.id.et_name)).setText("烟感");
        idle();
        edit.findViewById(R.id.tv_commit).performClick();
        waitUntil("the screen closed", edit::isFinishing);
        assertEquals("烟感", value(input, "nickName"));
        assertEquals("32", value(input, "deviceType"));
    }

    @Test
    public void expiredTokenIsRefreshedAndADeadRefreshTokenGoesToLogin() throws Exception {
        signedInWithHost();
        Item door = sensor("00C0FFEE", "前门");
        // Expires the access token, so opening the list must first go through refresh_accessToken,
        // as checked below.
        control("/control/expireTokens");
        View row = row(openList(1), 0);
        assertFalse(sent("/xingUser/refresh_accessToken.action").isEmpty());

        // This time the refresh fails as well: the switch tap leads to LoginActivity, and the
        // sensor's securityType stays "1".
        control("/control/expireTokens?refresh=1");
        Activity screen = (Activity) row.getContext();
        ((SwitchView) row.findViewById(R.id.view_switch)).performClick();
        Intent login = waitForStart(screen);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("1", value(door, "securityType"));
    }

    @Test
    public void restrictedAccountMayNotOpenSecurity() {
        signedInWithHost();
        // Account operation type "2" marks a restricted account: the Security row shows
        // nopermissions and starts nothing.
        SharedPreferencesUtils.saveString(RuntimeEnvironment.getApplication(), Constants.ACCOUNTOPERATIONTYPE, "2");
        SettingActivity settings = start(SettingActivity.class, null);
        settings.findViewById(R.id.rl_anfang).performClick();
        waitForDialog(str(R.string.nopermissions));
        assertNull(shadowOf(settings).getNextStartedActivity());
    }
}
