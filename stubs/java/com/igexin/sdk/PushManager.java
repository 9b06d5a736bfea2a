// Stand-in for the getui push SDK (com.igexin.sdk): PushManager registers this install for push
// messages and gives its client id (CID), which the app sends with its login. The client id is
// made once per install (32 hex digits) and kept in the app's private preferences
// ("getui_push", key "clientid"), so it stays the same across starts until the app's data is
// cleared. No push messages are received here.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    private static final String PREFS = "getui_push";
    private static final String KEY_CLIENT_ID = "clientid";

    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Registers this install: makes and keeps its client id if it has none yet.
     */
    public void initialize(Context context) {
        clientId(context);
    }

    /**
     * This install's client id (registering the install first if that has not happened yet).
     */
    public String getClientid(Context context) {
        return clientId(context);
    }

    private synchronized String clientId(Context context) {
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_CLIENT_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, id).commit();
        }
        return id;
    }
}
