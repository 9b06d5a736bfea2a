package com.zendavo.smarthome.utils;

import java.util.UUID;

/**
 * The nonce and timestamp sent with every signed request.
 */
public class NetWorkUtil {

    /** A fresh random string (32 hex digits) per request. */
    public static String getNonce() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The current time in seconds since 1970. */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
