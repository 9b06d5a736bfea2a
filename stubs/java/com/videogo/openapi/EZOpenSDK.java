// Stand-in for the EZVIZ cloud-camera SDK (com.videogo): EZOpenSDK, the app's way into the
// EZVIZ cloud account (here EZStandInCloud). The app's Application sets it up once with
// initLib(Application, appKey). openLoginPage() opens the SDK's login page (EZLoginActivity,
// which the manifest must declare); a successful login there keeps the access token in the SDK
// and hands it to the app with an ordered broadcast, action OAUTH_SUCCESS_ACTION, limited to
// the app's package, extra EXTRA_ACCESS_TOKEN = the token. The login page closes once the
// broadcast has been delivered. getDeviceList pages through the account's devices with the
// kept token; logout() makes the token invalid.
package com.videogo.openapi;

import android.app.Application;
import android.content.Intent;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.List;

public class EZOpenSDK {

    /** Broadcast action of a successful login on the login page. */
    public static final String OAUTH_SUCCESS_ACTION = "com.videogo.action.OAUTH_SUCCESS_ACTION";
    /** String extra of that broadcast: the access token. */
    public static final String EXTRA_ACCESS_TOKEN = "access_token";

    private static final EZOpenSDK INSTANCE = new EZOpenSDK();

    private Application application;
    private volatile String accessToken;

    private EZOpenSDK() {
    }

    /**
     * Sets the SDK up for the app; returns false (and sets nothing up) without an app key.
     */
    public static boolean initLib(Application application, String appKey) {
        if (application == null || appKey == null || appKey.length() == 0) {
            return false;
        }
        INSTANCE.application = application;
        return true;
    }

    public static EZOpenSDK getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the EZVIZ login page on top of the app.
     */
    public void openLoginPage() {
        if (application == null) {
            throw new IllegalStateException("EZOpenSDK.initLib has not been called");
        }
        Intent intent = new Intent(application, EZLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    /**
     * Ends the login: the kept token becomes invalid in the cloud and is dropped.
     */
    public void logout() {
        EZStandInCloud.logout(accessToken);
        accessToken = null;
    }

    /**
     * One page (pageIndex from 0, at most pageSize devices) of the account's devices. Throws when
     * there is no valid login; the exception's ErrorInfo carries the code.
     */
    public List<EZDeviceInfo> getDeviceList(int pageIndex, int pageSize) throws BaseException {
        return EZStandInCloud.getDeviceList(accessToken, pageIndex, pageSize);
    }

    /** Called by the login page with the token of a successful login. */
    void setLoggedIn(String accessToken) {
        this.accessToken = accessToken;
    }
}
