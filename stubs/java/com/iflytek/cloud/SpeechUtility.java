// Stand-in for the iflytek speech SDK (com.iflytek.cloud): SpeechUtility, the SDK set-up.
// createUtility takes the SDK's parameter string ("key=value" pairs separated by commas, with
// the "appid" the app was registered under) and keeps the utility that the recognizer dialog
// needs; without it the dialog's InitListener is told the SDK is not set up.
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechUtility {

    private static SpeechUtility utility;

    private final String appId;

    private SpeechUtility(String appId) {
        this.appId = appId;
    }

    /**
     * Sets the SDK up for the app. Returns null when the parameters name no appid.
     */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        Map<String, String> map = new HashMap<String, String>();
        if (params != null) {
            for (String pair : params.split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
        String appId = map.get("appid");
        if (appId == null || appId.length() == 0) {
            return null;
        }
        utility = new SpeechUtility(appId);
        return utility;
    }

    /**
     * The utility made by createUtility, or null when the SDK has not been set up.
     */
    public static synchronized SpeechUtility getUtility() {
        return utility;
    }
}
