package com.zendavo.smarthome.scenes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.activity.AddModelActivity;
import com.zendavo.smarthome.activity.ControlBoxActivity2;
import com.zendavo.smarthome.activity.DeviceItemActivity;
import com.zendavo.smarthome.activity.HomeActivity;
import com.zendavo.smarthome.activity.InfraredActivity2;
import com.zendavo.smarthome.activity.SetModelImageActivity;
import com.zendavo.smarthome.activity.SetModelInfoActivity;
import com.zendavo.smarthome.activity.SetModelTimeActivity;
import com.zendavo.smarthome.activity.WeekActivity;
import com.zendavo.smarthome.model.Device;
import com.zendavo.smarthome.view.PickerView1;
import com.zendavo.smarthome.view.WheelView;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

import cloudstandin.DeviceArea;
import cloudstandin.InfraredArea;
import cloudstandin.Item;
import cloudstandin.SceneArea;

/** Scenes from the home screen's scene tab: list and run, create and edit, delete, timer, actions. */
public class SceneListTest extends SceneTestBase {

    /** The scene whose actions are edited. */
    private Item scene;

    /**
     * The home's scene list; it is read without taking the lock, so callers that need the lock
     * must hold it.
     */
    private List<Item> scenes() {
        return home().list("scenes");
    }

    /**
     * Looks up a scene by name under the lock; a missing name gives null, which the delete test
     * asserts.
     */
    private Item scene(String name) {
        synchronized (state) {
            return Item.find(scenes(), "modelName", name);
        }
    }

    @Test
    public void tab3ListsTheScenesAndATapRunsOne() {
        homeWithDevices();
        synchronized (state) {
            Item back = SceneArea.addScene(state, home(), "回家", "icon2.png");
            // Light at "100" with delay 300 and curtain at "50" with delay 1000; running the scene
            // below checks the light's state "1" and the curtain's "50".
            SceneArea.addAction(back, light, "100", 300);
            SceneArea.addAction(back, curtain, "50", 1000);
            SceneArea.addScene(state, home(), "离家", "icon3.png");
        }
        ListView list = sceneList(openTab3());
        // Two scenes plus the add row make three rows.
        waitForRows(list, 3);
        assertEquals("回家", text(row(list, 0), R.id.widget_model_name));
        assertEquals("离家", text(row(list, 1), R.id.widget_model_name));
        assertEquals(str(R.string.widget_add_model), text(row(list, 2), R.id.widget_model_name));

        // Tapping the first scene runs it.
        list.performItemClick(row(list, 0), 0, 0);
        waitUntil("the scene run", () -> "1".equals(value(light, "state")) && "50".equals(value(curtain, "state")));
    }

    @Test
    public void addRowCreatesASceneAndEditingRenamesItKeepingItsIcon() {
        homeWithDevices();
        HomeActivity home = openTab3();
        ListView list = sceneList(home);
        waitForRows(list, 1);
        // Any activity started earlier is discarded, so that waitForStart sees only the intent
        // from the tap below.
        shadowOf(home).getNextStartedActivity();
        // With no scenes, the add row is row 0.
        list.performItemClick(row(list, 0), 0, 0);
        Intent intent = waitForStart(home);
        assertEquals("add", intent.getStringExtra("where"));
        AddModelActivity add = start(AddModelActivity.class, intent);

        ((EditText) add.findViewById(R.id.et_name)).setText("观影");
        add.findViewById(R.id.rl_mstb).performClick();
        // The icon picker is started for a result, which is delivered by hand below.
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        SetModelImageActivity picker = start(SetModelImageActivity.class, pick.intent);
        GridView icons = (GridView) picker.findViewById(R.id.gridview);
        // The third icon cell gives "icon3.png", and picking it finishes the picker.
        row(icons, 2).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(add).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        add.findViewById(R.id.tv_commit).performClick();
        waitUntil("the new scene saved", add::isFinishing);
        Item created = scene("观影");
        assertEquals("icon3.png", value(created, "ico"));
        String id = value(created, "modelId");
        // The new scene's id is six characters long, with at least two digits.
        assertEquals(6, id.length());
        assertTrue(id.replaceAll("[^0-9]", "").length() >= 2);

        // back on the tab the new scene is listed; edit it: name prefilled, icon kept
        backToHome();
        // Back on the tab, the new scene and the add row make two rows.
        waitForRows(list, 2);
        AddModelActivity edit = editScene(home, 0);
        EditText name = (EditText) edit.findViewById(R.id.et_name);
        assertEquals("观影", name.getText().toString());
        name.setText("影院");
        edit.findViewById(R.id.tv_commit).performClick();
        waitUntil("the scene renamed", edit::isFinishing);
        // Editing renames the scene but keeps its icon and its id.
        assertEquals("影院", value(created, "modelName"));
        assertEquals("icon3.png", value(created, "ico"));
        assertEquals(id, value(created, "modelId"));
    }

