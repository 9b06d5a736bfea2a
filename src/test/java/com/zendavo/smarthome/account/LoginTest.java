/*
 * Tests the login screen against the local cloud server: sign-in by phone and password, its
 * refusals, sign-in from saved tokens, and the offer of a newer app version. Preferences are read
 * back to see which tokens and account values were saved, and the server's state shows which user
 * each token belongs to.
 */
package com.zendavo.smarthome.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.zendavo.smarthome.CloudTestBase;
import com.zendavo.smarthome.R;
import com.zendavo.smarthome.activity.HomeActivity;
import com.zendavo.smarthome.activity.LoginActivity;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cloudstandin.CloudState;

/** Sign in from the launcher; version check and automatic sign-in. */
public class LoginTest extends CloudTestBase {

    /**
     * The token refresh path; a call to it is how the automatic sign-in shows on the server.
     */
    private static final String REFRESH = "/xingUser/refresh_accessToken.action";

    /**
     * Gives an empty string when the key was never saved, so an unsaved token reads as "".
     */
    static String pref(String key) {
        return SharedPreferencesUtils.getString(RuntimeEnvironment.getApplication(), key, "");
    }

    /**
     * With no active network info the app sees no connection, so the next sign-in shows the
     * network error.
     */
    static void setOffline() {
        Context c = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void signInOpensHomeAndKeepsTheTokens() {
        CloudState.User user = newUser("secret1");
        Intent next = signIn(user, "secret1");
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(user.phone, pref(Constants.USERPHONE));
        // The password must be absent from preferences after a successful sign-in.
        assertEquals("the password itself is not kept", "", pref(Constants.USERPASSWORD));
        assertEquals(user.userCode, pref("usercode"));
        assertEquals("M", pref(Constants.LOGOACCOUNTTYPE));
        assertEquals("1", pref(Constants.ACCOUNTOPERATIONTYPE));
        synchronized (state) {
            assertSame(user, state.userForAccessToken(pref("accessToken")));
            assertSame(user, state.userForRefreshToken(pref("refreshToken")));
            // Sign-in sends the push client id, which the server stores on the user.
            assertEquals(PushManager.getInstance().getClientid(RuntimeEnvironment.getApplication()), user.cid);
        }
    }

    @Test
    public void signInChecksTheEntriesAndShowsRefusals() {
        CloudState.User user = newUser("secret1");
        LoginActivity login = start(LoginActivity.class, null);
        assertEquals("V 1.0", ((TextView) login.findViewById(R.id.tv_version)).getText().toString());
        EditText phone = (EditText) login.findViewById(R.id.et_phone);
        EditText password = (EditText) login.findViewById(R.id.et_number);

        // Checks run in order: empty phone, then empty password, then the server's refusal of a
        // wrong password, each a dialog confirmed before the next click.
        click(login, R.id.bt_login);
        ok(waitForDialog(str(R.string.inputphone)));

        phone.setText(user.phone);
        click(login, R.id.bt_login);
        ok(waitForDialog(str(R.string.setpwds)));

        password.setText("wrong12");
        click(login, R.id.bt_login);
        ok(waitForDialog(str(R.string.loginfail)));

        setOffline();
        password.setText("secret1");
        click(login, R.id.bt_login);
        // The offline attempt opens no screen and keeps no access token.
        waitForDialog(str(R.string.networksuck));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", pref("accessToken"));
    }

    @Test
    public void storedTokensSignInAgainOnceHomeHasRunTenSeconds() {
        CloudState.User user = newUser("secret1");
        signInQuietly(user);
        String oldAccess = pref("accessToken");

        // Home starts with autoLogins at "0" and sets it to "1" after ten seconds of looper time;
        // idleFor advances that clock without waiting.
        HomeActivity home = start(HomeActivity.class, null);
        assertEquals("0", pref("autoLogins"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        assertEquals("1", pref("autoLogins"));
        home.finish();

        // With the flag set and valid tokens, login fills in the phone and opens home by itself,
        // and the saved access token is replaced by a new one.
        LoginActivity login = start(LoginActivity.class, null);
        Intent next = waitForStart(login);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(user.phone, ((EditText) login.findViewById(R.id.et_phone)).getText().toString());
        synchronized (state) {
            assertSame(user, state.userForAccessToken(pref("accessToken")));
        }
        assertFalse(oldAccess.equals(pref("accessToken")));
    }

    @Test
    public void noAutomaticSignInBeforeTheFlagOrWithADeadRefreshToken() throws Exception {
        CloudState.User user = newUser("secret1");
        signInQuietly(user);
        // First with the flag at "0": after the version check, 300 ms and a looper run give any
        // sign-in time to show, and neither a new screen nor a refresh call appears.
        SharedPreferencesUtils.saveString(RuntimeEnvironment.getApplication(), "autoLogins", "0");
        LoginActivity login = start(LoginActivity.class, null);
        waitUntil("the version check", () -> state.lastCall("/xingUser/appVersionManager.action") != null);
        Thread.sleep(300);
        idle();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(state.lastCall(REFRESH));

        // Then with the flag on but the refresh token expired on the server, the refresh is called
        // and refused, and no screen opens; waitUntil treats an exception, such as a null latest
        // dialog, as not yet.
        SharedPreferencesUtils.saveString(RuntimeEnvironment.getApplication(), "autoLogins", "1");
        synchronized (state) {
            state.expireTokens(user, true);
        }
        LoginActivity again = start(LoginActivity.class, null);
        waitUntil("the refused refresh", () -> state.lastCall(REFRESH) != null && !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void anOutdatedVersionOffersTheDownload() {
        // Version 2.0 on the server is newer than the 1.0 the login screen shows, so the update
        // dialog appears.
        synchronized (state) {
            state.appVersion = "2.0";
        }
        // A package with the downloads provider's name is installed in the shadow package manager
        // before the screen starts.
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(downloads);

        start(LoginActivity.class, null);
        waitUntil("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "软件版本更新".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        // Confirming the update queues exactly one download, for the server's APK named after
        // version 2.0.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals(server.url() + "/download/smarthome-2.0.apk",
                shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
    }
}
