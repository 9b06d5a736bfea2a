package com.zendavo.smarthome.utils;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Request;
import com.zendavo.smarthome.network.OkHttpUtils;

/**
 * Calls of the face-device server, over the app's OkHttp client. Each call is queued and its
 * reply handed to the caller's callback on OkHttp's thread. Replies are JSON
 * {"success":…, "message":…, "data":…}.
 */
public class FaceUtil {

    /** System property that points the app at the face-device server. */
    public static final String SERVER_PROPERTY = "smarthome.face.server";

    /** Address of the face-device server when the property is not set. */
    public static final String DEFAULT_SERVER = "http://face.server.example";

    /** The server's base address (no trailing "/"), read on every call. */
    public static String getServer() {
        return System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
    }

    /**
     * Adds a face device by its serial number and nickname; "data" is the new device
     * ({"device_id", "serial", "name"}).
     */
    public static void addDevice(Callback callback, String serial, String name) {
        post("/device/add", new FormEncodingBuilder()
                .add("serial", serial)
                .add("name", name), callback);
    }

    /**
     * One page (from 1) of the people registered on the device; "data" is an array of
     * {"person_id", "name", "phone", "id_no", "create_phone"} (create_phone 1 = photographed).
     */
    public static void getDeviceUserList(Callback callback, int deviceId, int page, int pageSize) {
        HttpUrl url = HttpUrl.parse(getServer() + "/device/persons").newBuilder()
                .addQueryParameter("device_id", String.valueOf(deviceId))
                .addQueryParameter("page", String.valueOf(page))
                .addQueryParameter("page_size", String.valueOf(pageSize))
                .build();
        OkHttpUtils.getInstance(null).newCall(new Request.Builder().url(url).build())
                .enqueue(callback);
    }

    /**
     * Registers a person on the device; "objRes" is the new person's id.
     */
    public static void addDevicePerson(Callback callback, int deviceId, String name, String phone,
                                       String idNo) {
        post("/device/person/add", new FormEncodingBuilder()
                .add("device_id", String.valueOf(deviceId))
                .add("name", name)
                .add("phone", phone)
                .add("id_no", idNo), callback);
    }

    private static void post(String path, FormEncodingBuilder form, Callback callback) {
        Request request = new Request.Builder()
                .url(getServer() + path)
                .post(form.build())
                .build();
        OkHttpUtils.getInstance(null).newCall(request).enqueue(callback);
    }
}
