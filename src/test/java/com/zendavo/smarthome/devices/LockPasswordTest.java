/*
 * Covers the lock's long-term and temporary password screens. Each is reached from the lock
 * screen's buttons by openFromLock() and started by open(), which waits until the password list
 * has been read and its loading dialog has closed. Saved passwords are read back from the cloud
 * state through DeviceArea.passwords, for this lock and a password type. pickTime() turns the time
 * popup's year wheel relative to its current value and returns the row's shown text, which tests
 * compare with what was stored; clear() confirms clearing with an administrator password.
 */
package com.zendavo.smarthome.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.activity.LockActivity;
import com.zendavo.smarthome.activity.LongtermpwdmanagementActivity;
import com.zendavo.smarthome.activity.TemporarymanagementActivity;
import com.zendavo.smarthome.wheelview.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import cloudstandin.DeviceArea;
import cloudstandin.Item;

/** The lock's long-term and temporary passwords. */
public class LockPasswordTest extends DeviceTestBase {

    /**
     * The admin password the server accepts; 000000 is used in these tests as a wrong one.
     */
    static final String ADMIN = DeviceArea.FACTORY_ADMIN_PASSWORD;

    /** Opens the lock screen and from it the password screen behind the button. */
    <T extends Activity> T openFromLock(Class<T> type, int button) {
        // A lock home with no members.
        lockHome();
        LockActivity lockScreen = openLock();
        tap(lockScreen, button);
        return open(type, waitForStart(lockScreen));
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        // The starting screen must pass the lock's address, 0501.
        assertEquals("0501", intent.getStringExtra("lockAddress"));
        // Starts from a copy because tests reopen a screen with another screen's intent.
        T screen = start(type, new Intent(intent));
        // The screen counts as ready once at least one list read was made and the loading dialog
        // no longer shows.
        waitUntil("the passwords read", () -> calls("/doorlock/longTermPassList.action") > 0
                && !ShadowDialog.getLatestDialog().isShowing());
        return screen;
    }

    List<Item> passwords(String type) {
        synchronized (state) {
            return DeviceArea.passwords(state.home(user), lock, type);
        }
    }