    @Test
    public void newSceneNeedsANewNameAndIsSavedOnceBeforeItsTimerOpens() {
        homeWithDevices();
        synchronized (state) {
            SceneArea.addScene(state, home(), "回家", "icon1.png");
        }
        signInQuietly(user);
        AddModelActivity add = start(AddModelActivity.class, new Intent().putExtra("where", "add"));
        // Opening the timer before a name is entered asks for a name.
        add.findViewById(R.id.rl_sjsz).performClick();
        waitForDialog(str(R.string.setmodelname));
        ((EditText) add.findViewById(R.id.et_name)).setText("回家");
        // A name already used by a scene is refused; the screen stays open and nothing is saved.
        add.findViewById(R.id.tv_commit).performClick();
        waitForDialog(str(R.string.namere));
        assertFalse(add.isFinishing());
        assertEquals(1, scenes().size());

        // a new name, through an expired token: saved, then the timer opens; again: same scene
        synchronized (state) {
            // The save below meets an expired token and must refresh it first.
            state.expireTokens(user, false);
        }
        ((EditText) add.findViewById(R.id.et_name)).setText("午休");
        // With a new name, the timer tap first saves the scene and then opens the timer with the
        // saved scene's id.
        add.findViewById(R.id.rl_sjsz).performClick();
        Intent first = waitForStart(add);
        assertEquals(SetModelTimeActivity.class.getName(), first.getComponent().getClassName());
        assertEquals(value(scene("午休"), "modelId"), first.getStringExtra("modelId"));
        idle();
        // A second timer tap reuses the saved scene, so the id matches and the count stays at two.
        add.findViewById(R.id.rl_sjsz).performClick();
        assertEquals(first.getStringExtra("modelId"), waitForStart(add).getStringExtra("modelId"));
        assertEquals(2, scenes().size());
    }

