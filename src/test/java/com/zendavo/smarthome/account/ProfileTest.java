/*
 * Exercises the profile as shown on HomeActivity's fourth tab and on InfoActivity: editing the
 * name, signature, sex, city and picture, and signing out. Most tests begin with openInfo, which
 * also keeps the created account in the user field for later server-side checks. Edits that open a
 * child screen follow one round trip. child reads the intent InfoActivity started for a result and
 * builds that screen, the test drives it, and giveBack feeds its result code and intent back to
 * InfoActivity. A one-slot array carries the started intent from child to giveBack, so the answer
 * goes to the same request.
 */
package com.zendavo.smarthome.account;

import static com.zendavo.smarthome.account.LoginTest.pref;
import static com.zendavo.smarthome.account.RegisterTest.assertToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendavo.smarthome.CloudTestBase;
import com.zendavo.smarthome.R;
import com.zendavo.smarthome.activity.HomeActivity;
import com.zendavo.smarthome.activity.InfoActivity;
import com.zendavo.smarthome.activity.LoginActivity;
import com.zendavo.smarthome.activity.SubmitImageActivity;
import com.zendavo.smarthome.activity.UpAutographActivity;
import com.zendavo.smarthome.activity.UpNickNameActivity;
import com.zendavo.smarthome.activity.WheelActivity;
import com.zendavo.smarthome.tabFragment.TabFragment4;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import cloudstandin.CloudState;

/** The profile on the Me tab and InfoActivity, its edits, and signing out. */
public class ProfileTest extends CloudTestBase {

    /**
     * Filled by openInfo, or by the test itself. Tests read it under the state lock after the UI
     * has acted, to see what the server stored.
     */
    private CloudState.User user;

    private InfoActivity openInfo() {
        user = newUser("secret1");
        synchronized (state) {
            // The name is set before sign-in so the screen has a known value to wait for. Once
            // tv_name shows it, the profile request has been answered and the test can act.
            user.userName = "新用户";
        }
        signInQuietly(user);
        InfoActivity info = start(InfoActivity.class, null);
        waitUntil("the profile", () -> "新用户".equals(text(info, R.id.tv_name)));
        return info;
    }

    /** The screen InfoActivity opened for a result, started with that intent. */
    private <T extends Activity> T child(InfoActivity info, Class<T> type, ShadowActivity.IntentForResult[] sent) {
        // sent[0] is an out parameter: the caller keeps it and passes it to giveBack, so the
        // result answers this exact request.
        sent[0] = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(type.getName(), sent[0].intent.getComponent().getClassName());
        return start(type, sent[0].intent);
    }

