/*
 * Robolectric tests for LAN cameras: the add form, the camera list and its connection state, live
 * view in tiles and full size, LAN search and the home tab's camera panel. NATIVE graphics mode is
 * used so that bitmaps carry real pixels that can be compared. camera() registers a powered camera
 * in NativeCaller's table with its own DID, MAC and IP. The form leads to VedioItemListActivity,
 * which connects and then opens PlayActivity. Outcomes are read from the static fields of
 * SystemValue and Appdate, from the intents Robolectric records as next started, and from view
 * text.
 */
package com.zendavo.smarthome.cameras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ht.vedio.AddActivity;
import com.ht.vedio.Appdate;
import com.ht.vedio.FourPlayActivity;
import com.ht.vedio.PlayActivity;
import com.ht.vedio.VedioItemListActivity;
import com.weldevo.demo.adapter.SearchListAdapter;
import com.weldevo.demo.utils.SystemValue;
import com.zendavo.smarthome.CloudTestBase;
import com.zendavo.smarthome.R;
import com.zendavo.smarthome.activity.AddCameraActivity;
import com.zendavo.smarthome.activity.CameraListActivity;
import com.zendavo.smarthome.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import cloudstandin.CloudState;
import cloudstandin.Item;
import vstc2.nativecaller.NativeCaller;

