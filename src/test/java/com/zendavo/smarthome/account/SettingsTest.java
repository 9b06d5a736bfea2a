/*
 * Covers SettingActivity, feedback and the repair request. A plain account sees the rl_sqyh row
 * and not rl_jcsq. An account built by grantedAccount, with an owner and accountOperationType "2",
 * sees the reverse, and four function rows refuse it with nopermissions. It can end its authority
 * through a confirm dialog, after which the login screen must wait for a manual sign-in. confirm
 * checks the newest AlertDialog's message before a test presses one of its buttons. Sent requests
 * are checked through lists on the CloudState user, read under the state lock.
 */
package com.zendavo.smarthome.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zendavo.smarthome.CloudTestBase;
import com.zendavo.smarthome.R;
import com.zendavo.smarthome.activity.FeedbackActivity;
import com.zendavo.smarthome.activity.HomeActivity;
import com.zendavo.smarthome.activity.LoginActivity;
import com.zendavo.smarthome.activity.SecurityActivity;
import com.zendavo.smarthome.activity.SettingActivity;
import com.zendavo.smarthome.activity.SuggestionActivity;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.List;

import cloudstandin.CloudState;
import cloudstandin.Item;

/** Settings (cache, ending a granted authority), feedback, repair request. */
public class SettingsTest extends CloudTestBase {

