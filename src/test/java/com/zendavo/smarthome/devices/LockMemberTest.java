/*
 * Exercises a fingerprint member's info screen. openMember() builds a lock home with one member,
 * opens the lock screen, long-presses a hand-bound member card, picks the edit entry in the popup,
 * and then starts LockInfoActivity from the intent that entry launched. Renames go through
 * UpNickNameActivity1 and are checked in the home's fingerprintMembers record and, once the result
 * is handed back, on the info screen. A picture is supplied as a JPEG file name in the lzjs
 * folder, and the upload is compared byte for byte with the stored file.
 */
package com.zendavo.smarthome.devices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.activity.LockActivity;
import com.zendavo.smarthome.activity.LockInfoActivity;
import com.zendavo.smarthome.activity.SubmitImageActivity;
import com.zendavo.smarthome.activity.UpNickNameActivity1;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import cloudstandin.Item;

/** A fingerprint member of the lock renamed and given a picture. */
public class LockMemberTest extends DeviceTestBase {

    /** Opens the member's info screen from the lock screen's long-press popup. */
    LockInfoActivity openMember() {
        // Adds one member named 爸爸, so the recycler must reach exactly one item.
        lockHome("爸爸");
        LockActivity lockScreen = openLock();
        final RecyclerView members = (RecyclerView) lockScreen.findViewById(R.id.id_recyclerview_horizontal);
        waitUntil("the member", () -> members.getAdapter() != null && members.getAdapter().getItemCount() == 1);
        // A holder created and bound by hand for position 0 carries the adapter's long-press
        // handling without waiting for layout.
        RecyclerView.ViewHolder holder = members.getAdapter().createViewHolder(members, 0);
        members.getAdapter().bindViewHolder(holder, 0);
        holder.itemView.performLongClick();
        // The long press opens a popup window, and rl_bianji in it starts the info screen.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.rl_bianji).performClick();
        return start(LockInfoActivity.class, waitForStart(lockScreen));
    }

    Item member() {
        // Takes the first member, the only one that openMember adds.
        synchronized (state) {
            return state.home(user).list("fingerprintMembers").get(0);
        }
    }

    @Test
    public void aMemberIsRenamedAndGivenAPicture() throws Exception {
        LockInfoActivity info = openMember();
        assertEquals("爸爸", text(info, R.id.tv_name));
        // The name row starts the rename screen; its intent is kept so a result can be delivered
        // to the info screen later.
        tap(info, R.id.rl_name);
        Intent rename = waitForStart(info);
        UpNickNameActivity1 nameScreen = start(UpNickNameActivity1.class, new Intent(rename));
        assertEquals("爸爸", text(nameScreen, R.id.et_name));
        type(nameScreen, R.id.et_name, "爷爷");
        tap(nameScreen, R.id.tv_submit);
        // The save succeeds, and the stored membersName changes to the new name.
        ok(waitForDialog(str(R.string.savesuccess)));
        assertEquals("爷爷", value(member(), "membersName"));
        // The info screen shows the new name only after it receives the rename screen's result
        // intent.
        shadowOf(info).receiveResult(rename, Activity.RESULT_OK, shadowOf(nameScreen).getResultIntent());
        assertEquals("爷爷", text(info, R.id.tv_name));

        tap(info, R.id.rl_headportrait);
        Intent picture = waitForStart(info);
        assertEquals(SubmitImageActivity.class.getName(), picture.getComponent().getClassName());
        // SubmitImageActivity's result: a JPEG it saved in lzjs/ in the app's external folder
        File dir = new File(info.getExternalFilesDir(null), "lzjs");
        // Writes an 8x8 RGB JPEG so the upload carries real image bytes; nanoTime gives each run
        // its own file name.
        dir.mkdirs();
        File jpeg = new File(dir, "member-" + System.nanoTime() + ".jpg");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", out);
        Files.write(jpeg.toPath(), out.toByteArray());
        shadowOf(info).receiveResult(picture, Activity.RESULT_OK, new Intent().putExtra("imageName", jpeg.getName()));
        // Waits both for a stored picture name and for the progress dialog to close, so the upload
        // has fully ended.
        waitUntil("the picture stored", () -> !"".equals(value(member(), "membersHeadpic"))
                && !ShadowDialog.getLatestDialog().isShowing());
        synchronized (state) {
            // The stored file's bytes equal the JPEG that was written, so the upload sent the file
            // unchanged.
            assertArrayEquals(out.toByteArray(), state.file(member().s("membersHeadpic")).bytes);
        }
    }

    @Test
    public void aNameIsNeededAnExpiredTokenIsRefreshedAndAMissingPictureFails() {
        LockInfoActivity info = openMember();
        tap(info, R.id.rl_name);
        UpNickNameActivity1 nameScreen = start(UpNickNameActivity1.class, new Intent(waitForStart(info)));
        // A name of a single space is rejected on the phone with a toast.
        type(nameScreen, R.id.et_name, " ");
        tap(nameScreen, R.id.tv_submit);
        assertEquals(str(R.string.setmingchen), ShadowToast.getTextOfLatestToast());

        // After the token expires, the rename refreshes it once and saves.
        expireToken();
        type(nameScreen, R.id.et_name, "奶奶");
        tap(nameScreen, R.id.tv_submit);
        waitForDialog(str(R.string.savesuccess));
        assertEquals("奶奶", value(member(), "membersName"));
        assertEquals(1, calls(REFRESH));

        tap(info, R.id.rl_headportrait);
        // Names a file that does not exist, so the upload fails and membersHeadpic stays empty.
        shadowOf(info).receiveResult(waitForStart(info), Activity.RESULT_OK,
                new Intent().putExtra("imageName", "missing-" + System.nanoTime() + ".jpg"));
        waitForDialog(str(R.string.uploadingfail));
        assertEquals("", value(member(), "membersHeadpic"));

        // a member removed meanwhile (from another phone): the rename says that it failed
        synchronized (state) {
            // The list is cleared under the state lock while the name screen is still open to
            // submit again.
            state.home(user).list("fingerprintMembers").clear();
        }
        type(nameScreen, R.id.et_name, "姥姥");
        tap(nameScreen, R.id.tv_submit);
        waitForDialog(str(R.string.savefail));
    }
}
