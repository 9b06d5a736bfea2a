package com.zendavo.smarthome.utils;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * Keeps the app's open screens (BaseActivity adds and removes them) so that leaving the app
 * can close them all.
 */
public class AppManager {

    private static AppManager instance;

    private final Stack<Activity> activityStack = new Stack<Activity>();

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /** Closes every open screen, which leaves the app. */
    public void AppExit(Context context) {
        Activity[] open;
        synchronized (this) {
            open = activityStack.toArray(new Activity[activityStack.size()]);
            activityStack.clear();
        }
        for (Activity activity : open) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
