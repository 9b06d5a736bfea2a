/*
 * Checks the floor and room pickers and the lock's date-time wheels on a bare activity.
 * PickerView's setData and setSelected reorder the given list in place, so the tests read that
 * list to see which entry sits in the middle. drag feeds raw touch events to make a choice, and
 * picked[0] catches what the listener reports. The wheel test inflates the popup layout, turns
 * single wheels, and reads the text WheelMain builds.
 */
package com.zendavo.smarthome.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.classification.Dates;
import com.zendavo.smarthome.view.PickerView;
import com.zendavo.smarthome.view.PickerView1;
import com.zendavo.smarthome.wheelview.DateUtils;
import com.zendavo.smarthome.wheelview.WheelMain;
import com.zendavo.smarthome.wheelview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The floor/room pickers' default and reported entry, and the lock's date-time wheels. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * A one-slot array lets the listener lambdas write what was reported; each test reads it after
     * a drag.
     */
    private final String[] picked = new String[1];

    private static List<Dates> dates(int n) {
        List<Dates> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Codes are "c"+i and names "名"+i, so a PickerView report (the code) can be told from
            // a PickerView1 report (the name).
            list.add(new Dates("c" + i, "名" + i));
        }
        return list;
    }

    /** Drags the picker by rows (unmeasured, a row is 2.8 * 40 px; up is negative) and lets go. */
    private static void drag(PickerView picker, int rows) {
        float y = 500;
        picker.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 0; i < Math.abs(rows); i++) {
            // Each move is exactly one row, so a drag ends rows*112 px from y 500. With rows 0,
            // only down and up are sent, and the current entry is still reported.
            y += Math.signum(rows) * 112;
            picker.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        picker.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
    }

    @Test
    public void theFirstEntryIsTheDefaultAtTheMiddleAndIsReportedByCode() {
        for (int n : new int[]{1, 4, 5}) {
            List<Dates> list = dates(n);
            PickerView picker = new PickerView(activity);
            picker.setOnSelectListener(text -> picked[0] = text);
            picker.setData(list);
            picker.setSelected(0);
            // callers read list.get(size / 2) right after setSelected(0)
            assertEquals(n, list.size());
            // For n 4, index 4/2 = 2 holds c0 and index 3 holds c1. For n 1, both indexes are 0
            // and 1 % 1 = 0, giving c0 again.
            assertEquals("c0", list.get(n / 2).getCode());
            assertEquals("c" + (1 % n), list.get((n / 2 + 1) % n).getCode());
            drag(picker, 0);
            assertEquals("c0", picked[0]);
        }
        List<Dates> list = dates(5);
        PickerView picker = new PickerView(activity);
        picker.setData(list);
        picker.setSelected(3);
        // With five entries, selecting index 3 moves c3 to index 2, the middle.
        assertEquals("c3", list.get(2).getCode());
    }

    @Test
    public void aDragChoosesTheNeighbourRoundTheEndsAndPickerView1ReportsTheName() {
        List<Dates> list = dates(4);
        PickerView picker = new PickerView(activity);
        picker.setOnSelectListener(text -> picked[0] = text);
        picker.setData(list);
        picker.setSelected(0);
        drag(picker, -1);
        assertEquals("c1", picked[0]);
        // Dragging up one row picks c1, and the list is turned so c1 now sits at index 2.
        assertEquals("c1", list.get(2).getCode());
        // Dragging down two rows from c1 goes round the start: c1 to c0 to c3.
        drag(picker, 2);
        assertEquals("c3", picked[0]);

        PickerView1 named = new PickerView1(activity);
        named.setOnSelectListener(text -> picked[0] = text);
        named.setData(dates(3));
        named.setSelected(0);
        drag(named, -1);
        // PickerView1, dragged the same way, reports the entry's name rather than its code.
        assertEquals("名1", picked[0]);
    }

    @Test
    public void theDateTimeWheelsGiveAValidTimeForTheLockPassword() {
        View popup = LayoutInflater.from(activity).inflate(R.layout.show_popup_window, null);
        WheelMain wheels = new WheelMain(popup, true);
        wheels.screenheight = 1920;
        wheels.initDateTimePicker(2024, 0, 31, 9, 5); // month counts from 0
        // getTime does not pad the month or day. formateStringH with the pattern turns "1" into
        // "01".
        assertEquals("2024-1-31 09:05", wheels.getTime());
        assertEquals("2024-01-31 09:05", DateUtils.formateStringH(wheels.getTime(), "yyyy-MM-dd HH:mm"));

        // a shorter month (or a year without 29 February) moves the day to the month's last
        ((WheelView) popup.findViewById(R.id.month)).setCurrentItem(1);
        assertEquals("2024-2-29 09:05", wheels.getTime());
        WheelView year = (WheelView) popup.findViewById(R.id.year);
        // Moving the year back to 2023, which has no 29 February, pulls the day from 29 to 28.
        year.setCurrentItem(year.getCurrentItem() - 1);
        assertEquals("2023-2-28 09:05", wheels.getTime());
        ((WheelView) popup.findViewById(R.id.min)).setCurrentItem(60); // the wheels go round
        // Item 60 on the minute wheel lands on minute 00, with the hour left at 09.
        assertEquals("2023-2-28 09:00", wheels.getTime());
    }
}
