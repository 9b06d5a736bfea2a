package com.zendavo.smarthome.utils;

import android.content.Context;

import com.zendavo.smarthome.R;

/**
 * Turns a message from the cloud platform into the text shown to the user. Messages with a text
 * of the app's own are shown as that text; any other message is shown as the server sent it.
 */
public class MessageUtils {

    public static String setMessage(Context context, String message) {
        if ("验证不通过".equals(message)) {
            return context.getResources().getString(R.string.loginfail);
        }
        if ("服务器发生异常".equals(message)) {
            return context.getResources().getString(R.string.networkanomaly);
        }
        return message;
    }
}
