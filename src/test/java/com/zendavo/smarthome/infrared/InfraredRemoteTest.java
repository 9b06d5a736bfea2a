package com.zendavo.smarthome.infrared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.activity.InfraredActivity;
import com.zendavo.smarthome.activity.LoginActivity;
import com.zendavo.smarthome.view.ShowPercentView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import cloudstandin.InfraredArea;
import cloudstandin.Item;

/** Use an infrared remote, learn a key, rename a key. */
public class InfraredRemoteTest extends InfraredTestBase {

    /**
     * Request path of the remote's panel load, held back by the shared reload check.
     */
    private static final String LOAD = "/xingUser/gaininfraredvalue.action";

    /**
     * Request path that learning and sending both go through; the unlearned-key test counts calls
     * to it.
     */
    private static final String STUDY = "/xingUser/studyandcommand.action";

    /** Panel A0 (keys 1..13), air-conditioner panel C0 (on 106, off 107, 16..30° cool 110.., heat 125..), TV panel D0 (151..164). */
    private Item tvAndAircon(String... learned) {
        // Names for every key of the three panels, keyed by the key number as text.
        Map<String, String> names = new HashMap<>();
        for (int k = 1; k <= 13; k++) {
            // Keys 1 to 7 get "键" plus their number; keys 8 to 13 all get "菜单", so key 8 shows
            // "菜单".
            names.put("" + k, k < 8 ? "键" + k : "菜单");
        }
        names.put("106", "开");
        names.put("107", "关");
        for (int t = 16; t <= 30; t++) {
            // Cool at t degrees is key 110 + (t − 16), so 16° is 110 and 30° is 124. Heat starts
            // at 125, so 26° is 125 + 10 = 135.
            names.put("" + (t - 16 + 110), "制冷" + t + "°");
            names.put("" + (t - 16 + 125), "制热" + t + "°");
        }
        // TV keys 151 to 164 are named "电视" plus their number.
        for (int k = 151; k <= 164; k++) {
            names.put("" + k, "电视" + k);
        }
        // Panels A0, C0 and D0 become list rows 0, 1 and 2, which is why open() waits for three.
        return remote(new String[]{"A0", "C0", "D0"}, names, learned);
    }

