/*
 * Tests the threshold screens and the 24-hour history charts for a device with code UAIR against
 * the shared cloud state. Devices come from uair(), and readings are posted through control() with
 * timestamps relative to now. The threshold tests follow list row → SetUairSecurityActivity →
 * saved thresholds JSON, read back with entry(). The chart tests walk the pager's views with
 * charts() and points() to find a chart by the name of its left Y axis.
 */
package com.zendavo.smarthome.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.activity.SetUairSecurityActivity;
import com.zendavo.smarthome.activity.UairSecurityActivity;
import com.zendavo.smarthome.activity.ViewPagerChartsActivity;
import com.zendavo.smarthome.view.SwitchView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import cloudstandin.Item;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

/** U-Air: thresholds (Settings → 新风) and the 24-hour charts. */
public class UairTest extends SecurityTestBase {

    static final String UAIR = "UA0000000001";
    /**
     * The threshold fetch path, which the reload check holds back to see the rows wait for the
     * main thread.
     */
    private static final String THRESHOLDS = "/device/v1.0/fetchDeviceThresholds.action";

    private Item uair() {
        synchronized (state) {
            // Reports the device with type "6001" under this user's home and gives it a nickname
            // for the rows to show.
            return state.reportDevice(user, UAIR, "UA01", "6001").with("nickName", "客厅U-Air");
        }
    }

