/*
 * Robolectric tests for the air-conditioner panel, its timer list and its key-panel binding
 * screen, run against the shared state of InfraredTestBase. airconAt seeds a home and an aircon
 * item holding set temperature, fan, model and the ambient value "et". Commands the panel sends
 * are appended to the item's "commands" list. lastParam renders the newest one as
 * "networkMode:controlParam", so tests can wait for an exact string. Reads go through read() and
 * writes through synchronized blocks on state. The panel and panel-binding tests end by leaving
 * their screen before the server replies.
 */
package com.zendavo.smarthome.infrared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.activity.AirconditionActivity;
import com.zendavo.smarthome.activity.PanelDetailsActivity;
import com.zendavo.smarthome.activity.TimerSettingActivity;
import com.zendavo.smarthome.activity.WeekActivity1;
import com.zendavo.smarthome.view.ShowPercentView1;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import cloudstandin.InfraredArea;
import cloudstandin.Item;

/** The air-conditioner panel, its timers and its key-panel bindings. */
public class AirconditionTest extends InfraredTestBase {

    /**
     * Set by airconAt, which must run before commands(), lastParam() or any test reads it.
     */
    private Item aircon;

    private void airconAt(String temp, int fan, int model, String et) {
        home("201", "1");
        synchronized (state) {
            aircon = InfraredArea.aircon(state.home(user), ADDRESS)
                    .with("temp", temp).with("fan", fan).with("model", model).with("et", et);
        }
    }

    private static Intent device() {
        Intent intent = new Intent();
        intent.putExtra("deviceCode", HOST);
        intent.putExtra("deviceAddress", ADDRESS);
        return intent;
    }

    private List<Item> commands() {
        return read(() -> InfraredArea.list(aircon, "commands"));
    }

    private String lastParam() {
        return read(() -> {
            List<Item> c = InfraredArea.list(aircon, "commands");
            // Null while no command was sent, so a waitUntil comparing a literal with it keeps
            // polling.
            return c.isEmpty() ? null : c.get(c.size() - 1).s("networkMode") + ":" + c.get(c.size() - 1).s("controlParam");
        });
    }

    private AirconditionActivity openPanel() {
        AirconditionActivity screen = start(AirconditionActivity.class, device());
        TextView ambient = (TextView) screen.findViewById(R.id.tv_hjwd);
        // The ambient label gets its trailing degree sign only once the unit's parameters have
        // been shown, so this marks the screen as loaded.
        waitUntil("the unit's parameters", () -> ambient.getText().toString().endsWith("°"));
        return screen;
    }

    @Test
    public void theAirconditionerIsShownAndCommanded() throws Exception {
        airconAt("22", 2, 2, "24");
        AirconditionActivity screen = openPanel();
        // The ambient label is built from "et" ("24"), not from the set temperature "22".
        assertEquals(str(R.string.ambienttemperature) + "24°", ((TextView) screen.findViewById(R.id.tv_hjwd)).getText().toString());
        assertEquals(str(R.string.sizemidrange), ((TextView) screen.findViewById(R.id.tv_size)).getText().toString());
        ShowPercentView1 gauge = (ShowPercentView1) screen.findViewById(R.id.myShowPercentView);
        // With the set temperature at 22 the gauge reads 7; one step up to 23 gives 8 below.
        assertEquals(7, gauge.getPercent());

        click(screen.findViewById(R.id.bt_zl));
        // Seeded fan 2 and temperature 22 give controlParam "1,22,2"; the leading 1 is what this
        // button sends, and networkMode is 2.
        waitUntil("cooling", () -> "2:1,22,2".equals(lastParam()));
        click(screen.findViewById(R.id.ll_up));
        waitUntil("23°", () -> "2:1,23,2".equals(lastParam()));
        assertEquals(8, gauge.getPercent());
        click(screen.findViewById(R.id.tv_zigbee));
        click(screen.findViewById(R.id.iv_off));
        // After tv_zigbee, networkMode becomes 1. Off sends 101 in the first field and keeps 23
        // and fan 2.
        waitUntil("off over ZigBee", () -> "1:101,23,2".equals(lastParam()));
        assertEquals("off, tile off", "00", read(() -> aircon.s("power") + device.s("state")));
        // The stored model was seeded as 2 and is now "1", the value the cooling command sent.
        assertEquals("1", read(() -> aircon.s("model")));

        synchronized (state) {
            // The ambient value is changed on the server side; tapping the label must fetch and
            // show it again.
            aircon.with("et", "25");
        }
        click(screen.findViewById(R.id.tv_hjwd));
        waitUntil("the new room temperature", () -> ((TextView) screen.findViewById(R.id.tv_hjwd)).getText().toString().contains("25"));

        click(screen.findViewById(R.id.iv_clock));
        Intent timers = shadowOf(screen).getNextStartedActivity();
        assertEquals(TimerSettingActivity.class.getName(), timers.getComponent().getClassName());
        assertEquals(ADDRESS, timers.getStringExtra("deviceAddress"));
        click(screen.findViewById(R.id.iv_list));
        Intent panels = shadowOf(screen).getNextStartedActivity();
        assertEquals(PanelDetailsActivity.class.getName(), panels.getComponent().getClassName());
        assertEquals(ADDRESS, panels.getStringExtra("deviceAddress"));
        // the unit's parameters come back after the screen is left
        leaveBeforeTheReplies(AirconditionActivity.class, device());
    }