    /** Taps the button and checks the toast it shows. */
    static void commitShows(Activity a, String toast) {
        tap(a, R.id.bt_commit);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Picks a time in the popup behind the row: the picker's now, moved by the years given. */
    static String pickTime(TemporarymanagementActivity a, int row, int years, int title) {
        tap(a, row);
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(str(title), text(picker, R.id.tv_pop_title));
        WheelView year = (WheelView) picker.findViewById(R.id.year);
        // Moves the year wheel by the offset, so 1 sets a year after the picker's current value
        // and -1 a year before it.
        year.setCurrentItem(year.getCurrentItem() + years);
        picker.findViewById(R.id.tv_ensure).performClick();
        // Returns the start text for the start row and the end text for any other row.
        return text(a, row == R.id.ll_kssj ? R.id.tv_kssj : R.id.tv_jssj);
    }

    /** Taps 清除 and confirms the administrator password. */
    static void clear(Activity a, String admin) {
        tap(a, R.id.tv_clear);
        // The latest dialog is the admin-password prompt that the tap opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_message)).setText(admin);
        ok(dialog);
    }

    @Test
    public void theLongTermPasswordIsSetAndShownAgain() {
        LongtermpwdmanagementActivity screen = openFromLock(LongtermpwdmanagementActivity.class, R.id.bt_long);
        // No password is saved yet, so the field is empty.
        assertEquals("", text(screen, R.id.et_lsmm));
        type(screen, R.id.et_lsmm, "13579");
        type(screen, R.id.et_glmm, ADMIN);
        tap(screen, R.id.bt_commit);
        waitForDialog(str(R.string.msg39));
        assertEquals("13579", passwords(DeviceArea.LONG_TERM).get(0).s("lockPwd"));

        // Reopening with the same intent reads the saved password back into the field.
        LongtermpwdmanagementActivity shown = open(LongtermpwdmanagementActivity.class, screen.getIntent());
        waitUntil("the password shown", () -> "13579".equals(text(shown, R.id.et_lsmm)));
    }

    @Test
    public void theLongTermPasswordIsCheckedAndAnExpiredTokenIsRefreshed() {
        LongtermpwdmanagementActivity screen = openFromLock(LongtermpwdmanagementActivity.class, R.id.bt_long);
        // Lengths 3 and 17 get the same toast; 4 passes the length check, and then the admin field
        // is required.
        type(screen, R.id.et_lsmm, "123");
        commitShows(screen, str(R.string.setlsmm));
        type(screen, R.id.et_lsmm, "12345678901234567");
        commitShows(screen, str(R.string.setlsmm));
        type(screen, R.id.et_lsmm, "1234");
        commitShows(screen, str(R.string.setglmm));
        type(screen, R.id.et_glmm, "000000");
        tap(screen, R.id.bt_commit);
        // A wrong admin password reaches the server, is refused there, and nothing is stored.
        ok(waitForDialog(DeviceArea.WRONG_ADMIN_PASSWORD));
        assertTrue(passwords(DeviceArea.LONG_TERM).isEmpty());

        expireToken();
        type(screen, R.id.et_glmm, ADMIN);
        tap(screen, R.id.bt_commit);
        waitForDialog(str(R.string.msg39));
        assertEquals(1, calls(REFRESH));
        assertEquals("1234", passwords(DeviceArea.LONG_TERM).get(0).s("lockPwd"));
    }

    @Test
    public void aTemporaryPasswordIsSetShownAndCleared() {
        TemporarymanagementActivity screen = openFromLock(TemporarymanagementActivity.class, R.id.bt_short);
        assertEquals("", text(screen, R.id.tv_kssj));
        String start = pickTime(screen, R.id.ll_kssj, 0, R.string.setkaishi);
        String end = pickTime(screen, R.id.ll_jssj, 1, R.string.setjieshu);
        // The start keeps today's date, compared through its first 10 characters in yyyy-MM-dd
        // form.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), start.substring(0, 10));
        // Checks the ll_433 option, which the reopened screen shows as but_checked.
        tap(screen, R.id.ll_433);
        type(screen, R.id.et_lsmm, "8642");
        type(screen, R.id.et_glmm, ADMIN);
        tap(screen, R.id.bt_commit);
        ok(waitForDialog(str(R.string.setsuccess)));
        // A successful save finishes the screen.
        assertTrue(screen.isFinishing());
        Item password = passwords(DeviceArea.TEMPORARY).get(0);
        assertEquals("8642", password.s("lockPwd"));
        assertEquals(start, password.s("startTime"));
        assertEquals(end, password.s("endTime"));
        // The stored times equal the shown texts exactly, and lockOfTimes is stored as "255".
        assertEquals("255", password.s("lockOfTimes"));

        TemporarymanagementActivity shown = open(TemporarymanagementActivity.class, screen.getIntent());
        waitUntil("the password shown", () -> "8642".equals(text(shown, R.id.et_lsmm)));
        assertEquals(start, text(shown, R.id.tv_kssj));
        assertEquals(end, text(shown, R.id.tv_jssj));
        assertEquals(R.mipmap.but_checked, picture((ImageView) shown.findViewById(R.id.iv_433)));
        clear(shown, ADMIN);
        // Clearing with the right admin password empties the fields and deletes the stored
        // password.
        waitUntil("the fields cleared", () -> "".equals(text(shown, R.id.et_lsmm)));
        assertTrue(passwords(DeviceArea.TEMPORARY).isEmpty());
    }

    @Test
    public void theTemporaryTimesAndPasswordsAreChecked() {
        TemporarymanagementActivity screen = openFromLock(TemporarymanagementActivity.class, R.id.bt_short);
        pickTime(screen, R.id.ll_kssj, 0, R.string.setkaishi);
        pickTime(screen, R.id.ll_jssj, -1, R.string.setjieshu);
        // An end set a year before the start is rejected with jiesu1.
        commitShows(screen, str(R.string.jiesu1));
        pickTime(screen, R.id.ll_kssj, 3, R.string.setkaishi);
        pickTime(screen, R.id.ll_jssj, 2, R.string.setjieshu);
        commitShows(screen, str(R.string.jiesu2));
        // Once the times pass, the checks move on to the password and then to the admin password.
        pickTime(screen, R.id.ll_kssj, 0, R.string.setkaishi);
        commitShows(screen, str(R.string.setlsmm));
        type(screen, R.id.et_lsmm, "8642");
        commitShows(screen, str(R.string.setglmm));

        // An empty admin password brings up a prompt; 000000 reaches the server and is refused.
        clear(screen, "");
        ok(waitForDialog(str(R.string.setpwd)));
        clear(screen, "000000");
        waitForDialog(DeviceArea.WRONG_ADMIN_PASSWORD);
    }
}
