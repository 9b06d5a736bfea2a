// Stand-in for the EZVIZ cloud-camera SDK (com.videogo): the EZVIZ cloud itself, a small
// in-memory account service. It holds accounts (name, password), each account's devices and
// cameras, and the access tokens handed out at login. The SDK stand-in (EZOpenSDK and its login
// page EZLoginActivity) talks to it; tests and manual runs fill it through addAccount and
// addDevice, as the owner would register the account and bind cameras to it with EZVIZ's own
// app. State lives as long as the process.
package com.videogo.openapi;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class EZStandInCloud {

    /** Login with an account name the cloud does not know. */
    public static final int ERROR_ACCOUNT_UNKNOWN = 101;
    /** Login with a wrong password. */
    public static final int ERROR_WRONG_PASSWORD = 102;
    /** A call without a valid access token (never logged in, logged out). */
    public static final int ERROR_TOKEN_INVALID = 110;

    private static final Map<String, Account> ACCOUNTS = new HashMap<String, Account>();
    private static final Map<String, Account> TOKENS = new HashMap<String, Account>();

    private static class Account {
        String password;
        final Map<String, EZDeviceInfo> devices = new LinkedHashMap<String, EZDeviceInfo>();
    }

    /**
     * Creates the account, or sets a new password for an existing one (its devices stay).
     */
    public static synchronized void addAccount(String account, String password) {
        Account a = ACCOUNTS.get(account);
        if (a == null) {
            a = new Account();
            ACCOUNTS.put(account, a);
        }
        a.password = password;
    }

    /**
     * Binds a device to the account, replacing one with the same serial. Its cameras are numbered
     * from 1 and named by cameraNames; a device given no camera names has one camera that carries
     * the device's name.
     */
    public static synchronized EZDeviceInfo addDevice(String account, String deviceSerial,
                                                      String deviceName, String... cameraNames) {
        Account a = ACCOUNTS.get(account);
        if (a == null) {
            throw new IllegalArgumentException("no EZVIZ account " + account);
        }
        List<EZCameraInfo> cameras = new ArrayList<EZCameraInfo>();
        if (cameraNames == null || cameraNames.length == 0) {
            cameras.add(new EZCameraInfo(deviceSerial, 1, deviceName));
        } else {
            for (int i = 0; i < cameraNames.length; i++) {
                cameras.add(new EZCameraInfo(deviceSerial, i + 1, cameraNames[i]));
            }
        }
        EZDeviceInfo device = new EZDeviceInfo(deviceSerial, deviceName, cameras);
        a.devices.put(deviceSerial, device);
        return device;
    }

    /** Checks the account's password and hands out a new access token for it. */
    static synchronized String login(String account, String password) throws BaseException {
        Account a = ACCOUNTS.get(account);
        if (a == null) {
            throw new BaseException("账号不存在", new ErrorInfo(ERROR_ACCOUNT_UNKNOWN));
        }
        if (!a.password.equals(password)) {
            throw new BaseException("密码错误", new ErrorInfo(ERROR_WRONG_PASSWORD));
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, a);
        return token;
    }

    /** Makes the token invalid. */
    static synchronized void logout(String token) {
        if (token != null) {
            TOKENS.remove(token);
        }
    }

    /** One page (from page 0) of the token's account's devices, in the order they were bound. */
    static synchronized List<EZDeviceInfo> getDeviceList(String token, int pageIndex, int pageSize)
            throws BaseException {
        Account a = token == null ? null : TOKENS.get(token);
        if (a == null) {
            throw new BaseException("登录已失效，请重新登录", new ErrorInfo(ERROR_TOKEN_INVALID));
        }
        List<EZDeviceInfo> all = new ArrayList<EZDeviceInfo>(a.devices.values());
        List<EZDeviceInfo> page = new ArrayList<EZDeviceInfo>();
        int from = pageIndex * pageSize;
        for (int i = from; i >= 0 && i < all.size() && i < from + pageSize; i++) {
            page.add(all.get(i));
        }
        return page;
    }
}
