package com.zendavo.smarthome.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zendavo.smarthome.utils.AppManager;

/**
 * Base of the app's screens: each open screen is kept on the AppManager stack so that leaving
 * the app closes them all.
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }
}
