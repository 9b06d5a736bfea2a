package com.zendavo.smarthome.wheelview;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Tells whether a string reads as a date in a given pattern.
 */
public class JudgeDate {

    public static boolean isDate(String date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            sdf.parse(date);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
