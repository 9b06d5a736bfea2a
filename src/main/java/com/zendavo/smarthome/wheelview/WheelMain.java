/*
 * Builds a date and time picker from five WheelView rows found in a given view, filling each with
 * a NumericWheelAdapter and turning it to the given moment. Changing listeners on the year and
 * month wheels rebuild the day wheel's adapter with the length of the chosen month, so the day
 * range follows them. getTime reads the wheels back into a string and works only after
 * initDateTimePicker has looked the wheels up.
 */
package com.zendavo.smarthome.wheelview;

import android.content.Context;
import android.view.View;

import com.zendavo.smarthome.R;

import java.util.Arrays;
import java.util.List;

/**
 * Date and time picker made of five wheels (year, month, day, hour, minute) found in a view by
 * the ids year, month, day, hour and min. Without time only the date wheels are shown.
 */
public class WheelMain {
    private static final int START_YEAR = 1990;
    private static final int END_YEAR = 2100;

    private View view;
    private WheelView wv_year;
    private WheelView wv_month;
    private WheelView wv_day;
    private WheelView wv_hours;
    private WheelView wv_mins;
    /** screen height in pixels; the wheels' text size follows it */
    public int screenheight;
    private boolean hasSelectTime;

    public WheelMain(View view, boolean hasSelectTime) {
        this.view = view;
        this.hasSelectTime = hasSelectTime;
    }

    /**
     * Shows the given moment; month counts from 0 as in Calendar.
     */
    public void initDateTimePicker(int year, int month, int day, int h, int m) {
        Context context = view.getContext();
        // months with 31 and with 30 days
        String[] months_big = {"1", "3", "5", "7", "8", "10", "12"};
        String[] months_little = {"4", "6", "9", "11"};
        final List<String> list_big = Arrays.asList(months_big);
        final List<String> list_little = Arrays.asList(months_little);

        wv_year = (WheelView) view.findViewById(R.id.year);
        wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
        wv_year.setCyclic(true);
        wv_year.setLabel(context.getString(R.string.widget_wheel_year));
        // The item index is the offset from START_YEAR, so 2024 selects item 34.
        wv_year.setCurrentItem(year - START_YEAR);

        wv_month = (WheelView) view.findViewById(R.id.month);
        wv_month.setAdapter(new NumericWheelAdapter(1, 12));
        wv_month.setCyclic(true);
        wv_month.setLabel(context.getString(R.string.widget_wheel_month));
        // The month wheel shows 1 to 12 at indexes 0 to 11, which is why the 0-based month goes in
        // unchanged and month + 1 goes to daysOf.
        wv_month.setCurrentItem(month);

        wv_day = (WheelView) view.findViewById(R.id.day);
        wv_day.setCyclic(true);
        wv_day.setAdapter(new NumericWheelAdapter(1, daysOf(year, month + 1, list_big, list_little)));
        wv_day.setLabel(context.getString(R.string.widget_wheel_day));
        // day is counted from 1, the wheel index from 0.
        wv_day.setCurrentItem(day - 1);

        wv_hours = (WheelView) view.findViewById(R.id.hour);
        wv_mins = (WheelView) view.findViewById(R.id.min);
        if (hasSelectTime) {
            wv_hours.setVisibility(View.VISIBLE);
            wv_mins.setVisibility(View.VISIBLE);
        } else {
            wv_hours.setVisibility(View.GONE);
            wv_mins.setVisibility(View.GONE);
        }
        // "%02d" pads to two digits, so getTime shows 9:05 as 09:05.
        wv_hours.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
        wv_hours.setCyclic(true);
        wv_hours.setLabel(context.getString(R.string.widget_wheel_hour));
        wv_hours.setCurrentItem(h);

        wv_mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        wv_mins.setCyclic(true);
        wv_mins.setLabel(context.getString(R.string.widget_wheel_minute));
        wv_mins.setCurrentItem(m);

        // the day wheel follows the chosen year and month
        OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int year_num = newValue + START_YEAR;
                int month_num = wv_month.getCurrentItem() + 1;
                setDays(daysOf(year_num, month_num, list_big, list_little));
            }
        };
        OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int month_num = newValue + 1;
                int year_num = wv_year.getCurrentItem() + START_YEAR;
                setDays(daysOf(year_num, month_num, list_big, list_little));
            }
        };
        // The listeners are added only after every wheel is positioned, so the setCurrentItem
        // calls above do not fire them and rebuild the day wheel.
        wv_year.addChangingListener(wheelListener_year);
        wv_month.addChangingListener(wheelListener_month);

        // Integer division comes first: a 1920-pixel screen gives 19 * 3 = 57 with the time wheels
        // and 76 without. screenheight is read only here, so it has to be set before this call.
        int textSize = hasSelectTime ? (screenheight / 100) * 3 : (screenheight / 100) * 4;
        wv_day.setTextSize(textSize);
        wv_month.setTextSize(textSize);
        wv_year.setTextSize(textSize);
        wv_hours.setTextSize(textSize);
        wv_mins.setTextSize(textSize);
    }

    /** a shorter month moves a day past its end to its last day */
    private void setDays(int days) {
        // Replacing the adapter resets the day wheel's scroll offset; the current day keeps its
        // index unless it lies past the new end.
        wv_day.setAdapter(new NumericWheelAdapter(1, days));
    }

    /**
     * Months are matched as strings against the two lists; any other month is treated as February
     * and follows the Gregorian leap rule: 2024 gives 29, 1900 gives 28, 2000 gives 29.
     */
    private static int daysOf(int year, int month, List<String> list_big, List<String> list_little) {
        if (list_big.contains(String.valueOf(month))) {
            return 31;
        } else if (list_little.contains(String.valueOf(month))) {
            return 30;
        } else if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
            return 29;
        } else {
            return 28;
        }
    }

    /**
     * The chosen moment as year-month-day hour:minute (or year-month-day without time), e.g.
     * "2024-5-3 09:05".
     */
    public String getTime() {
        StringBuffer sb = new StringBuffer();
        // Year, month and day come from the indexes without padding, while hour and minute come
        // from their adapters' "%02d" text.
        sb.append(wv_year.getCurrentItem() + START_YEAR).append("-")
                .append(wv_month.getCurrentItem() + 1).append("-")
                .append(wv_day.getCurrentItem() + 1);
        if (hasSelectTime) {
            sb.append(" ")
                    .append(wv_hours.getAdapter().getItem(wv_hours.getCurrentItem())).append(":")
                    .append(wv_mins.getAdapter().getItem(wv_mins.getCurrentItem()));
        }
        return sb.toString();
    }
}
