package com.zendavo.smarthome.wheelview;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date helpers for the date/time picker.
 */
public class DateUtils {

    /**
     * Today as yyyy-MM-dd.
     */
    public static String currentMonth() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * Reads str with pattern and writes it back with the same pattern, so "2024-5-3 9:05" becomes
     * "2024-05-03 09:05". A string that does not fit the pattern comes back unchanged.
     */
    public static String formateStringH(String str, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try {
            Date date = sdf.parse(str);
            return sdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return str;
        }
    }
}