    private static AlertDialog confirm(int message) {
        // Only the latest alert dialog is examined, so this must follow the click that opens it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(str(message), shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    /** An account granted a main account's home with restricted rights, signed in. */
    private CloudState.User grantedAccount() {
        // Owner and granted account get different passwords. The later manual sign-in uses
        // secret2, so it is the granted account that signs back in.
        CloudState.User owner = newUser("secret1");
        CloudState.User granted = newUser("secret2");
        synchronized (state) {
            granted.owner = owner;
            granted.accountOperationType = "2";
        }
        signInQuietly(granted);
        return granted;
    }

    @Test
    public void clearingTheCacheAsksFirst() throws Exception {
        signInQuietly(newUser("secret1"));
        // The file is created in the cache dir before the screen opens. It shows whether clearing
        // really happened: it must survive the negative button and be gone after the positive one.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "old.tmp");
        assertTrue(cached.createNewFile());
        SettingActivity settings = start(SettingActivity.class, null);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_sqyh).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.rl_jcsq).getVisibility());

        click(settings, R.id.rl_huancun);
        confirm(R.string.querydeldate).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(cached.exists());
        click(settings, R.id.rl_huancun);
        confirm(R.string.querydeldate).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(cached.exists());
    }

    @Test
    public void aGrantedAccountEndsItsAuthorityAndSignsInAgain() throws Exception {
        CloudState.User granted = grantedAccount();
        // home has run ten seconds: the login screen would sign in by the stored refresh token
        SharedPreferencesUtils.saveString(RuntimeEnvironment.getApplication(), "autoLogins", "1");
        SettingActivity settings = start(SettingActivity.class, null);
        assertEquals(View.GONE, settings.findViewById(R.id.rl_sqyh).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_jcsq).getVisibility());
        // Each restricted row only raises nopermissions. The null check after the loop shows none
        // of them started a screen.
        for (int row : new int[]{R.id.rl_anfang, R.id.rl_uair, R.id.rl_qingjing, R.id.rl_zigbeeqingjing}) {
            click(settings, row);
            ok(waitForDialog(str(R.string.nopermissions)));
        }
        assertNull(shadowOf(settings).getNextStartedActivity());

        click(settings, R.id.rl_jcsq);
        // A successful end clears owner on the server, and logoAccountType then reports M. The app
        // shows unauthorizesucces as a toast and opens LoginActivity.
        confirm(R.string.qrunbinde).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast(str(R.string.unauthorizesucces));
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        synchronized (state) {
            assertNull(granted.owner);
            assertEquals("M", granted.logoAccountType());
        }

        // the login screen waits for the user, who signs in to a plain account
        LoginActivity login = start(LoginActivity.class, next);
        // The version-check call shows the login screen has started its own work. After settle,
        // neither a started screen nor a refresh-token call may have happened, even though
        // autoLogins was set.
        waitUntil("the version check", () -> state.lastCall("/xingUser/appVersionManager.action") != null);
        settle();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(state.lastCall("/xingUser/refresh_accessToken.action"));
        type(login, R.id.et_phone, granted.phone);
        type(login, R.id.et_number, "secret2");
        click(login, R.id.bt_login);
        assertEquals(HomeActivity.class.getName(), waitForStart(login).getComponent().getClassName());
        // Signed in again as a plain account, rl_jcsq is hidden and rl_anfang now opens
        // SecurityActivity instead of the refusal.
        SettingActivity again = start(SettingActivity.class, null);
        assertEquals(View.GONE, again.findViewById(R.id.rl_jcsq).getVisibility());
        click(again, R.id.rl_anfang);
        assertEquals(SecurityActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void endingAnAuthorityTheOwnerAlreadyEndedSaysSo() {
        CloudState.User granted = grantedAccount();
        synchronized (state) {
            // owner is cleared only on the server, so the app still shows rl_jcsq. Confirming gets
            // the server's literal text, and no screen is started.
            granted.owner = null;
        }
        SettingActivity settings = start(SettingActivity.class, null);
        click(settings, R.id.rl_jcsq);
        confirm(R.string.qrunbinde).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ok(waitForDialog("该账号不是授权账号"));
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneStaysOpen() {
        CloudState.User user = newUser("secret1");
        signInQuietly(user);
        SettingActivity settings = start(SettingActivity.class, null);
        click(settings, R.id.rl_fankui);
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
        FeedbackActivity feedback = start(FeedbackActivity.class, next);

        // Empty feedback shows setfeedback and keeps the screen open. The filled one is stored
        // exactly once, with its text under content.
        click(feedback, R.id.tv_save);
        ok(waitForDialog(str(R.string.setfeedback)));
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.et_content)).setText("灯有时不亮");
        click(feedback, R.id.tv_save);
        ok(waitForDialog(str(R.string.commitsuccess)));
        assertTrue(feedback.isFinishing());
        synchronized (state) {
            List<Item> sent = user.list("feedback");
            assertEquals(1, sent.size());
            assertEquals("灯有时不亮", sent.get(0).s("content"));
        }
    }

    @Test
    public void aRepairRequestNeedsEveryField() {
        CloudState.User user = newUser("secret1");
        signInQuietly(user);
        SuggestionActivity repair = start(SuggestionActivity.class, null);
        EditText phone = (EditText) repair.findViewById(R.id.et_phone);
        EditText reason = (EditText) repair.findViewById(R.id.et_context);
        EditText address = (EditText) repair.findViewById(R.id.et_address);

        // Fields are filled one at a time, in the order phone, reason, address. Each missing one
        // gets its own dialog, and nothing is stored until all three are set.
        click(repair, R.id.btn_ok);
        ok(waitForDialog(str(R.string.setshoujihao)));
        phone.setText("13900001111");
        click(repair, R.id.btn_ok);
        ok(waitForDialog(str(R.string.setyuanyin)));
        reason.setText("窗帘不动");
        click(repair, R.id.btn_ok);
        ok(waitForDialog(str(R.string.setxiangqing)));
        synchronized (state) {
            assertTrue(user.list("repairs").isEmpty());
        }

        address.setText("南山区科技园1号");
        click(repair, R.id.btn_ok);
        ok(waitForDialog(str(R.string.commitsuccess)));
        assertTrue(repair.isFinishing());
        synchronized (state) {
            // The stored item carries the entries under userPhone, msg and userAddr.
            Item sent = user.list("repairs").get(0);
            assertEquals("13900001111", sent.s("userPhone"));
            assertEquals("窗帘不动", sent.s("msg"));
            assertEquals("南山区科技园1号", sent.s("userAddr"));
        }
    }
}
