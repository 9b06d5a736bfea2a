/*
 * Checks registration started from LoginActivity. The form's entries are validated one at a time,
 * a valid form creates the account in CloudState, and that account can sign in and reach a home
 * showing its room. openRegister keeps the built RegisterActivity in a field, so fill can set all
 * four fields and press commit again and again on the same screen. assertToast is package-visible
 * because ProfileTest imports it.
 */
package com.zendavo.smarthome.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zendavo.smarthome.CloudTestBase;
import com.zendavo.smarthome.R;
import com.zendavo.smarthome.activity.HomeActivity;
import com.zendavo.smarthome.activity.LoginActivity;
import com.zendavo.smarthome.activity.RegisterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cloudstandin.CloudState;

/** Register from the login screen; the new account signs in. */
public class RegisterTest extends CloudTestBase {

    private RegisterActivity register;

    private void openRegister() {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.bt_register);
        // The register button only records an intent; RegisterActivity is built from it after its
        // class is checked.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        register = start(RegisterActivity.class, next);
    }

    /**
     * Each call overwrites all four fields, so every validation case starts from a full form
     * rather than building on the last one.
     */
    private void fill(String phone, String email, String pwd, String repwd) {
        ((EditText) register.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) register.findViewById(R.id.et_email)).setText(email);
        ((EditText) register.findViewById(R.id.et_pwd)).setText(pwd);
        ((EditText) register.findViewById(R.id.et_repwd)).setText(repwd);
        click(register, R.id.bt_commit);
    }

    static void assertToast(int id) {
        // Compares only against the latest toast, so it must follow the action that should show
        // it. An older toast with the same text would also pass.
        assertEquals(str(id), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registeringMakesAnAccountThatSignsIn() {
        openRegister();
        fill("13912340001", "a@example.com", "secret1", "secret1");
        ok(waitForDialog(str(R.string.registersuccess)));
        assertTrue(register.isFinishing());

        CloudState.User user;
        synchronized (state) {
            // The account is looked up by the registered phone. A floor and a room are added
            // directly, so the signed-in home has a title to wait for.
            user = state.user("13912340001");
            assertEquals("a@example.com", user.email);
            state.addRoom(user, state.addFloor(user, "一楼"), "客厅");
        }
        // signIn returns the intent the login produced, which must target HomeActivity.
        Intent home = signIn(user, "secret1");
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        final HomeActivity screen = start(HomeActivity.class, home);
        waitUntil("the room from the stand-in", () ->
                "客厅".equals(((TextView) screen.findViewById(R.id.tv_fragment_title)).getText().toString()));
    }

    @Test
    public void registerChecksEveryEntryAndRefusesATakenPhone() {
        CloudState.User taken = newUser("secret1");
        openRegister();
        // Empty checks run in order: phone, email, password, repeat, then a mismatch, each shown
        // as a toast. The 3- and 19-character passwords are refused with a pwdgz dialog instead of
        // a toast.
        fill("", "a@example.com", "secret1", "secret1");
        assertToast(R.string.setphonenumber);
        fill("13912340002", "", "secret1", "secret1");
        assertToast(R.string.setemail);
        fill("13912340002", "a@example.com", "", "secret1");
        assertToast(R.string.setpwds);
        fill("13912340002", "a@example.com", "secret1", "");
        assertToast(R.string.setrepwds);
        fill("13912340002", "a@example.com", "secret1", "secret2");
        assertToast(R.string.pwdeorr);
        fill("13912340002", "a@example.com", "abc", "abc");
        ok(waitForDialog(str(R.string.pwdgz)));
        fill("13912340002", "a@example.com", "1234567890123456789", "1234567890123456789");
        ok(waitForDialog(str(R.string.pwdgz)));
        // None of the refusals created an account for this phone.
        synchronized (state) {
            assertNull(state.user("13912340002"));
        }

        // A phone that is already registered gets the server's own literal text, and the screen
        // stays open.
        fill(taken.phone, "b@example.com", "secret1", "secret1");
        ok(waitForDialog("该手机号已注册"));
        assertEquals(false, register.isFinishing());
    }
}
