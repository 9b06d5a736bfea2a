package com.zendavo.smarthome.wheelview;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Size of the activity's screen.
 */
public class ScreenInfo {
    private DisplayMetrics dm;

    public ScreenInfo(Activity activity) {
        dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    /** screen height in pixels */
    public int getHeight() {
        return dm.heightPixels;
    }
}
