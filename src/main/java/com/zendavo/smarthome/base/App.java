package com.zendavo.smarthome.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.ht.vedio.Appdate;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.videogo.openapi.EZOpenSDK;
import com.zendavo.smarthome.api.BcApi;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;

import org.litepal.LitePalApplication;

/**
 * The application: sets up the image loader and the local database once, and holds the one
 * cloud platform interface every screen uses.
 */
public class App extends Appdate {

    /** This app's key with the EZVIZ cloud camera SDK. */
    private static final String EZ_APP_KEY = "zendavo-smarthome";

    private static App instance;

    private BcApi api;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initImageLoader();
        LitePalApplication.initialize(this);
        EZOpenSDK.initLib(this, EZ_APP_KEY);
        // The EZVIZ login page hands over its token here; AddYSCameraActivity reads it.
        BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                SharedPreferencesUtils.saveString(context, "EZAccessToken",
                        intent.getStringExtra(EZOpenSDK.EXTRA_ACCESS_TOKEN));
            }
        };
        IntentFilter tokenFilter = new IntentFilter(EZOpenSDK.OAUTH_SUCCESS_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(tokenReceiver, tokenFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(tokenReceiver, tokenFilter);
        }
    }

    public static App getInstance() {
        return instance;
    }

    /** The cloud platform interface, made on first use against the server setting. */
    public synchronized BcApi getApi() {
        if (api == null) {
            api = new BcApi(this);
        }
        return api;
    }

    public static EZOpenSDK getOpenSDK() {
        return EZOpenSDK.getInstance();
    }

    private void initImageLoader() {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new LruMemoryCache(12 * 1024 * 1024))
                .diskCacheSize(32 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
    }
}
