package com.zendavo.smarthome.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.activity.ControlBoxActivity2;

import org.junit.Test;

import cloudstandin.DeviceArea;
import cloudstandin.Item;

/**
 * The relay picker of a scene's control box row (the row itself, SetModelInfoActivity →
 * ControlBoxActivity2 → the row's text, is run by the scene tests): the box's own relay names, a
 * relay picked switched off, an expired token refreshed.
 */
public class PickRelayTest extends DeviceTestBase {

    @Test
    public void thePickerHandsBackTheRelayAsTheBoxNamesIt() {
        home();
        Item box = device("0204", "8", "控制盒");
        synchronized (state) {
            DeviceArea.relays(box).get(3).put("nickName", "水泵");
        }
        expireToken();
        // the extras SetModelInfoActivity starts it with
        Intent intent = new Intent();
        intent.putExtra("deviceAddress", "0204");
        intent.putExtra("deviceCode", HOST);
        intent.putExtra("position", "3");
        ControlBoxActivity2 picker = start(ControlBoxActivity2.class, intent);
        final GridView grid = (GridView) picker.findViewById(R.id.gridview);
        waitUntil("8 relays", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 8);
        assertEquals(1, calls(REFRESH));
        View cell = grid.getAdapter().getView(3, null, grid);
        assertEquals("水泵", text(cell, R.id.tv_name));
        cell.performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("4", result.getStringExtra("infraredButtonsValuess"));
        assertEquals("水泵", result.getStringExtra("name"));
        assertEquals("0", result.getStringExtra("open"));
        assertEquals("3", result.getStringExtra("position"));
    }
}