    @Test
    public void deleteAsksFirstCancelKeepsTheSceneOkRemovesIt() {
        homeWithDevices();
        synchronized (state) {
            SceneArea.addScene(state, home(), "回家", "icon1.png");
            SceneArea.addScene(state, home(), "离家", "icon2.png");
        }
        HomeActivity home = openTab3();
        ListView list = sceneList(home);
        waitForRows(list, 3);

        // Deleting row 1 asks first; cancelling keeps "离家" and the screen stays open.
        longPress(list, 1, R.id.rl_shanchu);
        assertEquals(str(R.string.querydel), answer(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(home.isFinishing());
        assertNotNull(scene("离家"));

        longPress(list, 1, R.id.rl_shanchu);
        // Confirming removes the scene, and "回家" becomes the only scene row.
        answer(DialogInterface.BUTTON_POSITIVE);
        waitForRows(list, 2);
        assertEquals(null, scene("离家"));
        assertEquals("回家", text(row(list, 0), R.id.widget_model_name));
    }

    @Test
    public void restrictedAccountMayNeitherAddNorEditScenes() {
        homeWithDevices();
        synchronized (state) {
            SceneArea.addScene(state, home(), "回家", "icon1.png");
            // Setting type "2" makes the account restricted before the tab loads.
            user.accountOperationType = "2";
        }
        HomeActivity home = openTab3();
        ListView list = sceneList(home);
        waitForRows(list, 2);
        shadowOf(home).getNextStartedActivity();
        // Row 1 is the add row; tapping it gives the permission message.
        list.performItemClick(row(list, 1), 1, 1);
        waitForDialog(str(R.string.nopermissions));
        // The long-click listener is called directly; it gives the same message and starts
        // nothing.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
        idle();
        waitForDialog(str(R.string.nopermissions));
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    /** Turns a wheel of the open dialog to the item at index, as a user's drag and release would. */
    private static void pickWheel(Dialog dialog, int id, int index) {
        WheelView wheel = (WheelView) dialog.findViewById(id);
        ViewGroup rows = (ViewGroup) wheel.getChildAt(0);
        // The row height is read both as laid out and as measured, because either can still be
        // zero when the dialog has not had a layout pass.
        int rowHeight = Math.max(rows.getChildAt(0).getHeight(), rows.getChildAt(0).getMeasuredHeight());
        // Scrolls so that the item at index sits at the top; the ACTION_UP makes the wheel settle
        // on it.
        wheel.scrollTo(0, index * rowHeight);
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Runs the wheel's delayed settling, which the main looper only performs when time is
        // advanced.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void timerFromTheSceneEditorSavesTimeAndWorkdays() {
        homeWithDevices();
        Item wake;
        synchronized (state) {
            wake = SceneArea.addScene(state, home(), "起床", "icon1.png");
        }
        AddModelActivity edit = editScene(openTab3(), 0);
        edit.findViewById(R.id.rl_sjsz).performClick();
        Intent intent = waitForStart(edit);
        assertEquals(wake.s("modelId"), intent.getStringExtra("modelId"));
        SetModelTimeActivity timer = start(SetModelTimeActivity.class, intent);
        // The timer screen loads the saved timing first, so the test waits for that call.
        waitUntil("the timer loaded", () -> called("/xingUser/gainModelTiming.action"));

        timer.findViewById(R.id.rl_sj).performClick();
        idle();
        AlertDialog wheels = ShadowAlertDialog.getLatestAlertDialog();
        // Index 7 on the first wheel and index 3 on the second give "07:30".
        pickWheel(wheels, R.id.wheel_view_wv1, 7);
        pickWheel(wheels, R.id.wheel_view_wv2, 3);
        wheels.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("07:30", text(timer, R.id.tv_sj));

        timer.findViewById(R.id.rl_cf).performClick();
        ShadowActivity.IntentForResult days = shadowOf(timer).getNextStartedActivityForResult();
        WeekActivity week = start(WeekActivity.class, days.intent);
        // Picks Monday to Friday and goes back, so the week screen returns the workday set.
        for (int id : new int[]{R.id.rl_1, R.id.rl_2, R.id.rl_3, R.id.rl_4, R.id.rl_5, R.id.tv_back}) {
            week.findViewById(id).performClick();
            idle();
        }
        shadowOf(timer).receiveResult(days.intent, shadowOf(week).getResultCode(), shadowOf(week).getResultIntent());
        assertEquals(str(R.string.gongzuori), text(timer, R.id.tv_cf));

        timer.findViewById(R.id.tv_commit).performClick();
        waitForDialog(str(R.string.setsuccess));
        assertEquals("07:30", value(wake, "modelTime"));
        // The days are saved as a comma list with a trailing comma.
        assertEquals("星期一,星期二,星期三,星期四,星期五,", value(wake, "modelWeek"));
    }

    @Test
    public void savedTimerIsShownAndATimeIsRequired() {
        homeWithDevices();
        Item daily, some;
        synchronized (state) {
            daily = SceneArea.addScene(state, home(), "每日", "icon1.png")
                    .with("modelTime", "22:00").with("modelWeek", "星期一,星期二,星期三,星期四,星期五,星期六,星期日,");
            some = SceneArea.addScene(state, home(), "周末", "icon1.png");
        }
        signInQuietly(user);
        synchronized (state) {
            state.expireTokens(user, false); // the first load meets an expired token and refreshes
        }
        SetModelTimeActivity timer = start(SetModelTimeActivity.class, new Intent().putExtra("modelId", daily.s("modelId")));
        // The first load refreshes the expired token and then shows the saved time, with every day
        // shown as "每天".
        waitUntil("the saved timer", () -> "22:00".equals(text(timer, R.id.tv_sj)));
        assertEquals(str(R.string.meitian), text(timer, R.id.tv_cf));
        assertTrue(called("/xingUser/refresh_accessToken.action"));

        SetModelTimeActivity empty = start(SetModelTimeActivity.class, new Intent().putExtra("modelId", some.s("modelId")));
        // Committing without a time asks for one and sends no save request.
        commitExpecting(empty, str(R.string.setshijian));
        assertFalse(called("/xingUser/setModelTiming.action"));
    }

    /** Opens the scene's actions from the scene tab, as a user does: edit, then add actions. */
    private ActivityController<SetModelInfoActivity> openActions(int devices) {
        AddModelActivity edit = editScene(openTab3(), 0);
        // The device count stored on the phone through LitePal shows that the edit screen's device
        // sync has finished.
        waitUntil("the devices stored on the phone", () -> DataSupport.findAll(Device.class).size() == devices);
        // The add-actions entry passes the scene id on and finishes the edit screen.
        edit.findViewById(R.id.rl_zjdz).performClick();
        Intent intent = shadowOf(edit).getNextStartedActivity();
        assertEquals(scene.s("modelId"), intent.getStringExtra("modelId"));
        assertTrue(edit.isFinishing());
        // launch returns the controller, so the test can pause and resume the actions screen.
        return launch(SetModelInfoActivity.class, intent);
    }

    private static ListView rows(Activity screen) {
        return (ListView) screen.findViewById(R.id.lv_model);
    }

    private List<Item> actions() {
        synchronized (state) {
            // The scene's saved actions, read under the lock.
            return SceneArea.actions(scene);
        }
    }

    /** Drags the open delay picker up by the given number of rows and lets go. */
    private static void pickDelay(int rowsDown) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        PickerView1 picker = (PickerView1) dialog.findViewById(R.id.pv_set);
        // One row is a fifth of the picker's height; 112 is used when the picker has not been laid
        // out.
        float row = picker.getHeight() > 0 ? 0.2f * picker.getHeight() : 112f;
        float y = 500;
        picker.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 0; i < rowsDown; i++) {
            // The finger moves up by whole rows: with 2 rows of 112 it goes from 500 to 388 and
            // then to 276.
            y -= row;
            picker.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        // The release, idle and OK steps settle the picker and confirm the delay.
        picker.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
        idle();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void actionsAreAddedFromTheDeviceTreeSetOrderedAndSaved() throws Exception {
        homeWithDevices();
        synchronized (state) {
            scene = SceneArea.addScene(state, home(), "回家", "icon1.png");
            // The scene starts with the light's action, shown as row 0.
            SceneArea.addAction(scene, light, "100", 300);
        }
        ActivityController<SetModelInfoActivity> screen = openActions(3);
        SetModelInfoActivity actions = screen.get();
        ListView list = rows(actions);
        waitForRows(list, 1);
        assertEquals("吊灯", text(row(list, 0), R.id.tv_name));

        // add the curtain and the TV from the device tree
        actions.findViewById(R.id.tv_addmodel).performClick();
        ShadowActivity.IntentForResult tree = shadowOf(actions).getNextStartedActivityForResult();
        assertEquals(DeviceItemActivity.class.getName(), tree.intent.getComponent().getClassName());
        DeviceItemActivity picker = start(DeviceItemActivity.class, tree.intent);
        ListView devices = (ListView) picker.findViewById(R.id.listview);
        waitForRows(devices, 5); // floor, room, three devices
        // Counting starts at 1 for the existing light action, so the dialogs read 2 and then 3.
        int added = 1;
        for (String name : new String[]{"窗帘", "电视"}) {
            for (int i = 0; i < devices.getAdapter().getCount(); i++) {
                View row = row(devices, i);
                TextView tv = (TextView) row.findViewById(R.id.tv_name);
                // Rows without a name field, such as floor and room rows, are skipped; tapping a
                // matching device row adds it.
                if (tv != null && name.equals(tv.getText().toString())) {
                    row.performClick();
                }
            }
            added++;
            waitForDialog(str(R.string.yitianjia) + " " + added + " " + str(R.string.taishebei));
        }
        picker.findViewById(R.id.left_button).performClick();
        // The screen is paused and resumed before it shows the three action rows.
        screen.pause().resume();
        idle();
        waitForRows(list, 3);
        assertEquals(str(R.string.adddevicess) + "3" + str(R.string.tai), text(actions, R.id.tv_addmodel));

        // the light off, the curtain stopped after 1 s, the TV's "开" key
        row(list, 0).findViewById(R.id.view_switch).performClick();
        row(list, 1).findViewById(R.id.bt_stop).performClick();
        row(list, 1).findViewById(R.id.tv_set).performClick();
        idle();
        // The curtain's delay picker is dragged two rows and then shows yanshi2.
        pickDelay(2);
        row(list, 2).findViewById(R.id.tv_content).performClick();
        ShadowActivity.IntentForResult key = shadowOf(actions).getNextStartedActivityForResult();
        assertEquals(InfraredActivity2.class.getName(), key.intent.getComponent().getClassName());
        // The key screen is told the action's row, 2, and the same position comes back in the
        // result.
        assertEquals("2", key.intent.getStringExtra("position"));
        // the TV's key screen: a reload while its panels are shown changes them on the main thread only
        Item remote;
        synchronized (state) {
            // The TV's remote at address 0103 gets panel A0, so the key screen shows one row.
            remote = InfraredArea.remote(home(), "0103");
            InfraredArea.panels(remote).add("A0");
        }
        InfraredActivity2 keys = start(InfraredActivity2.class, key.intent);
        ListView panels = (ListView) keys.findViewById(R.id.listview);
        waitUntil("the TV's panel", () -> panels.getAdapter() != null && panels.getAdapter().getCount() == 1);
        synchronized (state) {
            InfraredArea.panels(remote).add("D0");
        }
        reloadKeepsTheRowsUntilTheMainThreadRuns(controllerOf(keys), "/xingUser/gaininfraredvalue.action", panels, 1);
        waitUntil("two panels", () -> panels.getAdapter().getCount() == 2);
        leaveBeforeTheReplies(InfraredActivity2.class, key.intent);
        // The result carries the extras that the actions screen reads for a key choice.
        shadowOf(actions).receiveResult(key.intent, Activity.RESULT_OK, new Intent()
                .putExtra("infraredButtonsValuess", "1").putExtra("name", "开")
                .putExtra("position", "2").putExtra("key", "k1"));
        assertEquals("开", text(row(list, 2), R.id.tv_content));
        assertEquals(str(R.string.yanshi2), text(row(list, 1), R.id.tv_set));

        // the TV moves up before the curtain
        row(list, 2).performClick();
        idle();
        row(list, 2).findViewById(R.id.iv_up).performClick();
        idle();
        assertEquals("电视", text(row(list, 1), R.id.tv_name));

        actions.findViewById(R.id.tv_commit).performClick();
        waitUntil("the actions saved", actions::isFinishing);
        List<Item> saved = actions();
        assertEquals(3, saved.size());
        // Each line is address|type|command|delay, in the saved order: light, TV, curtain.
        assertEquals("0101|1|0|300", line(saved.get(0)));
        assertEquals("0103|98|1,开,k1|300", line(saved.get(1)));
        assertEquals("0102|3001|50|1000", line(saved.get(2)));
    }

    private String line(Item action) {
        synchronized (state) {
            return action.s("deviceAddress") + "|" + action.s("deviceType") + "|" + action.s("controlCommand")
                    + "|" + action.s("delayValues");
        }
    }

    @Test
    public void relayActionRunsTheRelayAndBackAsksToSave() {
        homeWithDevices();
        Item box;
        synchronized (state) {
            // A control box of type "8" at address 0104, added as the scene's first action.
            box = state.addDevice(user, room, HOST, "0104", "8", "控制盒", "控制盒");
            scene = SceneArea.addScene(state, home(), "浇花", "icon1.png");
            SceneArea.addAction(scene, box, "100", 300);
            SceneArea.addAction(scene, light, "100", 300);
        }
        ActivityController<SetModelInfoActivity> screen = openActions(4);
        SetModelInfoActivity actions = screen.get();
        ListView list = rows(actions);
        waitForRows(list, 2);

        row(list, 0).findViewById(R.id.tv_content).performClick();
        Intent relays = waitForStart(actions);
        assertEquals(ControlBoxActivity2.class.getName(), relays.getComponent().getClassName());
        ControlBoxActivity2 relayPicker = start(ControlBoxActivity2.class, relays);
        GridView grid = (GridView) relayPicker.findViewById(R.id.gridview);
        // The relay picker shows eight cells.
        waitForRows(grid, 8);
        View cell = row(grid, 1);
        // Cell 1 is relay 2. Its switch is turned on, and then tapping the cell returns the
        // choice.
        cell.findViewById(R.id.view_switch).performClick();
        cell.performClick();
        shadowOf(actions).receiveResult(relays, shadowOf(relayPicker).getResultCode(), shadowOf(relayPicker).getResultIntent());
        assertEquals("继电器2," + str(R.string.on), text(row(list, 0), R.id.tv_content));

        // the light's row is removed; Back asks whether to save: OK saves
        row(list, 1).performClick();
        idle();
        // Tapping the light's row shows its delete button, and deleting leaves one row.
        row(list, 1).findViewById(R.id.iv_del).performClick();
        idle();
        waitForRows(list, 1);
        actions.findViewById(R.id.tv_back).performClick();
        idle();
        // Back asks whether to save, and OK saves and closes the screen.
        assertEquals(str(R.string.querysave), answer(DialogInterface.BUTTON_POSITIVE));
        waitUntil("the actions saved", actions::isFinishing);
        assertEquals(1, actions().size());
        // The relay command is relay number, relay name and state: "2,继电器2,1".
        assertEquals("0104|8|2,继电器2,1|300", line(actions().get(0)));

        // running the scene switches the relay on
        ListView tab = sceneList(openTab3());
        // The scene plus the add row make two rows.
        waitForRows(tab, 2);
        tab.performItemClick(row(tab, 0), 0, 0);
        waitUntil("the relay switched on", () -> {
            synchronized (state) {
                // Running the scene sets relay 2 of the box to state "1".
                return Item.find(DeviceArea.relays(box), "deviceAddress", "2").is("state", "1");
            }
        });
    }
}
