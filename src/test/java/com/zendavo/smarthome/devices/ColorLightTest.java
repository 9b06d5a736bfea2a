/*
 * Tests for ColorLightActivity driving light 0301 under HOST, which is set up through
 * DeviceTestBase's home() and device(). Each step counts recorded calls to the command and read
 * endpoints and waits for the latest dialog to close, so the values checked afterwards follow that
 * exact action. The tests cover switching, stepping, the seek bar, reading back and a command sent
 * with an expired token.
 */
package com.zendavo.smarthome.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.activity.ColorLightActivity;
import com.zendavo.smarthome.view.ShowPercentView2;
import com.zendavo.smarthome.view.SwitchView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cloudstandin.Item;

/** A colour / dimming light, switched, dimmed and its colour temperature stepped. */
public class ColorLightTest extends DeviceTestBase {

    /**
     * Endpoint the light's commands go to; its call count numbers the commands.
     */
    static final String COMMAD = "/xingUser/commad.action";
    static final String GAIN = "/zigbee_color/gainZigbeeColor.action";

    /** The light's screen as TabFragment1 opens it for a type 7 tile, once its state has shown. */
    ColorLightActivity open() {
        Intent intent = new Intent();
        intent.putExtra("deviceCode", HOST);
        intent.putExtra("deviceAddress", "0301");
        // The count is taken before start, so only a new read, with the loading dialog closed,
        // means the state has shown.
        final int before = calls(GAIN);
        ColorLightActivity a = start(ColorLightActivity.class, intent);
        waitUntil("the light's state", () -> calls(GAIN) > before && !ShadowDialog.getLatestDialog().isShowing());
        return a;
    }

    /** Acts and waits until the stand-in has the light's n-th command. */
    void command(Runnable action, final int n) {
        action.run();
        // n is the running total of command calls since the test began, so successive calls pass
        // 1, 2, 3 and so on.
        waitUntil("command " + n, () -> calls(COMMAD) == n && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theLightIsSwitchedDimmedAndSteppedAndReadBack() throws Exception {
        home();
        Item light = device("0301", "7", "彩灯");
        ColorLightActivity a = open();
        final SwitchView power = (SwitchView) a.findViewById(R.id.view_switch);
        final SeekBar seekbar = (SeekBar) a.findViewById(R.id.seekbar);
        assertFalse(power.isOpened());

        command(power::performClick, 1);
        assertEquals("1", value(light, "state"));
        command(a.findViewById(R.id.ll_up)::performClick, 2);
        command(a.findViewById(R.id.ll_up)::performClick, 3);
        // Two ll_up steps leave the state at "110" and the percent view at 2.
        assertEquals("110", value(light, "state"));
        assertEquals(2, ((ShowPercentView2) a.findViewById(R.id.myShowPercentView)).getPercent());
        seekbar.setProgress(40);
        // setProgress alone sends nothing; the listener's onStopTrackingTouch is called directly,
        // as lifting a finger would, and that sends command 4.
        command(() -> shadowOf(seekbar).getOnSeekBarChangeListener().onStopTrackingTouch(seekbar), 4);
        assertEquals("340", value(light, "state"));

        // tv_hjwd reads the light again
        seekbar.setProgress(0);
        a.findViewById(R.id.tv_hjwd).performClick();
        waitUntil("brightness read back", () -> seekbar.getProgress() == 40);

        // A new screen reads the light again and must show power on, step 2 and brightness 40.
        ColorLightActivity again = open();
        assertTrue(((SwitchView) again.findViewById(R.id.view_switch)).isOpened());
        assertEquals(2, ((ShowPercentView2) again.findViewById(R.id.myShowPercentView)).getPercent());
        assertEquals(40, ((SeekBar) again.findViewById(R.id.seekbar)).getProgress());
        // the light's state comes back after the screen is left
        leaveBeforeTheReplies(ColorLightActivity.class, again.getIntent());
    }

    @Test
    public void aCommandWithAnExpiredTokenIsSentAfterTheRefresh() {
        home();
        Item light = device("0301", "7", "彩灯");
        ColorLightActivity a = open();
        // A single ll_down click with an expired token must end in exactly one refresh and two
        // calls to the command endpoint, with the state at "100".
        expireToken();
        a.findViewById(R.id.ll_down).performClick();
        waitUntil("the command after the refresh", () -> "100".equals(value(light, "state")));
        assertEquals(1, calls(REFRESH));
        assertEquals(2, calls(COMMAD));
    }
}
