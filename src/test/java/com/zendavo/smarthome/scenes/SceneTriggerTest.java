/*
 * Drives the Settings scene-trigger and ZigBee scene-switch screens in Robolectric and checks what
 * they write into the shared cloud `state`. Each test builds its home first, with triggers() or
 * homeWithDevices(), which sets `user`. It then goes through openFromSettings, which signs in,
 * taps a Settings row and launches the started screen through launch, so closeLaunched tears it
 * down afterwards. The add and edit forms are started from the intents the list screens fire.
 * Every read or write of `state` holds its monitor, and the expected modelId and sceneId values
 * come from the scenes the setup stored in the fields.
 */
package com.zendavo.smarthome.scenes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.activity.AddSceneActivity;
import com.zendavo.smarthome.activity.AddZigBeeSceneActivity;
import com.zendavo.smarthome.activity.LoginActivity;
import com.zendavo.smarthome.activity.SceneActivity;
import com.zendavo.smarthome.activity.ScenelistActivity;
import com.zendavo.smarthome.activity.SetSceneActivity;
import com.zendavo.smarthome.activity.SettingActivity;
import com.zendavo.smarthome.activity.ZigBeeSceneActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cloudstandin.Item;
import cloudstandin.SceneArea;
import cloudstandin.SecurityArea;

/** Scenes in Settings: RF scene triggers (list, learn, add, delete, edit), ZigBee scene switches. */
public class SceneTriggerTest extends SceneTestBase {

    /**
     * Filled by the setup of each test: triggers() sets backHome and leaveHome, and
     * switchesAreListedAddedAndDeleted sets scene. The saved modelId or sceneId values are
     * compared against them, so they are only valid after that setup has run.
     */
    private Item backHome, leaveHome, scene;

    /** The home with two scenes, a scene trigger and a security sensor. */
    private Item triggers() {
        // Must run first: it sets `user` and `room`, and home() looks the home up by `user`.
        homeWithDevices();
        synchronized (state) {
            backHome = SceneArea.addScene(state, home(), "回家", "icon1.png");
            leaveHome = SceneArea.addScene(state, home(), "离家", "icon2.png");
            // A second sensor, built with "1" where the button uses "2". The trigger list later
            // shows one row, the button, so this sensor is not listed there.
            SecurityArea.newSensor(home(), HOST, "00000055", "315", "门磁", "1");
            // The returned button is bound to 回家 through its modelId, which is why the edit form
            // later shows 回家 as its linked scene.
            return SecurityArea.newSensor(home(), HOST, "00000077", "315", "门口按钮", "2")
                    .with("modelId", backHome.s("modelId"));
        }
    }

    /** Settings → one of its rows (scene triggers, ZigBee scene switches), as a user opens them. */
    private <T extends Activity> ActivityController<T> openFromSettings(int settingsRow, Class<T> screen) {
        signInQuietly(user);
        SettingActivity settings = start(SettingActivity.class, null);
        settings.findViewById(settingsRow).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        // Fails here if the Settings row opens a different screen, before any later step can
        // mistake the cause.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return launch(screen, intent);
    }

    private Item sensor(String address) {
        synchronized (state) {
            // The delete checks expect this lookup to give null once the sensor is gone.
            return Item.find(SecurityArea.sensors(home()), "deviceAddress", address);
        }
    }

