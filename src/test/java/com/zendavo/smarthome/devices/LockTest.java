/*
 * Checks the lock screen against the lock records in the cloud state. lockHome() adds the lock and
 * its members, password() stores a password row straight into the home's lockPasswords, and
 * records() returns the unlock log. unlock() taps the lock icon, fills in the dialog that opens
 * and confirms it, so each call works on a new dialog. The tests cover the shown state and
 * members, a remote open logged under the lock's name, rejected and single-use passwords, an
 * offline host, and switching push.
 */
package com.zendavo.smarthome.devices;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.activity.LockActivity;

import org.junit.Test;

import java.util.List;

import cloudstandin.DeviceArea;
import cloudstandin.Item;

/** The door lock's state and members, remote unlock, push on/off. */
public class LockTest extends DeviceTestBase {

    /**
     * Writes straight into the home's list without going through the app; long-term passwords pass
     * null times.
     */
    void password(String type, String pwd, String start, String end, String times) {
        synchronized (state) {
            state.home(user).list("lockPasswords").add(Item.of("lockAddress", "0501", "lockType", type,
                    "lockPwd", pwd, "startTime", start, "endTime", end, "lockOfTimes", times));
        }
    }

    List<Item> records() {
        synchronized (state) {
            return state.home(user).list("lockRecords");
        }
    }

    /** Taps the lock, types the password into the unlock dialog and confirms. */
    static void unlock(LockActivity a, String pwd) {
        tap(a, R.id.iv_lock);
        Dialog dialog = waitForDialog(str(R.string.openlock));
        ((EditText) dialog.findViewById(R.id.input)).setText(pwd);
        ok(dialog);
    }

    @Test
    public void theLockShowsItsStateAndMembers() {
        // The electric value "0" and whetherLocked "1" set below must show as the low-power and
        // locked texts.
        lockHome("爸爸", "妈妈");
        set(lock, "electric", "0");
        set(lock, "whetherLocked", "1");
        LockActivity a = openLock();
        assertEquals("前门", text(a, R.id.tv_title));
        assertEquals(str(R.string.lowpower), text(a, R.id.tv_electric));
        assertEquals(str(R.string.belocked), text(a, R.id.tv_lock));
        assertEquals(R.mipmap.lock_push, picture((ImageView) a.findViewById(R.id.iv_push)));
        final RecyclerView members = (RecyclerView) a.findViewById(R.id.id_recyclerview_horizontal);
        waitUntil("2 members", () -> members.getAdapter() != null && members.getAdapter().getItemCount() == 2);
        RecyclerView.ViewHolder holder = members.getAdapter().createViewHolder(members, 0);
        // Binding position 1 shows the second member, 妈妈.
        members.getAdapter().bindViewHolder(holder, 1);
        assertEquals("妈妈", text(holder.itemView, R.id.widget_member_name));
    }

    @Test
    public void theLockOpensRemotelyWithItsPassword() {
        lockHome();
        // A remote open is logged with the lock's name and the remote-unlock content.
        password(DeviceArea.LONG_TERM, "2468", null, null, null);
        unlock(openLock(), "2468");
        waitForDialog(str(R.string.locksuccess));
        assertEquals("前门", records().get(0).s("nickName"));
        assertEquals(DeviceArea.REMOTE_UNLOCK, records().get(0).s("pushContent"));
    }

    @Test
    public void unlockingChecksThePasswordTheHostAndTheToken() {
        lockHome();
        // A temporary password valid from 2000 to 2099, with lockOfTimes "1".
        password(DeviceArea.TEMPORARY, "1357", "2000-01-01 00:00", "2099-01-01 00:00", "1");
        LockActivity a = openLock();
        // A blank password brings up the setpwd prompt and adds no record.
        unlock(a, " ");
        ok(waitForDialog(str(R.string.setpwd)));
        unlock(a, "9999");
        ok(waitForDialog(DeviceArea.WRONG_LOCK_PASSWORD));

        // a single-use temporary password opens once, after the expired token is refreshed
        expireToken();
        unlock(a, "1357");
        ok(waitForDialog(str(R.string.locksuccess)));
        assertEquals(1, calls(REFRESH));
        unlock(a, "1357");
        ok(waitForDialog(DeviceArea.WRONG_LOCK_PASSWORD));

        set(host, "status", "0");
        // With the host offline, the tap alone shows the offline message, and the log still holds
        // only the one successful open.
        tap(a, R.id.iv_lock);
        waitForDialog(DeviceArea.LOCK_OFFLINE);
        assertEquals(1, records().size());
    }

    @Test
    public void pushIsSwitchedOffAndOn() {
        lockHome();
        LockActivity a = openLock();
        ImageView icon = (ImageView) a.findViewById(R.id.iv_push);
        // tv_push and iv_push both toggle push; pushSet "1" goes with the unpush icon and "0" with
        // the push icon.
        tap(a, R.id.tv_push);
        waitUntil("push off", () -> picture(icon) == R.mipmap.lock_unpush);
        assertEquals("1", value(lock, "pushSet"));
        tap(a, R.id.iv_push);
        waitUntil("push on", () -> picture(icon) == R.mipmap.lock_push);
        assertEquals("0", value(lock, "pushSet"));
    }
}