/**
 * Add a LAN camera, the camera list and its connection, live view, LAN search, the
 * home tab's camera panel. The camera stand-in's table lasts as long as the JVM: every test makes its own cameras.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LanCameraTest extends CloudTestBase {

    /**
     * Shared by every test in the JVM; each camera() call takes the next n, so the DIDs stay
     * distinct even though NativeCaller's table persists.
     */
    private static final AtomicInteger IDS = new AtomicInteger();

    /** A powered camera of the stand-in's table with a DID and MAC of its own. */
    static String camera(String user, String password, String name) {
        int n = IDS.incrementAndGet();
        String did = String.format("LANT-%06d-CAMRA", n);
        NativeCaller.addCamera(did, user, password, String.format("00:1A:2B:3C:%02X:%02X", n / 256, n % 256), name,
                "192.168.1." + (n % 250 + 2));
        return did;
    }

    /** AddCameraActivity (as PerfectInformationActivity opens it) → 局域网摄像头 → the form, filled in. */
    private AddActivity addForm(String did, String user, String password) {
        Intent in = new Intent();
        // A fixed room code; these tests check no cloud record for the LAN camera.
        in.putExtra("roomCode", "2001");
        AddCameraActivity kinds = start(AddCameraActivity.class, in);
        kinds.findViewById(R.id.rl_lancamera).performClick();
        Intent next = shadowOf(kinds).getNextStartedActivity();
        assertEquals(AddActivity.class.getName(), next.getComponent().getClassName());
        AddActivity form = start(AddActivity.class, next);
        ((EditText) form.findViewById(R.id.editText1)).setText(did);
        ((EditText) form.findViewById(R.id.editText2)).setText(user);
        ((EditText) form.findViewById(R.id.editText3)).setText(password);
        return form;
    }

    /** Adds the camera through the form and opens the camera list it leads to. */
    private VedioItemListActivity openList(String did, String user, String password) {
        AddActivity form = addForm(did, user, password);
        // button2 submits the form; a valid form records the start of the camera list.
        form.findViewById(R.id.button2).performClick();
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(VedioItemListActivity.class.getName(), next.getComponent().getClassName());
        return start(VedioItemListActivity.class, next);
    }

    /**
     * Builds a new view for position 0 on each call, so it reflects the adapter's current data;
     * the tests add one camera per list.
     */
    private static View row(Activity list) {
        ListView lv = (ListView) list.findViewById(R.id.listView1);
        return lv.getAdapter().getView(0, null, lv);
    }

    private static String rowText(Activity list, int id) {
        return ((TextView) row(list).findViewById(id)).getText().toString();
    }

    private static void waitForRowState(final Activity list, final int state) {
        // Polls because the row's status text changes as the connection attempt goes on in the
        // background.
        waitUntil("row state " + str(state), () -> str(state).equals(rowText(list, R.id.textView2)));
    }

    private static Bitmap shown(ImageView view) {
        // Returns null while the view shows no bitmap, which lets callers wait for the first
        // image.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    @Test
    public void lanCameraFormOpensTheCameraListWithTheTypedCamera() {
        // The ID is padded with spaces; the asserts below expect it trimmed, and expect the form
        // to finish.
        AddActivity form = addForm(" CAM-FORM-0001 ", "admin", "pw1");
        form.findViewById(R.id.button2).performClick();

        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(VedioItemListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(form.isFinishing());
        assertEquals("CAM-FORM-0001", SystemValue.deviceId);
        assertEquals("admin", SystemValue.deviceName);
        assertEquals("pw1", SystemValue.devicePass);
        assertEquals("CAM-FORM-0001", Appdate.vedio.getUid());
    }

    @Test
    public void lanCameraFormNeedsIdAndUser() {
        AddActivity form = addForm("", "admin", "pw1");
        form.findViewById(R.id.button2).performClick();
        // An empty ID is rejected with a toast first; a user of spaces only is then rejected too,
        // and no screen is started.
        assertEquals(str(R.string.input_camera_id), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.editText1)).setText("CAM-FORM-0002");
        ((EditText) form.findViewById(R.id.editText2)).setText("  ");
        form.findViewById(R.id.button2).performClick();
        assertEquals(str(R.string.input_camera_user), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());

        // The password may be empty: a camera without one connects.
        String did = camera("guest", "", "走廊");
        ((EditText) form.findViewById(R.id.editText1)).setText(did);
        ((EditText) form.findViewById(R.id.editText2)).setText("guest");
        ((EditText) form.findViewById(R.id.editText3)).setText("");
        form.findViewById(R.id.button2).performClick();
        VedioItemListActivity list = start(VedioItemListActivity.class, shadowOf(form).getNextStartedActivity());
        waitForRowState(list, R.string.pppp_status_online);
    }

    @Test
    public void cameraListConnectsShowsTheSnapshotAndOpensLiveView() throws InterruptedException {
        String did = camera("admin", "pw1", "客厅摄像机");
        VedioItemListActivity list = openList(did, "admin", "pw1");

        // Once online, the list opens PlayActivity by itself; waitForStart yields that intent.
        Intent play = waitForStart(list);
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(str(R.string.pppp_status_online), rowText(list, R.id.textView2));
        assertEquals("603", rowText(list, R.id.textView1));
        assertEquals(str(R.string.jiankong), rowText(list, R.id.textView3));
        assertEquals(did, SystemValue.deviceId);
        // The snapshot is kept on the first entry of Appdate.arrayList; the row's thumbnail is a
        // tenth of FRAME_WIDTH wide.
        waitUntil("the snapshot", () -> Appdate.arrayList.get(0).getCameBitmap() != null);
        Bitmap thumb = shown((ImageView) row(list).findViewById(R.id.imageView1));
        assertEquals(NativeCaller.FRAME_WIDTH / 10, thumb.getWidth());

        // After the search time the cameras found on the LAN are offered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // The main looper's clock was moved on by 3000 ms above, so the delayed search result can
        // now show as a list dialog that includes this camera.
        AlertDialog found = waitForSearchDialog();
        assertTrue(dialogText(found).contains(str(R.string.add_search_result)));
        assertTrue(contains(found, did));

        // Back from the live view, the list does not open it again by itself.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(list);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        for (long end = System.currentTimeMillis() + NativeCaller.CONNECT_DELAY_MS + 1000; System.currentTimeMillis() < end; ) {
            idle();
            Thread.sleep(20);
        }
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void cameraListShowsWhyACameraDidNotConnect() {
        String did = camera("admin", "pw1", "书房");
        // A wrong password ends in connect_failed, and tapping that row starts nothing.
        VedioItemListActivity list = openList(did, "admin", "wrong");
        waitForRowState(list, R.string.pppp_status_connect_failed);
        ListView lv = (ListView) list.findViewById(R.id.listView1);
        lv.performItemClick(row(list), 0, 0);
        idle();
        assertNull(shadowOf(list).getNextStartedActivity());

        // The same camera powered off gives device_not_on_line; an ID missing from the table gives
        // pppp_status_invalid_id.
        NativeCaller.setCameraPowered(did, false);
        list = openList(did, "admin", "pw1");
        waitForRowState(list, R.string.device_not_on_line);

        list = openList("NO-SUCH-CAMERA-" + IDS.incrementAndGet(), "admin", "pw1");
        waitForRowState(list, R.string.pppp_status_invalid_id);
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void liveViewShowsFramesInTheTilesAndOneCameraFull() {
        String did = camera("admin", "pw1", "阳台");
        VedioItemListActivity list = openList(did, "admin", "pw1");
        waitForStart(list);

        FourPlayActivity four = start(FourPlayActivity.class, null);
        // Reporting a 640×480 RGB_565 surface gives the tile screen a sized surface, which it
        // needs before frames are drawn.
        shadowOf((SurfaceView) four.findViewById(R.id.surfaceView2)).getFakeSurfaceHolder()
                .emitSurfaceChanged(PixelFormat.RGB_565, 640, 480);
        final ImageView tile = (ImageView) four.findViewById(R.id.picture1);
        waitUntil("a frame in tile 1", () -> shown(tile) != null);
        // A tile shows the frame at 2/5 of FRAME_WIDTH, and the second tile stays empty with only
        // one camera added.
        assertEquals(NativeCaller.FRAME_WIDTH * 2 / 5, shown(tile).getWidth());
        assertEquals("603", ((TextView) four.findViewById(R.id.roomname1)).getText().toString());
        assertNull(shown((ImageView) four.findViewById(R.id.picture2)));

        // A click on an empty tile starts nothing; a click on the filled tile opens PlayActivity
        // for that camera.
        four.findViewById(R.id.picture2).performClick();
        assertNull(shadowOf(four).getNextStartedActivity());
        tile.performClick();
        Intent next = shadowOf(four).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(did, SystemValue.deviceId);
        // leaving the tiles ends the streams they started
        controllerOf(four).pause().stop().destroy();
        assertEquals(-1, NativeCaller.StopPPPPLivestream(did));

        PlayActivity play = start(PlayActivity.class, next);
        assertEquals("admin", ((TextView) play.findViewById(R.id.tv_play_title)).getText().toString());
        final ImageView video = (ImageView) play.findViewById(R.id.iv_play_video);
        waitUntil("a frame", () -> shown(video) != null);
        Bitmap frame = shown(video);
        // The full view keeps the frame's size, and two pixels 100 apart differ, so the frame is
        // not one flat colour.
        assertEquals(NativeCaller.FRAME_WIDTH, frame.getWidth());
        assertEquals(NativeCaller.FRAME_HEIGHT, frame.getHeight());
        assertNotEquals(frame.getPixel(0, 0), frame.getPixel(100, 0));
        // Compared by identity: a newer frame arrives as a different Bitmap object.
        waitUntil("the next frame", () -> shown(video) != frame);

        // The camera goes off while it is watched.
        NativeCaller.setCameraPowered(did, false);
        // Both the live view and the list's row must show the disconnect.
        waitUntil("the lost connection", () -> str(R.string.pppp_status_disconnect)
                .equals(((TextView) play.findViewById(R.id.tv_play_state)).getText().toString()));
        waitForRowState(list, R.string.pppp_status_disconnect);
    }

    @Test
    public void lanSearchListsTheCamerasThatAnswer() {
        String did = camera("admin", "pw1", "车库摄像机");
        CameraListActivity search = start(CameraListActivity.class, null);
        final ListView lv = (ListView) search.findViewById(R.id.listview);
        // Polls because the search adds the cameras that answer over time.
        waitUntil("the camera in the list", () -> position(lv, did) >= 0);
        int i = position(lv, did);
        assertEquals("车库摄像机", ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.searchDevName))
                .getText().toString());
        search.findViewById(R.id.tv_back).performClick();
        assertTrue(search.isFinishing());
    }

    /**
     * Matches on the "cameraid" key of each item's content map; returns -1 when the DID is absent.
     */
    private static int position(ListView lv, String did) {
        SearchListAdapter a = (SearchListAdapter) lv.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (did.equals(a.getItemContent(i).get("cameraid"))) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void homePanelListsTheRoomsCamerasAndOpensALanCamera() {
        String did = camera("admin", "pw1", "前门摄像机");
        CloudState.User user = newUser("secret1");
        synchronized (state) {
            Item room = state.addRoom(user, state.addFloor(user, "一楼"), "客厅");
            // The room gets a LAN camera (address "DID,admin", type 100), a cloud camera (type
            // 101) and a type 1 light under a host; the panel must list just the two cameras.
            state.addDevice(user, room, "", did + ",admin", "100", "前门", "").with("validationCode", "pw1");
            state.addDevice(user, room, "commonsxt", "EZSERIAL9,1", "101", "后门", "list_camera")
                    .with("validationCode", "ezpw");
            state.addHost(user, "HOST000001", "主机");
            state.addDevice(user, room, "HOST000001", "00AA01", "1", "吊灯", "");
        }
        signInQuietly(user);
        HomeActivity home = start(HomeActivity.class, null);
        final View panelButton = home.findViewById(R.id.left_button);
        final GridView panel = (GridView) home.findViewById(R.id.gv_sp);
        // Both conditions are polled because the button and the grid fill in after the home screen
        // loads the user's data.
        waitUntil("the room's cameras", () -> panelButton.isEnabled() && panel.getAdapter().getCount() == 2);
        assertEquals(View.GONE, home.findViewById(R.id.ll_sp).getVisibility());
        panelButton.performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_sp).getVisibility());

        // Tapping the cloud camera's cell starts nothing. Tapping the LAN camera's cell opens the
        // list with the DID and user taken from its address and the password from validationCode.
        panel.performItemClick(null, cell(panel, "后门"), 0);
        assertNull(shadowOf(home).getNextStartedActivity());
        panel.performItemClick(null, cell(panel, "前门"), 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(VedioItemListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(did, SystemValue.deviceId);
        assertEquals("admin", SystemValue.deviceName);
        assertEquals("pw1", SystemValue.devicePass);

        VedioItemListActivity list = start(VedioItemListActivity.class, next);
        assertEquals(PlayActivity.class.getName(), waitForStart(list).getComponent().getClassName());

        panelButton.performClick();
        assertEquals(View.GONE, home.findViewById(R.id.ll_sp).getVisibility());
    }

    /**
     * Finds a cell by its tv_name text and throws AssertionError when no cell has that name.
     */
    private static int cell(GridView panel, String name) {
        for (int i = 0; i < panel.getAdapter().getCount(); i++) {
            View v = panel.getAdapter().getView(i, null, panel);
            if (name.equals(((TextView) v.findViewById(R.id.tv_name)).getText().toString())) {
                return i;
            }
        }
        throw new AssertionError("no camera " + name);
    }

    private static AlertDialog waitForSearchDialog() {
        // The latest alert dialog must exist and be showing, since an earlier dialog may still be
        // recorded.
        waitUntil("the search result", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * The dialog's items are maps; a camera is listed when some item's "cameraid" equals the DID.
     */
    private static boolean contains(AlertDialog dialog, String did) {
        ListAdapter a = dialog.getListView().getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (did.equals(((Map<?, ?>) a.getItem(i)).get("cameraid"))) {
                return true;
            }
        }
        return false;
    }
}
