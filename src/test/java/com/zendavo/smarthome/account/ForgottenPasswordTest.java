/*
 * Tests resetting a forgotten password from the login screen's link, with the code sent by phone
 * or by e-mail. Each test opens the reset screen through the real login screen, asks the local
 * cloud server for a code, reads that code back from the server's state, and checks what the
 * screen refuses or accepts.
 */
package com.zendavo.smarthome.account;

import static com.zendavo.smarthome.account.RegisterTest.assertToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.zendavo.smarthome.CloudTestBase;
import com.zendavo.smarthome.R;
import com.zendavo.smarthome.activity.GetPwdActivity;
import com.zendavo.smarthome.activity.HomeActivity;
import com.zendavo.smarthome.activity.LoginActivity;

import org.junit.Test;

import cloudstandin.CloudState;

/** A forgotten password, reset by a code sent to the phone or the e-mail address. */
public class ForgottenPasswordTest extends CloudTestBase {

    private GetPwdActivity getPwd;

    /**
     * The intent the login screen started is reused to open the reset screen, so it carries
     * whatever extras login put there.
     */
    private void openGetPwd() {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.tv_wjmm);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(GetPwdActivity.class.getName(), next.getComponent().getClassName());
        getPwd = start(GetPwdActivity.class, next);
    }

    private void set(int id, String text) {
        ((EditText) getPwd.findViewById(id)).setText(text);
    }

    private void commit(String code, String pwd, String repwd) {
        set(R.id.et_sms, code);
        set(R.id.et_pwd, pwd);
        set(R.id.et_repwd, repwd);
        click(getPwd, R.id.bt_commit);
    }

    /** Asks for a code and returns it as the phone or mailbox receives it. */
    private String requestCode(String account, int sentText) {
        set(R.id.et_phone, account);
        click(getPwd, R.id.bt_getMsm);
        ok(waitForDialog(str(sentText)));
        // After the sent dialog is confirmed, the send button must be unclickable with a label
        // ending in 秒, and the code is then read from the server's state under its lock.
        Button send = (Button) getPwd.findViewById(R.id.bt_getMsm);
        assertFalse(send.isClickable());
        assertTrue(send.getText().toString().endsWith("秒"));
        synchronized (state) {
            return state.verifyCode(account);
        }
    }

    @Test
    public void aCodeByPhoneSetsANewPasswordThatSignsIn() {
        CloudState.User user = newUser("secret1");
        openGetPwd();
        String code = requestCode(user.phone, R.string.sendsuccess);
        commit(code, "newpass1", "newpass1");
        ok(waitForDialog(str(R.string.setsuccess)));
        assertTrue(getPwd.isFinishing());
        // The new password is proved through the real login screen, which then opens the home
        // screen.
        assertEquals(HomeActivity.class.getName(), signIn(user, "newpass1").getComponent().getClassName());
    }

    @Test
    public void aCodeByEmailSetsANewPassword() {
        CloudState.User user;
        synchronized (state) {
            user = state.addUser("13912340003", "secret1", "c@example.com");
        }
        openGetPwd();
        // Switching to e-mail mode changes the account field's hint.
        click(getPwd, R.id.tv_email);
        assertEquals(str(R.string.setemail), ((EditText) getPwd.findViewById(R.id.et_phone)).getHint().toString());
        String code = requestCode("c@example.com", R.string.sendemailsuccess);
        commit(code, "newpass2", "newpass2");
        ok(waitForDialog(str(R.string.setsuccess)));
        synchronized (state) {
            assertEquals("newpass2", user.password);
        }
    }

    @Test
    public void resetChecksTheEntriesAndTheCode() {
        CloudState.User user = newUser("secret1");
        openGetPwd();
        // An empty account is refused in each mode with its own toast before any code is asked
        // for.
        click(getPwd, R.id.bt_getMsm);
        assertToast(R.string.setshoujihao);
        click(getPwd, R.id.tv_email);
        click(getPwd, R.id.bt_getMsm);
        assertToast(R.string.setyouxiang);
        click(getPwd, R.id.tv_phone);

        // Each commit below changes one entry at a time, so every refusal shows which check fails:
        // code, password, repeat, match, password rule, then the code itself.
        String code = requestCode(user.phone, R.string.sendsuccess);
        commit("", "newpass1", "newpass1");
        assertToast(R.string.setyzm);
        commit(code, "", "newpass1");
        assertToast(R.string.setpwds);
        commit(code, "newpass1", "");
        assertToast(R.string.setrepwds);
        commit(code, "newpass1", "newpass2");
        assertToast(R.string.pwdeorr);
        commit(code, "abc", "abc");
        ok(waitForDialog(str(R.string.pwdgz)));
        // A code sure to differ from the real one: 111111 if the real one is 000000, otherwise
        // 000000, so 000000 for a real 482913.
        commit(code.equals("000000") ? "111111" : "000000", "newpass1", "newpass1");
        ok(waitForDialog("验证码错误"));
        // After all refusals the stored password is still the first one and the screen has not
        // finished.
        synchronized (state) {
            assertEquals("secret1", user.password);
        }
        assertFalse(getPwd.isFinishing());
    }
}
