package com.zendavo.smarthome;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.zendavo.smarthome.activity.HomeActivity;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cloudstandin.CloudState;

/** Account jobs: sign in from the launcher. */
public class LoginTest extends CloudTestBase {

    @Test
    public void signInOpensHomeAndKeepsTheTokens() {
        CloudState.User user = newUser("secret1");
        Intent next = signIn(user, "secret1");
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(user.phone, SharedPreferencesUtils.getString(RuntimeEnvironment.getApplication(), Constants.USERPHONE, ""));
        assertEquals(user.userCode, SharedPreferencesUtils.getString(RuntimeEnvironment.getApplication(), "usercode", ""));
    }
}
