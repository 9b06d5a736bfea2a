package com.zendavo.smarthome.infrared;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.activity.ZyktkzActivity;

import org.junit.Test;

import cloudstandin.HomeArea;
import cloudstandin.InfraredArea;
import cloudstandin.Item;

/** A central AC unit. */
public class ZyktkzTest extends InfraredTestBase {

    /**
     * Control request path; its call count shows whether a tap sent anything.
     */
    private static final String CONTROL = "/device/v1.0/controlAC.action";

    /** The unit's screen with the Bundle TabFragment1 builds from queryACState. */
    private ZyktkzActivity openUnit() {
        // Type "701" is the central AC unit; the device number set below must match "devicenumber"
        // in the Bundle.
        home("701", "1");
        Bundle bundle = new Bundle();
        synchronized (state) {
            device.with("deviceNum", "3");
            Item s = HomeArea.acState(device);
            bundle.putString("mode", s.s("mode"));
            // The screen is given the temperature with a "°C" suffix added.
            bundle.putString("temperature", s.s("temperature") + "°C");
            bundle.putString("power", s.s("power"));
            bundle.putString("hostCode", HOST);
            bundle.putString("devicenumber", "3");
            bundle.putString("fan", s.s("fan"));
        }
        return start(ZyktkzActivity.class, new Intent().putExtras(bundle));
    }

    private String unit(String name) {
        return read(() -> HomeArea.acState(device).s(name));
    }

    private static int image(ImageView view) {
        // The resource id the drawable was built from, so an icon can be compared with a mipmap
        // id.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theUnitIsSwitchedOnAndSetToHeat() {
        ZyktkzActivity screen = openUnit();
        ImageView power = (ImageView) screen.findViewById(R.id.iv_on);
        // The unit starts off.
        assertEquals(R.mipmap.in_off, image(power));

        click(power);
        waitUntil("the unit on", () -> image(power) == R.mipmap.in_open);
        assertEquals("ON", unit("power"));

        click(screen.findViewById(R.id.bt_6));
        waitUntil("heating", () -> "HEAT".equals(unit("mode")));
        // After the mode change the screen queries the state again, making two queries, and bt_6
        // shows its selected background.
        waitUntil("the screen's state read back", () -> calls("/device/v1.0/queryACState.action") == 2
                && shadowOf(screen.findViewById(R.id.bt_6).getBackground()).getCreatedFromResId() == R.mipmap.im_xzzr);
        // The power command is entry 0 of the recorded commands, so the mode command is entry 1.
        assertEquals(Item.of("mode", "HEAT"), read(() -> InfraredArea.list(device, "acCommands").get(1)));
    }

    @Test
    public void theSelectedModeAndFanAreNotSentAgain() {
        ZyktkzActivity screen = openUnit();
        click(screen.findViewById(R.id.bt_5));
        click(screen.findViewById(R.id.bt_1));
        // Both taps pick the mode and fan already selected, so no control request is made.
        assertEquals(0, calls(CONTROL));
        click(screen.findViewById(R.id.bt_2));
        waitUntil("medium fan", () -> "MEDIUM".equals(unit("fan")));
    }

    @Test
    public void aRefusedCommandShowsTheServersMessage() {
        ZyktkzActivity screen = openUnit();
        synchronized (state) {
            Item.find(state.home(user).hosts, "deviceCode", HOST).with("status", "0");
        }
        click(screen.findViewById(R.id.iv_on));
        waitForDialog(HomeArea.HOST_OFFLINE);
        // The refused power command leaves the unit off.
        assertEquals("OFF", unit("power"));
    }
}