    private InfraredActivity open() {
        Intent intent = new Intent();
        intent.putExtra("deviceCode", HOST);
        intent.putExtra("deviceAddress", ADDRESS);
        InfraredActivity screen = start(InfraredActivity.class, intent);
        ListView list = (ListView) screen.findViewById(R.id.listview);
        // The adapter is set only when the panel load answers, so the wait checks it for null
        // first.
        waitUntil("the panels", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        return screen;
    }

    private static ListView list(InfraredActivity screen) {
        return (ListView) screen.findViewById(R.id.listview);
    }

    /** The screen has handled the last reply: its progress dialog is gone. */
    private static void replied() {
        // Passes once no shown dialog is still showing, so the screen has finished handling the
        // last reply.
        waitUntil("the reply handled", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    private int sentCount(Item remote) {
        return read(() -> InfraredArea.sent(remote).size());
    }

    @Test
    public void panelsAreBuiltFromTheRemoteAndKeysAreSent() throws Exception {
        home("98", "1");
        // Keys 1 and 135 (heat 26°) are learned; no other key can be sent.
        Item remote = tvAndAircon("1", "135");
        InfraredActivity screen = open();

        View a0 = row(list(screen), 0);
        // Button 8 of panel A0 shows the name stored for key 8.
        assertEquals("菜单", ((Button) a0.findViewById(R.id.bt_8)).getText().toString());
        // Icon key 1 is learned, so a tap sends it.
        click(a0.findViewById(R.id.iv_1));
        waitUntil("key 1 sent", () -> sentCount(remote) == 1);

        View c0 = row(list(screen), 1);
        ShowPercentView gauge = (ShowPercentView) c0.findViewById(R.id.myShowPercentView);
        // The gauge reads 16° as 1 and 17° as 2 (see the learn test), so it shows temperature −
        // 15, and 10 here is 25°.
        assertEquals(10, gauge.getPercent());
        click(c0.findViewById(R.id.tv_zhire));
        // After switching to heat, up moves 25° to 26°, which is key 135. That key is learned, so
        // it is sent and the gauge moves to 11.
        click(c0.findViewById(R.id.iv_up));
        waitUntil("the gauge at 26°", () -> gauge.getPercent() == 11);
        // Each record holds the key number, the panel's kind letter and the key's name.
        assertEquals(Item.of("key", "1", "kind", "A", "name", "键1"), read(() -> InfraredArea.sent(remote).get(0)));
        assertEquals(Item.of("key", "135", "kind", "C", "name", "制热26°"), read(() -> InfraredArea.sent(remote).get(1)));

        // a reload while the rows are shown changes them on the main thread only
        synchronized (state) {
            // B0 is added under the lock, because server threads read the same state.
            InfraredArea.panels(remote).add("B0");
        }
        // Three rows are shown while the reload's reply is held; handling it on the main thread
        // makes four.
        reloadKeepsTheRowsUntilTheMainThreadRuns(controllerOf(screen), LOAD, list(screen), 3);
        waitUntil("four rows", () -> list(screen).getAdapter().getCount() == 4);
        // a reload that comes back after the screen is left
        leaveBeforeTheReplies(InfraredActivity.class, screen.getIntent());
    }

    @Test
    public void aLearnedKeyCanBeSent() {
        home("98", "1");
        Item remote = tvAndAircon();
        InfraredActivity screen = open();

        // An icon key: the popup offers learning only.
        row(list(screen), 0).findViewById(R.id.iv_2).performLongClick();
        PopupWindow popup = field(screen, "takePhotoPopWin");
        assertEquals(View.GONE, popup.getContentView().findViewById(R.id.rl_shanchu).getVisibility());
        click(popup.getContentView().findViewById(R.id.rl_bianji));
        waitUntil("key 2 learned", () -> read(() -> InfraredArea.learned(remote).contains("2")));
        // Waiting until the progress dialog is gone keeps the next tap from arriving while the
        // learn reply is still being handled.
        replied();
        click(row(list(screen), 0).findViewById(R.id.iv_2));
        // Once learned, key 2 is sent by a plain tap.
        waitUntil("key 2 sent", () -> sentCount(remote) == 1);
        replied();

        // The air conditioner's learn mode starts at 16° and steps up.
        row(list(screen), 1).findViewById(R.id.iv_open).performLongClick();
        PopupWindow learn = field(screen, "takePhotoPopWin2");
        click(learn.getContentView().findViewById(R.id.rl_bianji));
        idle();
        View c0 = row(list(screen), 1);
        ShowPercentView gauge = (ShowPercentView) c0.findViewById(R.id.myShowPercentView);
        // Learn mode starts at 16°, which the gauge shows as 1.
        assertEquals(1, gauge.getPercent());
        // In learn mode a tap learns the key instead of sending it, so key 106 becomes learned.
        click(c0.findViewById(R.id.iv_open));
        waitUntil("on learned", () -> read(() -> InfraredArea.learned(remote).contains("106")));
        replied();
        // The first up learns the shown temperature, 16° (key 110), without stepping.
        click(c0.findViewById(R.id.iv_up));
        waitUntil("cool 16° learned", () -> read(() -> InfraredArea.learned(remote).contains("110")));
        replied();
        // The next up steps to 17° and learns key 111, and the gauge moves to 2.
        click(c0.findViewById(R.id.iv_up));
        waitUntil("cool 17° learned", () -> read(() -> InfraredArea.learned(remote).contains("111")));
        waitUntil("the gauge at 17°", () -> gauge.getPercent() == 2);
        // Only key 2 was ever sent; none of the learn-mode taps sent a key.
        assertEquals(1, sentCount(remote));
    }

    @Test
    public void aKeyIsRenamedThroughTheNameDialog() {
        home("98", "1");
        Item remote = tvAndAircon();
        InfraredActivity screen = open();

        // Long-pressing text key 8 opens the popup; here rl_shanchu opens the name dialog.
        row(list(screen), 0).findViewById(R.id.bt_8).performLongClick();
        PopupWindow popup = field(screen, "takePhotoPopWin");
        click(popup.getContentView().findViewById(R.id.rl_shanchu));
        Dialog dialog = waitForDialog(str(R.string.setinfraredname));
        ((EditText) dialog.findViewById(R.id.input)).setText("  投影  ");
        // The name is entered with spaces around it and is stored trimmed, as "投影".
        click(dialog.findViewById(R.id.bt_dialog_positive));
        waitUntil("the new label", () -> "投影".contentEquals(((Button) row(list(screen), 0).findViewById(R.id.bt_8)).getText()));
        assertEquals("投影", read(() -> InfraredArea.keys(remote).get("8")));

        // An empty name is refused: the label stays.
        row(list(screen), 0).findViewById(R.id.bt_9).performLongClick();
        click(((PopupWindow) field(screen, "takePhotoPopWin")).getContentView().findViewById(R.id.rl_shanchu));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_positive));
        waitUntil("the refusal", () -> calls("/xingUser/updatebutten.action") == 2);
        // Lets the reply's main-thread work run before the label is checked.
        idle();
        assertEquals("菜单", read(() -> InfraredArea.keys(remote).get("9")));
        assertEquals("菜单", ((Button) row(list(screen), 0).findViewById(R.id.bt_9)).getText().toString());

        // A TV panel key shows its name, then and after reopening.
        row(list(screen), 2).findViewById(R.id.tv_2).performLongClick();
        click(((PopupWindow) field(screen, "takePhotoPopWin")).getContentView().findViewById(R.id.rl_shanchu));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input)).setText("机顶盒");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_positive));
        waitUntil("the TV key's label", () -> "机顶盒".equals(text(row(list(screen), 2), R.id.tv_2)));
        assertEquals("机顶盒", read(() -> InfraredArea.keys(remote).get("152")));
        assertEquals("机顶盒", text(row(list(open()), 2), R.id.tv_2));
    }

    @Test
    public void anUnlearnedKeyIsRefusedAndTheGaugeStays() {
        home("98", "1");
        // Only key 107, off, is learned.
        Item remote = tvAndAircon("107");
        InfraredActivity screen = open();
        View c0 = row(list(screen), 1);
        ShowPercentView gauge = (ShowPercentView) c0.findViewById(R.id.myShowPercentView);
        // Down needs a key that is not learned. The request is made once and refused, and the
        // gauge stays at 10.
        click(c0.findViewById(R.id.iv_down));
        waitUntil("the refused step", () -> calls(STUDY) == 1 && !((Dialog) field(screen, "pDialog")).isShowing());
        assertEquals(10, gauge.getPercent());
        click(c0.findViewById(R.id.iv_off));
        // Off is learned, so it is sent.
        waitUntil("off sent", () -> sentCount(remote) == 1);
        replied();
    }

    @Test
    public void aRestrictedAccountCanNeitherAddPanelsNorLearn() {
        // Operation type "2" is the restricted account.
        home("98", "2");
        tvAndAircon();
        InfraredActivity screen = open();
        click(screen.findViewById(R.id.iv_add));
        waitForDialog(str(R.string.nopermissions));
        // The add tap shows the permission message and starts no activity.
        assertNull(shadowOf(screen).getNextStartedActivity());
        row(list(screen), 0).findViewById(R.id.iv_1).performLongClick();
        row(list(screen), 1).findViewById(R.id.iv_open).performLongClick();
        // Neither popup is ever created, so both fields stay null after the long presses.
        assertNull(field(screen, "takePhotoPopWin"));
        assertNull(field(screen, "takePhotoPopWin2"));
    }

    @Test
    public void anExpiredTokenIsRenewedAndADeadRefreshTokenGoesToLogin() {
        home("98", "1");
        tvAndAircon();
        synchronized (state) {
            // With false, the access token is expired but can be refreshed, so open() succeeds
            // after a refresh call.
            state.expireTokens(user, false);
        }
        open();
        assertTrue(read(() -> state.lastCall("/xingUser/refresh_accessToken.action") != null));

        synchronized (state) {
            // With true, the refresh fails as well, and the screen's next request leads to the
            // login screen.
            state.expireTokens(user, true);
        }
        Intent intent = new Intent();
        intent.putExtra("deviceCode", HOST);
        intent.putExtra("deviceAddress", ADDRESS);
        InfraredActivity again = start(InfraredActivity.class, intent);
        assertEquals(LoginActivity.class.getName(), waitForStart(again).getComponent().getClassName());
    }
}