    /**
     * Parses the stored thresholds array and returns the first entry whose thresholdType matches,
     * or null when there is none.
     */
    private static JSONObject entry(String thresholds, String type) throws Exception {
        JSONArray all = new JSONArray(thresholds);
        for (int i = 0; i < all.length(); i++) {
            if (type.equals(all.getJSONObject(i).getString("thresholdType"))) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void setTheUpperPmLimitSwitchItOnAndLinkAScene() throws Exception {
        signedInWithHost();
        Item device = uair();
        UairSecurityActivity list = fromSettings(R.id.rl_uair, UairSecurityActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.listview);
        waitForRows(rows, 1);
        View row = rows.getChildAt(0);
        assertEquals("客厅U-Air", text(row, R.id.tv_name));
        assertEquals("75", text(row, R.id.tv_start5));
        // A fresh device shows the default PM upper limit of 75 with PM alerts off, "0".
        assertEquals("0", text(row, R.id.tv_pmenable));

        row.findViewById(R.id.ll_5).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals("PM", next.getStringExtra("type"));
        assertEquals(UAIR, next.getStringExtra("deviceCode"));
        // The row passes the type, the device and the current enable flag to the threshold screen,
        // which titles itself with sset_pmup and shows 75.
        assertEquals("0", next.getStringExtra("enable"));
        SetUairSecurityActivity set = start(SetUairSecurityActivity.class, next);
        View form = set.getWindow().getDecorView();
        assertEquals(str(R.string.sset_pmup), text(form, R.id.tv_sxsz));
        assertEquals("75", text(form, R.id.tv_sxsznum));

        set.findViewById(R.id.rl_sxsz).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("150");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("150", text(form, R.id.tv_sxsznum));
        ((SwitchView) form.findViewById(R.id.view_switch)).performClick();
        set.findViewById(R.id.rl_glqjsx).performClick();
        idle();
        shadowOf(set).receiveResult(shadowOf(set).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("modelId", "M00001").putExtra("modelName", "通风"));
        // The scene picker's result is faked, as in the sensor tests; tv_glqjsx shows the returned
        // modelName.
        assertEquals("通风", text(form, R.id.tv_glqjsx));
        set.findViewById(R.id.tv_commit).performClick();
        waitUntil("the screen closed", set::isFinishing);

        String saved = value(device, "thresholds");
        JSONObject pm = entry(saved, "PM");
        // Saving writes PM with 150 as upper limit and 0 as lower limit, enabled, and the chosen
        // scene as upThresholdScene.
        assertEquals("150", pm.getString("upValue"));
        assertEquals("0", pm.getString("lowValue"));
        assertTrue(pm.getBoolean("enabled"));
        assertEquals("M00001", pm.getString("upThresholdScene"));
        // The TP entry keeps its default of 35, so saving keeps the entries it did not edit.
        assertEquals("35", entry(saved, "TP").getString("upValue"));

        // a reload while the rows are shown changes them on the main thread only
        synchronized (state) {
            state.reportDevice(user, "UA0000000002", "UA02", "6001");
        }
        // Expects 1 row until the main thread handles the delayed reply, then 2 once the second
        // device appears.
        reloadKeepsTheRowsUntilTheMainThreadRuns(controllerOf(list), THRESHOLDS, rows, 1);
        waitForRows(rows, 2);
        // a reload that comes back after the screen is left
        leaveBeforeTheReplies(UairSecurityActivity.class, list.getIntent());
    }

    @Test
    public void thresholdScreenNamesTheLinkedSceneAndRefusesAnEmptyValue() throws Exception {
        signedInWithHost();
        Item device = uair();
        String thresholds = "[{\"upValue\":\"30\",\"lowValue\":\"10\",\"thresholdType\":\"TP\","
                + "\"upThresholdScene\":\"M00001\",\"lowThresholdScene\":\"\",\"enabled\":true}]";
        synchronized (state) {
            device.with("thresholds", thresholds);
            state.home(user).list("scenes").add(Item.of("modelId", "M00001", "modelName", "降温"));
        }
        // sxnum is empty while xxnum is "10", so the upper value is blank although the stored JSON
        // has 30; enable "1" turns the switch on.
        SetUairSecurityActivity set = start(SetUairSecurityActivity.class, new Intent().putExtra("type", "TP")
                .putExtra("deviceCode", UAIR).putExtra("sxnum", "").putExtra("xxnum", "10")
                .putExtra("enable", "1").putExtra("thresholds", thresholds));
        View form = set.getWindow().getDecorView();
        // The upper scene name arrives after a reply, looked up from M00001 in the home's scenes;
        // the empty lowThresholdScene shows sset_unbound.
        waitUntil("the scene named", () -> "降温".equals(text(form, R.id.tv_glqjsx)));
        assertEquals(str(R.string.sset_unbound), text(form, R.id.tv_glqjxx));
        assertTrue(((SwitchView) form.findViewById(R.id.view_switch)).isOpened());
        set.findViewById(R.id.tv_commit).performClick();
        // Commit with the upper value empty shows sset_inputvalue; the screen stays and the stored
        // JSON is unchanged.
        waitForDialog(str(R.string.sset_inputvalue));
        assertFalse(set.isFinishing());
        assertEquals(thresholds, value(device, "thresholds"));
    }

    /**
     * Collects line charts depth-first in child order, without looking inside a chart itself.
     */
    private static List<LineChartView> charts(View v) {
        List<LineChartView> found = new ArrayList<>();
        if (v instanceof LineChartView) {
            found.add((LineChartView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                found.addAll(charts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return found;
    }

    /**
     * Returns the values of the first line in the chart whose left Y axis has that name, or null
     * while no such chart has been built.
     */
    private static List<PointValue> points(ViewPager pager, String axis) {
        for (LineChartView chart : charts(pager)) {
            if (axis.equals(chart.getLineChartData().getAxisYLeft().getName())) {
                return chart.getLineChartData().getLines().get(0).getValues();
            }
        }
        return null;
    }

    @Test
    public void chartsShowTheLast24HoursOfReadings() throws Exception {
        signedInWithHost();
        uair();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        long now = System.currentTimeMillis();
        // Four readings at 30, 3, 2 and 1 hours ago, with i adding to each base: PM 40 to 43,
        // humidity 50 to 53, temperature 20 to 23.
        long[] hoursAgo = {30, 3, 2, 1};
        for (int i = 0; i < hoursAgo.length; i++) {
            control("/control/reportUAir?deviceCode=" + UAIR + "&pm25=" + (40 + i) + "&humidity=" + (50 + i)
                    + "&temperature=" + (20 + i) + "&reportDateTime=" + f.format(new Date(now - hoursAgo[i] * 3600000L)));
        }
        ViewPagerChartsActivity charts = start(ViewPagerChartsActivity.class,
                new Intent().putExtra("deviceCode", UAIR).putExtra("nickName", "客厅U-Air"));
        assertEquals("客厅U-Air", text(charts.getWindow().getDecorView(), R.id.tv_uairtitle));
        ViewPager pager = (ViewPager) charts.findViewById(R.id.pager);
        waitUntil("the PM2.5 chart", () -> points(pager, "PM25") != null);
        List<PointValue> pm = points(pager, "PM25");
        // The 30-hours-ago reading falls outside 24 hours, leaving 3 points: 41 first, from 3
        // hours ago, and 43 last, from 1 hour ago.
        assertEquals(3, pm.size());
        assertEquals(41f, pm.get(0).getY(), 0.01);
        assertEquals(43f, pm.get(2).getY(), 0.01);

        charts.findViewById(R.id.rl_tab3).performClick();
        waitUntil("the temperature chart", () -> points(pager, "Temperature") != null);
        // The third tab shows page 2 and selects tv_friend rather than tv_near; its first
        // temperature point is 21, the reading from 3 hours ago.
        assertEquals(2, pager.getCurrentItem());
        assertTrue(charts.findViewById(R.id.tv_friend).isSelected());
        assertFalse(charts.findViewById(R.id.tv_near).isSelected());
        // the tab on screen shows in the app's blue, the others in its grey
        assertEquals(charts.getResources().getColor(R.color.bgcolor3), ((TextView) charts.findViewById(R.id.tv_friend)).getCurrentTextColor());
        assertEquals(charts.getResources().getColor(R.color.bgcolor4), ((TextView) charts.findViewById(R.id.tv_near)).getCurrentTextColor());
        assertEquals(21f, points(pager, "Temperature").get(0).getY(), 0.01);
    }

    @Test
    public void tabTapBeforeAnyHistoryDoesNothing() {
        signedInWithHost();
        ViewPagerChartsActivity charts = start(ViewPagerChartsActivity.class,
                new Intent().putExtra("deviceCode", "UNKNOWN00001").putExtra("nickName", "U-Air"));
        // The unknown device code makes the history call fail; the idle lets that reply be handled
        // before the tap.
        waitUntil("the history refused", () -> !sent("/device/v1.0/fetchUAirHistory.action").isEmpty());
        idle();
        charts.findViewById(R.id.rl_tab2).performClick();
        // Before any history has loaded, a tab tap leaves the first tab selected.
        assertTrue(charts.findViewById(R.id.tv_near).isSelected());
        assertFalse(charts.findViewById(R.id.tv_message).isSelected());
    }
}