    /**
     * Covers the whole trigger flow in order: list, learn, add through each commit check, reload,
     * cancel a delete, then confirm it.
     */
    @Test
    public void triggersAreListedLearntAddedAndDeleted() throws Exception {
        triggers();
        ActivityController<SceneActivity> screen = openFromSettings(R.id.rl_qingjing, SceneActivity.class);
        ListView list = (ListView) screen.get().findViewById(R.id.listview);
        waitForRows(list, 1);
        assertEquals("门口按钮", text(row(list, 0), R.id.tv_name));

        row(list, 0).findViewById(R.id.bt_xuexi).performClick();
        // Boolean.TRUE.equals keeps the poll false while the sensor has no "learning" value yet.
        waitUntil("the host learning", () -> Boolean.TRUE.equals(sensor("00000077").get("learning")));

        screen.get().findViewById(R.id.iv_add).performClick();
        Intent intent = waitForStart(screen.get());
        AddSceneActivity add = start(AddSceneActivity.class, intent);
        // With exactly one host, the host-choice row is hidden, so nothing needs choosing before
        // the commit checks.
        waitUntil("the one host", () -> add.findViewById(R.id.rl_xzzj).getVisibility() == View.GONE);
        // The commit checks come in a fixed order: an empty name gives inputname first, and only
        // once a name is set does the missing scene give setbandmodel.
        commitExpecting(add, str(R.string.inputname));
        ((EditText) add.findViewById(R.id.et_name)).setText("床头按钮");
        commitExpecting(add, str(R.string.setbandmodel));
        pickScene(add, 1, 2, "离家");
        // Choosing this row is what makes the saved deviceType "433", as asserted below.
        add.findViewById(R.id.ll_433).performClick();
        idle();
        add.findViewById(R.id.tv_commit).performClick();
        waitUntil("the trigger added", add::isFinishing);
        Item added;
        synchronized (state) {
            added = Item.find(SecurityArea.sensors(home()), "nickName", "床头按钮");
            // Matches the listed button's "2", so the new trigger shows up as a second row after
            // the reload.
            assertEquals("2", added.s("patternType"));
            assertEquals("433", added.s("deviceType"));
            assertEquals(HOST, added.s("deviceCode"));
            assertEquals(leaveHome.s("modelId"), added.s("modelId"));
        }

        // the reload's rows change on the main thread only
        reloadKeepsTheRowsUntilTheMainThreadRuns(screen, "/xingUser/gainSensor.action", list, 1);
        waitForRows(list, 2);
        swipeMenu(list, 0, str(R.string.deletes));
        // Cancelling returns the dialog's message and must leave both the screen and the sensor in
        // place.
        assertEquals(str(R.string.querydel), answer(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(screen.get().isFinishing());
        assertNotNull(sensor("00000077"));
        swipeMenu(list, 0, str(R.string.deletes));
        answer(DialogInterface.BUTTON_POSITIVE);
        waitForRows(list, 1);
        assertNull(sensor("00000077"));
        // The deleted button was row 0, so the new trigger moves up from row 1 to row 0.
        assertEquals("床头按钮", text(row(list, 0), R.id.tv_name));
        // the list and the scene picker, left before their replies
        leaveBeforeTheReplies(SceneActivity.class, screen.get().getIntent());
        leaveBeforeTheReplies(ScenelistActivity.class, null);
    }

    @Test
    public void editingATriggerLoadsItAndSavesTheChanges() {
        Item button = triggers();
        ActivityController<SceneActivity> screen = openFromSettings(R.id.rl_qingjing, SceneActivity.class);
        ListView list = (ListView) screen.get().findViewById(R.id.listview);
        waitForRows(list, 1);
        swipeMenu(list, 0, str(R.string.bianji));
        // The edit screen gets the trigger only through these two extras, host code and sensor
        // address.
        Intent intent = waitForStart(screen.get());
        assertEquals(HOST, intent.getStringExtra("deviceCode"));
        assertEquals("00000077", intent.getStringExtra("deviceAddress"));
        SetSceneActivity edit = start(SetSceneActivity.class, intent);
        EditText name = (EditText) edit.findViewById(R.id.et_name);
        // The name arrives asynchronously, so the test polls for it rather than reading it at
        // once.
        waitUntil("the trigger loaded", () -> "门口按钮".equals(name.getText().toString()));
        assertEquals(str(R.string.sset_editscene), text(edit, R.id.tv_title));
        assertEquals("回家", text(edit, R.id.tv_glqj));

        // Clearing the name must block the save. No scene check follows, because the loaded
        // trigger is already bound to a scene.
        name.setText("");
        commitExpecting(edit, str(R.string.inputname));
        name.setText("大门按钮");
        pickScene(edit, 1, 2, "离家");
        edit.findViewById(R.id.tv_commit).performClick();
        waitUntil("the trigger saved", edit::isFinishing);
        assertEquals("大门按钮", value(button, "nickName"));
        assertEquals(leaveHome.s("modelId"), value(button, "modelId"));
        // The edit keeps the patternType the trigger was created with.
        assertEquals("2", value(button, "patternType"));
    }

    @Test
    public void addingNeedsAHostAndSurvivesAFailedHostList() {
        triggers();
        synchronized (state) {
            // Leaves the home with no host, so the add button must answer with the addhost dialog
            // instead of opening the form.
            home().hosts.clear();
        }
        ActivityController<SceneActivity> screen = openFromSettings(R.id.rl_qingjing, SceneActivity.class);
        waitUntil("the hosts", () -> called("/xingUser/getallhost.action"));
        // Lets the host-list reply be handled before the tap, so the dialog reflects the empty
        // list.
        idle();
        screen.get().findViewById(R.id.iv_add).performClick();
        waitForDialog(str(R.string.addhost));

        // the host list cannot be had (the sign-in has run out): the form still answers
        synchronized (state) {
            // From here the sign-in is expired, so the form starts LoginActivity instead of
            // getting hosts.
            state.expireTokens(user, true);
        }
        AddSceneActivity add = start(AddSceneActivity.class, new Intent());
        Intent login = waitForStart(add);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        add.findViewById(R.id.rl_xzzj).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        ((EditText) add.findViewById(R.id.et_name)).setText("床头按钮");
        commitExpecting(add, str(R.string.inputhost));
        // The form must stop at its host check without ever sending the add request.
        assertFalse(called("/xingUser/addsensor.action"));
    }

    private Item device(String address) {
        synchronized (state) {
            return Item.find(home().devices, "deviceAddress", address);
        }
    }

    @Test
    public void switchesAreListedAddedAndDeleted() throws Exception {
        homeWithDevices();
        synchronized (state) {
            scene = SceneArea.addScene(state, home(), "回家", "icon1.png");
            // A device of type "602". The list below shows one row although the home also has the
            // light, curtain and TV, so only this switch is listed.
            state.addDevice(user, room, HOST, "Z001", "602", "玄关开关", "");
        }
        ActivityController<ZigBeeSceneActivity> screen = openFromSettings(R.id.rl_zigbeeqingjing, ZigBeeSceneActivity.class);
        ListView list = (ListView) screen.get().findViewById(R.id.listview);
        waitForRows(list, 1);
        assertEquals("玄关开关", text(row(list, 0), R.id.tv_name));

        screen.get().findViewById(R.id.iv_add).performClick();
        AddZigBeeSceneActivity add = start(AddZigBeeSceneActivity.class, waitForStart(screen.get()));
        waitUntil("the one host", () -> add.findViewById(R.id.rl_xzzj).getVisibility() == View.GONE);
        commitExpecting(add, str(R.string.inputname));
        ((EditText) add.findViewById(R.id.et_name)).setText("床头开关");
        commitExpecting(add, str(R.string.setbandmodel));
        pickScene(add, 0, 1, "回家");
        // After the name and scene checks, the form still needs the switch address before it will
        // save.
        commitExpecting(add, str(R.string.setajdzm));
        ((EditText) add.findViewById(R.id.et_ajdzm)).setText("Z002");
        add.findViewById(R.id.tv_commit).performClick();
        waitUntil("the switch added", add::isFinishing);
        Item added = device("Z002");
        assertEquals("602", value(added, "deviceType"));
        assertEquals("床头开关", value(added, "nickName"));
        assertEquals(HOST, value(added, "deviceCode"));
        assertEquals(scene.s("modelId"), value(added, "sceneId"));

        // Pausing and resuming the list makes it fetch again, which brings in the new switch as a
        // second row.
        screen.pause().resume();
        waitForRows(list, 2);
        swipeMenu(list, 0, str(R.string.deletes));
        assertEquals(str(R.string.querydel), answer(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(screen.get().isFinishing());
        assertNotNull(device("Z001"));
        swipeMenu(list, 0, str(R.string.deletes));
        answer(DialogInterface.BUTTON_POSITIVE);
        waitForRows(list, 1);
        assertNull(device("Z001"));

        // the last one too: the list is left empty
        swipeMenu(list, 0, str(R.string.deletes));
        answer(DialogInterface.BUTTON_POSITIVE);
        // Waits on the list's child views, since the screen is expected to show no row at all.
        waitUntil("no row shown", () -> list.getChildCount() == 0);
        assertNull(device("Z002"));
        leaveBeforeTheReplies(ZigBeeSceneActivity.class, screen.get().getIntent());
    }

    @Test
    public void addingNeedsAHostAndAChosenOneWhenThereAreSeveralAndSurvivesAFailedHostList() {
        homeWithDevices();
        synchronized (state) {
            home().hosts.clear();
        }
        ActivityController<ZigBeeSceneActivity> screen = openFromSettings(R.id.rl_zigbeeqingjing, ZigBeeSceneActivity.class);
        waitUntil("the hosts", () -> called("/xingUser/getallhost.action"));
        idle();
        screen.get().findViewById(R.id.iv_add).performClick();
        waitForDialog(str(R.string.addhost));

        // the host list cannot be had (the sign-in has run out): the form still answers
        synchronized (state) {
            state.expireTokens(user, true);
        }
        AddZigBeeSceneActivity failed = start(AddZigBeeSceneActivity.class, new Intent());
        // With the sign-in expired, the form opens LoginActivity, yet its name field and checks
        // still work.
        assertEquals(LoginActivity.class.getName(), waitForStart(failed).getComponent().getClassName());
        ((EditText) failed.findViewById(R.id.et_name)).setText("床头开关");
        commitExpecting(failed, str(R.string.inputhost));
        failed.findViewById(R.id.rl_xzzj).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // Answering the host dialog with no host list loaded leaves the host address empty.
        assertEquals("", text(failed, R.id.tv_zjdz));

        // The tokens were expired above, so the user signs in again before the hosts are added.
        signInQuietly(user);
        synchronized (state) {
            state.addHost(user, "HOST000002", "客厅网关");
            state.addHost(user, "HOST000003", "卧室网关");
            SceneArea.addScene(state, home(), "回家", "icon1.png");
        }
        AddZigBeeSceneActivity add = start(AddZigBeeSceneActivity.class, new Intent());
        ((EditText) add.findViewById(R.id.et_name)).setText("床头开关");
        // With two hosts, none is chosen by default, so the host check fires even though a name is
        // set.
        commitExpecting(add, str(R.string.inputhost));

        // The host wheel may open before the host list has loaded. Each failed poll dismisses it
        // and taps the host row again, until HOST000002 shows as 客厅网关(000002), its name followed
        // by the code's trailing digits.
        waitUntil("the host wheel", () -> {
            Dialog wheel = ShadowDialog.getLatestDialog();
            if (dialogText(wheel).contains("客厅网关(000002)")) {
                return true;
            }
            if (wheel != null) {
                wheel.dismiss();
            }
            add.findViewById(R.id.rl_xzzj).performClick();
            return false;
        });
        answer(DialogInterface.BUTTON_POSITIVE);
        idle();
        // Confirming the wheel on its first entry puts that host's full code, HOST000002, into the
        // form.
        assertEquals("HOST000002", text(add, R.id.tv_zjdz));
        commitExpecting(add, str(R.string.setbandmodel));
        // The form stops at the scene check, so no switch is added for the chosen host.
        assertFalse(called("/device/v1.0/addZigbeeSceneSwitch.action"));
    }
}