    @Test
    public void aCommandWithAnExpiredTokenIsSentAfterTheRefresh() {
        airconAt("26", 4, 1, "26");
        AirconditionActivity screen = openPanel();
        synchronized (state) {
            state.expireTokens(user, false);
        }
        click(screen.findViewById(R.id.bt_zr));
        waitUntil("heating", () -> "2:2,26,4".equals(lastParam()));
        assertEquals(1, commands().size());
        // Exactly one command and exactly one token refresh: the heating command is neither lost
        // nor sent twice around the refresh.
        assertEquals(1, calls("/xingUser/refresh_accessToken.action"));
    }

    @Test
    public void timersAreListedEditedAndSaved() {
        airconAt("26", 1, 1, "26");
        synchronized (state) {
            // One seeded timer, which must be listed as-is and survive the save unchanged.
            InfraredArea.list(aircon, "timers").add(Item.of("time", "08:30", "week", "周日,周一,", "power", "1"));
        }
        Intent intent = new Intent();
        intent.putExtra("deviceAddress", ADDRESS);
        TimerSettingActivity screen = start(TimerSettingActivity.class, intent);
        ListView list = (ListView) screen.findViewById(R.id.lv_timer);
        waitUntil("the timer", () -> list.getAdapter().getCount() == 1);
        View first = row(list, 0);
        assertEquals("08:30", ((TextView) first.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("周日,周一,", ((TextView) first.findViewById(R.id.tv_week)).getText().toString());
        assertEquals(str(R.string.sset_poweron), ((TextView) first.findViewById(R.id.tv_power)).getText().toString());

        // A new timer needs its time before saving.
        click(screen.findViewById(R.id.tv_add));
        click(screen.findViewById(R.id.tv_commit));
        waitForDialog(str(R.string.setshijian));
        // The save request is not sent while the new timer lacks its time.
        assertEquals(0, calls("/customization/airTiming.action"));

        click(row(list, 1).findViewById(R.id.tv_time));
        // Accepting the time dialog without changes sets the new row to 00:00.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        click(row(list, 1).findViewById(R.id.tv_week));
        ShadowActivity.IntentForResult forResult = shadowOf(screen).getNextStartedActivityForResult();
        // The week picker receives count "1", the same as the new row's position.
        assertEquals("1", forResult.intent.getStringExtra("count"));
        WeekActivity1 week = start(WeekActivity1.class, forResult.intent);
        // Selecting these five rows turns the label into gongzuori. It is stored as
        // "周五,周四,周三,周二,周一,", last pick first.
        for (int id : new int[]{R.id.rl_1, R.id.rl_2, R.id.rl_3, R.id.rl_4, R.id.rl_5}) {
            click(week.findViewById(id));
        }
        click(week.findViewById(R.id.tv_back));
        shadowOf(screen).receiveResult(forResult.intent, shadowOf(week).getResultCode(), shadowOf(week).getResultIntent());
        View second = row(list, 1);
        assertEquals("00:00", ((TextView) second.findViewById(R.id.tv_time)).getText().toString());
        assertEquals(str(R.string.gongzuori), ((TextView) second.findViewById(R.id.tv_week)).getText().toString());
        // One tap flips the new timer from on to off; it is saved with power 0.
        click(second.findViewById(R.id.tv_power));
        assertEquals(str(R.string.sset_poweroff), ((TextView) row(list, 1).findViewById(R.id.tv_power)).getText().toString());

        click(screen.findViewById(R.id.tv_commit));
        waitForDialog(str(R.string.setsuccess));
        // The seeded timer is kept first and the new one appended after it.
        assertEquals("[{time=08:30, week=周日,周一,, power=1}, {time=00:00, week=周五,周四,周三,周二,周一,, power=0}]",
                read(() -> InfraredArea.list(aircon, "timers").toString()));
    }

    @Test
    public void aKeyPanelIsBoundAndFreed() throws Exception {
        airconAt("26", 1, 1, "26");
        synchronized (state) {
            InfraredArea.addPanel(state.home(user), "P-01");
            InfraredArea.addPanel(state.home(user), "P-02");
        }
        Intent intent = new Intent();
        intent.putExtra("deviceAddress", ADDRESS);
        PanelDetailsActivity screen = start(PanelDetailsActivity.class, intent);
        ListView list = (ListView) screen.findViewById(R.id.listview);
        // Polled until the adapter exists and holds both seeded panels.
        waitUntil("the panels", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("P-01", ((TextView) row(list, 0).findViewById(R.id.tv_address)).getText().toString());
        assertFalse(((CheckBox) row(list, 0).findViewById(R.id.cb_1)).isChecked());

        click(row(list, 0));
        // Tapping a free panel asks for confirmation; the positive button binds it to this unit.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        waitUntil("P-01 bound", () -> ((CheckBox) row(list, 0).findViewById(R.id.cb_1)).isChecked());
        assertEquals(str(R.string.title2), ((TextView) row(list, 0).findViewById(R.id.tv_model)).getText().toString());
        assertFalse(((CheckBox) row(list, 1).findViewById(R.id.cb_1)).isChecked());
        Item panel = read(() -> Item.find(state.home(user).list("panels"), "panelAddress", "P-01"));
        // Binding stores the unit's address on the panel with patternType 2, the mode shown as
        // title2.
        assertEquals(ADDRESS + "/2", read(() -> panel.s("deviceAddress") + "/" + panel.s("patternType")));

        click(screen.findViewById(R.id.tv_clear));
        waitUntil("P-01 free", () -> !((CheckBox) row(list, 0).findViewById(R.id.cb_1)).isChecked());
        // Clearing frees the panel again by setting its deviceAddress to NOT_BOUND.
        assertTrue(read(() -> panel.is("deviceAddress", InfraredArea.NOT_BOUND)));
        // the panel list comes back after the screen is left
        leaveBeforeTheReplies(PanelDetailsActivity.class, intent);
    }
}