    /** Hands what the child screen set as its result back to InfoActivity. */
    private static void giveBack(InfoActivity info, ShadowActivity.IntentForResult sent, Activity child) {
        // isFinishing confirms the child ended itself after setting its result. idle then runs the
        // work InfoActivity queued on receiving it, before the caller asserts on its views.
        assertTrue(child.isFinishing());
        shadowOf(info).receiveResult(sent.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    private static void clickText(View root, String text) {
        // Depth-first walk that clicks every TextView whose text matches exactly, not only the
        // first. It lets a test pick a dialog row by its label.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    @Test
    public void theMeTabAndInfoShowTheProfile() {
        user = newUser("secret1");
        String picture;
        synchronized (state) {
            user.userName = "小明";
            user.signature = "你好";
            user.userSex = "女";
            // The account keeps the area comma-separated. Both the tab and InfoActivity show it
            // joined by hyphens, so 广东省,深圳市,南山区 is expected as 广东省-深圳市-南山区.
            user.provinceCityArea = "广东省,深圳市,南山区";
            // storeFile returns the path the bytes are served under. Waiting for a call to "/" +
            // picture later shows the tab fetched the head picture.
            picture = state.storeFile("headpic", "me.png", "image/png", new byte[]{1, 2, 3});
            user.headPic = picture;
        }
        signInQuietly(user);
        // A controller is kept, rather than using start, so the test can pause and resume the
        // activity to make the tab reload, and destroy it in the finally block.
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        try {
            HomeActivity home = c.get();
            click(home, R.id.rl_tab4);
            View me = null;
            // If several TabFragment4 instances are attached, the last one found wins. If none is
            // attached, me stays null and the next findViewById throws.
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                me = f instanceof TabFragment4 ? f.getView() : me;
            }
            TextView name = (TextView) me.findViewById(R.id.tv_name);
            View sex = me.findViewById(R.id.im_sex);
            waitUntil("the name", () -> "小明".equals(name.getText().toString()));
            assertEquals("你好", ((TextView) me.findViewById(R.id.tv_qianming)).getText().toString());
            assertEquals("广东省-深圳市-南山区", ((TextView) me.findViewById(R.id.tv_address)).getText().toString());
            assertEquals(R.mipmap.woman, shadowOf(sex.getBackground()).getCreatedFromResId());
            waitUntil("the picture fetched", () -> state.lastCall("/" + picture) != null);

            synchronized (state) {
                user.userName = "小红";
                user.userSex = "男";
            }
            // After pause and resume, the tab loads the profile again. The changed name and the
            // man icon only show up after this step.
            c.pause().resume();
            waitUntil("the new name", () -> "小红".equals(name.getText().toString()));
            assertEquals(R.mipmap.man, shadowOf(sex.getBackground()).getCreatedFromResId());
            // a profile whose sex is not set keeps the icon
            synchronized (state) {
                user.userName = "小刚";
                user.userSex = null;
            }
            c.pause().resume();
            waitUntil("the name without a sex", () -> "小刚".equals(name.getText().toString()));
            assertEquals(R.mipmap.man, shadowOf(sex.getBackground()).getCreatedFromResId());
            synchronized (state) {
                // Restored so that InfoActivity, opened next, shows a set sex.
                user.userName = "小红";
                user.userSex = "男";
            }

            me.findViewById(R.id.rl_info).performClick();
            idle();
            // The rl_info click only records an intent on home; InfoActivity is built from it.
            InfoActivity info = start(InfoActivity.class, shadowOf(home).getNextStartedActivity());
            waitUntil("the name", () -> "小红".equals(text(info, R.id.tv_name)));
            assertEquals("男", text(info, R.id.tv_sex));
            assertEquals("广东省-深圳市-南山区", text(info, R.id.tv_city));
        } finally {
            c.pause().stop().destroy();
        }
    }

    @Test
    public void nameAndSignatureAreSavedAndShown() throws Exception {
        InfoActivity info = openInfo();
        ShadowActivity.IntentForResult[] sent = new ShadowActivity.IntentForResult[1];

        click(info, R.id.rl_name);
        UpNickNameActivity name = child(info, UpNickNameActivity.class, sent);
        // An empty name is refused with a toast. The padded entry " 小明 " is saved trimmed, as the
        // later check of 小明 on the screen and on the server shows.
        click(name, R.id.tv_submit);
        assertToast(R.string.setmingchen);
        ((EditText) name.findViewById(R.id.et_name)).setText(" 小明 ");
        click(name, R.id.tv_submit);
        ok(waitForDialog(str(R.string.savesuccess)));
        giveBack(info, sent[0], name);
        assertEquals("小明", text(info, R.id.tv_name));

        // a save that needs a new sign-in, left before its reply
        click(info, R.id.rl_name);
        UpNickNameActivity left = child(info, UpNickNameActivity.class, sent);
        ((EditText) left.findViewById(R.id.et_name)).setText("小亮");
        synchronized (state) { // the stand-in answers under this lock, so only once the screen is gone
            state.expireTokens(user, false);
            click(left, R.id.tv_submit);
            click(left, R.id.left_button);
            // The screen is destroyed before the lock is released, so any reply, and the token
            // renewal it needs, arrives after the activity is gone. settle lets that late work run
            // out. The later check that userName is still 小明 shows the 小亮 save never landed.
            controllerOf(left).pause().stop().destroy();
        }
        settle();

        click(info, R.id.rl_qianming);
        UpAutographActivity autograph = child(info, UpAutographActivity.class, sent);
        click(autograph, R.id.tv_submit);
        assertToast(R.string.setqianming);
        ((EditText) autograph.findViewById(R.id.et_autograph)).setText("天天开心");
        click(autograph, R.id.tv_submit);
        ok(waitForDialog(str(R.string.savesuccess)));
        giveBack(info, sent[0], autograph);
        assertEquals("天天开心", text(info, R.id.tv_qianming));
        synchronized (state) {
            assertEquals("小明", user.userName);
            assertEquals("天天开心", user.signature);
        }

        // a save the server fails, and one whose token renewal fails, say that nothing was saved
        server.routeToken("/xingUser/setsignature.action", r -> {
            throw new IllegalStateException("the signature store is down");
        });
        click(info, R.id.rl_qianming);
        UpAutographActivity failing = child(info, UpAutographActivity.class, sent);
        type(failing, R.id.et_autograph, "明天见");
        click(failing, R.id.tv_submit);
        ok(waitForDialog(str(R.string.savefail)));
        // Next the access token expires and the refresh route throws too, so the second attempt
        // fails during renewal and must also end in savefail. That last dialog is left open as the
        // test ends.
        synchronized (state) {
            state.expireTokens(user, false);
        }
        server.route("/xingUser/refresh_accessToken.action", r -> {
            throw new IllegalStateException("the token store is down");
        });
        click(failing, R.id.tv_submit);
        waitForDialog(str(R.string.savefail));
    }

    @Test
    public void sexIsChosenFromTheSheetAfterAnExpiredToken() {
        InfoActivity info = openInfo();
        synchronized (state) {
            // The token expires before the click, so the sex save must renew it first. Choosing
            // the nv row by its label must still reach savesuccess and show 女 both on screen and
            // on the server.
            state.expireTokens(user, false);
        }
        click(info, R.id.rl_sex);
        Dialog sheet = ShadowDialog.getLatestDialog();
        clickText(sheet.getWindow().getDecorView(), str(R.string.nv));
        ok(waitForDialog(str(R.string.savesuccess)));
        assertEquals("女", text(info, R.id.tv_sex));
        synchronized (state) {
            assertEquals("女", user.userSex);
        }
    }

    @Test
    public void theCityComesFromTheWheelsAndMayNotBeEmpty() {
        InfoActivity info = openInfo();
        ShadowActivity.IntentForResult[] sent = new ShadowActivity.IntentForResult[1];
        click(info, R.id.rl_city);
        WheelActivity wheels = child(info, WheelActivity.class, sent);
        ((WheelView) wheels.findViewById(R.id.wv_province)).setCurrentItem(2);
        idle();
        click(wheels, R.id.tv_commit);
        giveBack(info, sent[0], wheels);
        // savesuccess only appears after giveBack, so the save runs in InfoActivity when it
        // handles the result, not in WheelActivity.
        ok(waitForDialog(str(R.string.savesuccess)));
        synchronized (state) {
            assertEquals("广东省,广州市,越秀区", user.provinceCityArea);
        }

        // The same request intent is answered again, this time with an empty city extra.
        // InfoActivity refuses it with the cityunnull toast.
        shadowOf(info).receiveResult(sent[0].intent, Activity.RESULT_OK, new Intent().putExtra("city", ""));
        idle();
        assertToast(R.string.cityunnull);
    }

    @Test
    public void aNewPictureIsUploadedAndShown() throws Exception {
        InfoActivity info = openInfo();
        // CAMERA is granted before the click, so the test can expect a started camera intent
        // straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowActivity.IntentForResult[] sent = new ShadowActivity.IntentForResult[1];
        click(info, R.id.rl_headportrait);
        SubmitImageActivity submit = child(info, SubmitImageActivity.class, sent);
        click(submit, R.id.bt_takephoto);
        ShadowActivity.IntentForResult camera = shadowOf(submit).getNextStartedActivityForResult();
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // The camera result carries a 64x48 bitmap in the data extra. SubmitImageActivity then
        // finishes with an imageName extra, which giveBack hands to InfoActivity.
        shadowOf(submit).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        giveBack(info, sent[0], submit);

        String imageName = shadowOf(submit).getResultIntent().getStringExtra("imageName");
        // The upload counts as done once prefs hold the image name under Constants.IMAGE. The file
        // written under lzjs in the external files dir must match, byte for byte, the server's
        // copy at user.headPic.
        waitUntil("the upload", () -> imageName.equals(pref(Constants.IMAGE)));
        ImageView shown = (ImageView) info.findViewById(R.id.iv_headportrait);
        assertTrue(shown.getDrawable() != null);
        byte[] saved = Files.readAllBytes(new File(info.getExternalFilesDir(null), "lzjs/" + imageName).toPath());
        synchronized (state) {
            assertArrayEquals(saved, state.file(user.headPic).bytes);
        }

        // a picture that is gone by the time it is sent
        shadowOf(info).receiveResult(sent[0].intent, Activity.RESULT_OK, new Intent().putExtra("imageName", "gone.jpg"));
        // A name with no file behind it fails with uploadingfail, and the stored image name keeps
        // the earlier upload's value.
        ok(waitForDialog(str(R.string.uploadingfail)));
        assertEquals(imageName, pref(Constants.IMAGE));
    }

    @Test
    public void signingOutClearsTheTokensAndOpensLogin() {
        InfoActivity info = openInfo();
        click(info, R.id.bt_loginout);
        assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertTrue(info.isFinishing());
        // Signing out blanks the three session prefs but keeps the phone under
        // Constants.USERPHONE.
        assertEquals("", pref("accessToken"));
        assertEquals("", pref("refreshToken"));
        assertEquals("", pref("usercode"));
        assertEquals(user.phone, pref(Constants.USERPHONE));
    }
}
