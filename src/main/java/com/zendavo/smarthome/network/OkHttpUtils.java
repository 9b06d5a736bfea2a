/*
 * Lazily builds one shared OkHttpClient with a 15-second connect timeout and 20-second read and
 * write timeouts; synchronized keeps two threads from building two clients.
 */
package com.zendavo.smarthome.network;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

/**
 * The one OkHttp client the app's Retrofit interface uses.
 */
public class OkHttpUtils {

    private static OkHttpClient client;

    public static synchronized OkHttpClient getInstance(Context context) {
        if (client == null) {
            client = new OkHttpClient();
            client.setConnectTimeout(15, TimeUnit.SECONDS);
            client.setReadTimeout(20, TimeUnit.SECONDS);
            client.setWriteTimeout(20, TimeUnit.SECONDS);
        }
        return client;
    }
}
