/*
 * Drives Settings and its security centre through Robolectric to check that setting and changing
 * the login password validate the form, update the account held in CloudState, and cope with
 * expired tokens. The open helper walks from Settings through SecurityCenterActivity to the
 * requested screen, checking the class of each started intent before building the next screen from
 * it. enter picks two or three password fields by how many texts it gets, then presses commit.
 * Each test creates a user and signs in without the UI. It then reads user.password and the stored
 * access token under the state lock, because requests change the same CloudState object.
 */
package com.zendavo.smarthome.account;

import static com.zendavo.smarthome.account.LoginTest.pref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zendavo.smarthome.CloudTestBase;
import com.zendavo.smarthome.R;
import com.zendavo.smarthome.activity.HomeActivity;
import com.zendavo.smarthome.activity.LoginActivity;
import com.zendavo.smarthome.activity.SecurityCenterActivity;
import com.zendavo.smarthome.activity.SetPasswordActivity;
import com.zendavo.smarthome.activity.SetPasswordActivity1;
import com.zendavo.smarthome.activity.SettingActivity;

import org.junit.Test;

import cloudstandin.CloudState;

/** Set the login password and change it, from Settings' security centre. */
public class PasswordTest extends CloudTestBase {

    /** Settings → 安全中心 → the row given; returns the screen that row opens. */
    private <T extends Activity> T open(int row, Class<T> type) {
        // Each hop only records an intent on the current screen; the next screen is built from
        // that intent with start, so a wrong target fails at its assertEquals before anything else
        // runs.
        SettingActivity settings = start(SettingActivity.class, null);
        click(settings, R.id.rl_anquan);
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(SecurityCenterActivity.class.getName(), next.getComponent().getClassName());
        SecurityCenterActivity centre = start(SecurityCenterActivity.class, next);
        click(centre, row);
        next = shadowOf(centre).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    /**
     * Two texts fill the new and repeat fields; three put the old password first. texts must be at
     * least as long as the chosen ids: a single text selects the three-field branch, and texts[1]
     * then throws ArrayIndexOutOfBoundsException.
     */
    private static void enter(Activity screen, String... texts) {
        int[] ids = texts.length == 2 ? new int[]{R.id.et_password, R.id.et_repassword}
                : new int[]{R.id.et_oldpassword, R.id.et_password, R.id.et_repassword};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) screen.findViewById(ids[i])).setText(texts[i]);
        }
        click(screen, R.id.tv_commit);
    }

    @Test
    public void settingTheLoginPasswordGoesHome() {
        // The account comes from newUser(null), with no password given. Committing two matching
        // entries must land on HomeActivity and store secret9.
        CloudState.User user = newUser(null);
        signInQuietly(user);
        SetPasswordActivity screen = open(R.id.rl_setloginpwd, SetPasswordActivity.class);
        enter(screen, "secret9", "secret9");
        assertEquals(HomeActivity.class.getName(), waitForStart(screen).getComponent().getClassName());
        synchronized (state) {
            assertEquals("secret9", user.password);
        }
    }

    @Test
    public void setPasswordChecksAndRefreshesAnExpiredToken() {
        CloudState.User user = newUser("secret1");
        signInQuietly(user);
        String oldAccess = pref("accessToken");
        SetPasswordActivity screen = open(R.id.rl_setloginpwd, SetPasswordActivity.class);
        // Each bad entry raises its own dialog, which ok dismisses before the next try. The checks
        // run in order: empty new, empty repeat, mismatch, and a three-character value refused
        // with pwdgz. The secret1 check below shows none of these changed the stored password.
        enter(screen, "", "secret9");
        ok(waitForDialog(str(R.string.setpwds)));
        enter(screen, "secret9", "");
        ok(waitForDialog(str(R.string.setrepwds)));
        enter(screen, "secret9", "secret8");
        ok(waitForDialog(str(R.string.pwdeorr)));
        enter(screen, "abc", "abc");
        ok(waitForDialog(str(R.string.pwdgz)));
        synchronized (state) {
            assertEquals("secret1", user.password);
            // With false, the access token is expired but the commit still succeeds. The
            // assertions afterwards require a new access token, saved in prefs, that CloudState
            // maps back to this same user.
            state.expireTokens(user, false);
        }
        enter(screen, "secret9", "secret9");
        assertEquals(HomeActivity.class.getName(), waitForStart(screen).getComponent().getClassName());
        synchronized (state) {
            assertEquals("secret9", user.password);
            assertSame(user, state.userForAccessToken(pref("accessToken")));
        }
        // oldAccess was read before the expiry, so inequality proves the stored token was replaced
        // rather than reused.
        assertFalse(oldAccess.equals(pref("accessToken")));
    }

    @Test
    public void changingThePasswordNeedsTheOldOne() {
        CloudState.User user = newUser("secret1");
        signInQuietly(user);
        SetPasswordActivity1 screen = open(R.id.rl_changepwd, SetPasswordActivity1.class);
        // The change screen checks its three fields in order: empty old, empty new, empty repeat,
        // mismatch. It then refuses a 19-character password with pwdgz, the same dialog the set
        // screen gives a 3-character one.
        enter(screen, "", "secret9", "secret9");
        ok(waitForDialog(str(R.string.setoldpwds)));
        enter(screen, "secret1", "", "secret9");
        ok(waitForDialog(str(R.string.setnewpwds)));
        enter(screen, "secret1", "secret9", "");
        ok(waitForDialog(str(R.string.setrepwds)));
        enter(screen, "secret1", "secret9", "secret8");
        ok(waitForDialog(str(R.string.pwdeorr)));
        enter(screen, "secret1", "1234567890123456789", "1234567890123456789");
        ok(waitForDialog(str(R.string.pwdgz)));
        enter(screen, "wrong11", "secret9", "secret9");
        // A wrong old password gets a dialog with the server's own literal text rather than a
        // string resource. The screen stays open, so the user can retry on it.
        ok(waitForDialog("原密码错误"));
        assertFalse(screen.isFinishing());

        enter(screen, "secret1", "secret9", "secret9");
        ok(waitForDialog(str(R.string.changesucess)));
        // Only a correct old password leads to changesucess and a finishing screen.
        assertTrue(screen.isFinishing());
        synchronized (state) {
            assertEquals("secret9", user.password);
        }
    }

    @Test
    public void aDeadRefreshTokenLeadsBackToLogin() {
        CloudState.User user = newUser("secret1");
        signInQuietly(user);
        SetPasswordActivity1 screen = open(R.id.rl_changepwd, SetPasswordActivity1.class);
        synchronized (state) {
            // Passing true here, unlike the false in the earlier test, sends the commit to
            // LoginActivity, and the password stays secret1.
            state.expireTokens(user, true);
        }
        enter(screen, "secret1", "secret9", "secret9");
        assertEquals(LoginActivity.class.getName(), waitForStart(screen).getComponent().getClassName());
        synchronized (state) {
            assertEquals("secret1", user.password);
        }
    }
}
