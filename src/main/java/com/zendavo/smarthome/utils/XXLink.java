package com.zendavo.smarthome.utils;

import android.util.Log;

import com.prilevo.xxlink.MessageHandler;
import com.prilevo.xxlink.XXLinkConnect;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's one connection to the link server (com.prilevo.xxlink), started by HomeActivity.
 * Host and port come from the system properties smarthome.link.host and smarthome.link.port
 * (default: the library's own server). The library calls back on its own threads; what arrives
 * is logged and the last of it kept here: the socket and login status, each device's login
 * status and the last data each device sent.
 */
public class XXLink {

    private static final String TAG = "XXLink";

    /** System property naming the link server's host. */
    public static final String HOST_PROPERTY = "smarthome.link.host";

    /** System property naming the link server's port. */
    public static final String PORT_PROPERTY = "smarthome.link.port";

    /** The host and port the library's XXLinkSession.connectDefault names. */
    public static final String DEFAULT_HOST = "client.linkserver.example";
    public static final int DEFAULT_PORT = 6002;

    private static XXLinkConnect link;
    private static volatile int socketStatus;
    private static volatile int loginStatus;
    private static final Map<String, Integer> deviceStatus = new ConcurrentHashMap<String, Integer>();
    private static final Map<String, byte[]> lastData = new ConcurrentHashMap<String, byte[]>();

    /**
     * Makes the connection and connects it; later calls leave the running connection alone.
     */
    public static synchronized void init() {
        if (link != null) {
            return;
        }
        link = new XXLinkConnect();
        link.setMessageHandler(new Handler());
        link.connect(System.getProperty(HOST_PROPERTY, DEFAULT_HOST),
                Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT));
    }

    /** The connection (null before init), for login, loginDevice, sendData and file requests. */
    public static synchronized XXLinkConnect getLink() {
        return link;
    }

    /** Last socket status: MessageHandler.STATUS_SUCCESS, STATUS_ERROR, or 0 before any. */
    public static int getSocketStatus() {
        return socketStatus;
    }

    /** Last login reply: MessageHandler.STATUS_SUCCESS, STATUS_ERROR, or 0 before any. */
    public static int getLoginStatus() {
        return loginStatus;
    }

    /** Last login reply for the device (0 if none, or after the device went offline). */
    public static int getDeviceStatus(String deviceId) {
        Integer status = deviceStatus.get(deviceId);
        return status == null ? 0 : status;
    }

    /** The last data the device sent, or null. */
    public static byte[] getLastData(String deviceId) {
        return lastData.get(deviceId);
    }

    private static class Handler extends MessageHandler {

        @Override
        public void onSocket(XXLinkConnect link, String host, int port, int status) {
            Log.i(TAG, "socket " + host + ":" + port + " status " + status);
            socketStatus = status;
        }

        @Override
        public void onLogin(XXLinkConnect link, int status) {
            Log.i(TAG, "login status " + status);
            loginStatus = status;
        }

        @Override
        public void onFinishedDownFile(XXLinkConnect link, short fileId, int customInt) {
            Log.i(TAG, "file " + fileId + " downloaded (" + customInt + ")");
        }

        @Override
        public void onLoginDevice(XXLinkConnect link, String deviceId, int status) {
            Log.i(TAG, "device " + deviceId + " login status " + status);
            if (deviceId != null) {
                deviceStatus.put(deviceId, status);
            }
        }

        @Override
        public void onHangDevice(XXLinkConnect link, int sessionId, String deviceId) {
            Log.i(TAG, "device " + deviceId + " offline (session " + sessionId + ")");
            if (deviceId != null) {
                deviceStatus.remove(deviceId);
            }
        }

        @Override
        public void onRecData(XXLinkConnect link, String deviceId, byte[] data) {
            Log.i(TAG, "data from " + deviceId + ": " + (data == null ? 0 : data.length) + " bytes");
            if (deviceId != null && data != null) {
                lastData.put(deviceId, data);
            }
        }
    }
}
