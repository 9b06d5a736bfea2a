package com.zendavo.smarthome.infrared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.activity.AddInfraredActivity;
import com.zendavo.smarthome.activity.AddInfraredModelActivity;
import com.zendavo.smarthome.activity.InfraredActivity;

import org.junit.Test;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cloudstandin.InfraredArea;
import cloudstandin.Item;

/** Manage a remote's panels (add a kind, move, delete). */
public class InfraredPanelsTest extends InfraredTestBase {

    /**
     * Request path of the panel load, which the shared reload check holds back so it can see that
     * the rows change only on the main thread.
     */
    private static final String LOAD = "/xingUser/gaininfraredvalue.action";

    /**
     * Every panel screen is started with these two extras: the gateway code and the device address
     * the remote belongs to.
     */
    private static Intent device() {
        Intent intent = new Intent();
        intent.putExtra("deviceCode", HOST);
        intent.putExtra("deviceAddress", ADDRESS);
        return intent;
    }

    private List<String> panels(Item remote) {
        return read(() -> Arrays.asList(InfraredArea.panels(remote).toArray(new String[0])));
    }

    @Test
    public void aKindPickedFromTheRemoteScreenBecomesAPanel() throws Exception {
        // Device type "98" with operation type "1", a full account, so adding panels is allowed.
        home("98", "1");
        // An empty remote: no panels, no key names and nothing learned, so the first panel of any
        // kind gets number 0.
        Item remote = remote(new String[0], new HashMap<>());
        InfraredActivity remoteScreen = start(InfraredActivity.class, device());
        click(remoteScreen.findViewById(R.id.iv_add));
        // Robolectric records the next activity instead of starting it, so each hop takes the
        // recorded intent and starts the screen by hand.
        Intent toList = shadowOf(remoteScreen).getNextStartedActivity();
        assertEquals(ADDRESS, toList.getStringExtra("deviceAddress"));
        AddInfraredActivity listScreen = start(AddInfraredActivity.class, toList);
        click(listScreen.findViewById(R.id.iv_add));
        Intent toKinds = shadowOf(listScreen).getNextStartedActivity();
        assertEquals(HOST, toKinds.getStringExtra("deviceCode"));

        AddInfraredModelActivity kinds = start(AddInfraredModelActivity.class, toKinds);
        // The picker's private "type" list fills from the load reply, so the list holding A1000
        // shows that the first load has answered.
        List<String> known = field(kinds, "type");
        waitUntil("the remote's panels", () -> known.contains("A1000"));
        ListView list = (ListView) kinds.findViewById(R.id.listview);
        // The picker offers eight kinds, whatever the remote already holds.
        assertEquals(8, list.getAdapter().getCount());
        // Position 0 is kind A, and no A panel exists yet, so the new panel is A0. Adding it also
        // stores the kind's default key names, checked for keys 1 and 13.
        list.performItemClick(null, 0, 0);
        waitForDialog(str(R.string.addsuccess));
        assertEquals(Arrays.asList("A0"), panels(remote));
        assertEquals(str(R.string.on), read(() -> InfraredArea.keys(remote).get("1")));
        assertEquals(str(R.string.menu), read(() -> InfraredArea.keys(remote).get("13")));

        // A second one of the same kind takes the next number.
        waitUntil("the reload", () -> known.contains("A0"));
        // Position 2 is kind C, so this adds C0, whose keys include 110 and 502 checked below.
        list.performItemClick(null, 2, 2);
        waitUntil("panel C0", () -> panels(remote).size() == 2);
        // Kind A again: A0 now exists, so the panel is A1 and is appended after C0.
        list.performItemClick(null, 0, 0);
        waitUntil("panel A1", () -> panels(remote).size() == 3);
        assertEquals(Arrays.asList("A0", "C0", "A1"), panels(remote));
        assertEquals("制冷16°", read(() -> InfraredArea.keys(remote).get("110")));
        assertEquals(str(R.string.off), read(() -> InfraredArea.keys(remote).get("502")));

        // a load that fails says so, and a kind tapped before the panels are known loads them first
        String cloud = System.getProperty("smarthome.server");
        int closed;
        // Binding port 0 makes the system pick a free port. Closing the socket then leaves a port
        // where nothing listens, so requests to it fail to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // Only the port inside the server property is swapped, so the host and path stay the same.
        System.setProperty("smarthome.server", cloud.replace(":" + server.port(), ":" + closed));
        AddInfraredModelActivity offline = start(AddInfraredModelActivity.class, toKinds);
        // A fresh picker's load fails and shows the network error dialog.
        waitForDialog(str(R.string.networksuck));
        System.setProperty("smarthome.server", cloud);
        ListView again = (ListView) offline.findViewById(R.id.listview);
        // createButton calls are counted before the tap, to prove afterwards that the tap created
        // nothing.
        int created = calls("/xingUser/createButton.action");
        // This tap comes while the screen holds no panels, because its load failed. It loads them
        // first instead of creating a panel, so the createButton count stays the same.
        again.performItemClick(null, 0, 0);
        List<String> loaded = field(offline, "type");
        waitUntil("the panels loaded", () -> loaded.contains("A1"));
        assertEquals(created, calls("/xingUser/createButton.action"));
        // Now A0 and A1 are known, so tapping kind A again gives A2.
        again.performItemClick(null, 0, 0);
        waitUntil("panel A2", () -> panels(remote).contains("A2"));
    }

    @Test
    public void panelsAreMovedAndDeleted() throws Exception {
        // The list screen needs the full account type "1" to move and delete panels.
        home("98", "1");
        Map<String, String> names = new HashMap<>();
        names.put("1", "开");
        names.put("106", "开");
        names.put("51", "1");
        // Three panels in the order A0, C0, B0, with names for keys 1, 106 and 51. Key 106 is
        // marked learned.
        Item remote = remote(new String[]{"A0", "C0", "B0"}, names, "106");
        AddInfraredActivity screen = start(AddInfraredActivity.class, device());
        ListView list = (ListView) screen.findViewById(R.id.listview);
        // The adapter is set only when the load answers, so the wait checks it for null before
        // counting.
        waitUntil("three panels", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        // Tapping the middle row shows its arrow box with both arrows, because that row has a
        // neighbour above and below.
        click(row(list, 1));
        View arrows = row(list, 1).findViewById(R.id.rl_jiantou);
        assertEquals(View.VISIBLE, arrows.getVisibility());
        assertEquals(View.VISIBLE, arrows.findViewById(R.id.iv_up).getVisibility());
        assertEquals(View.VISIBLE, arrows.findViewById(R.id.iv_down).getVisibility());
        click(arrows.findViewById(R.id.iv_up));
        waitUntil("the new order", () -> panels(remote).equals(Arrays.asList("C0", "A0", "B0")));

        // Row 0 is now C0 after the move, so its delete button removes C0.
        click(row(list, 0).findViewById(R.id.iv_delete));
        waitUntil("C0 gone", () -> panels(remote).equals(Arrays.asList("A0", "B0")));
        waitUntil("two rows", () -> list.getAdapter().getCount() == 2);
        // Deleting C0 drops key 106 both from the names and from the learned set.
        assertFalse(read(() -> InfraredArea.keys(remote).containsKey("106") || InfraredArea.learned(remote).contains("106")));
        // Key 51's name is kept after the delete.
        assertEquals("1", read(() -> InfraredArea.keys(remote).get("51")));

        // a reload while the rows are shown changes them on the main thread only
        synchronized (state) {
            // The panel is added under the lock, because server threads read the same state.
            InfraredArea.panels(remote).add("D0");
        }
        // The screen shows two rows while the reload's reply is held.
        reloadKeepsTheRowsUntilTheMainThreadRuns(controllerOf(screen), LOAD, list, 2);
        // Once the main thread handles the reply, the new D0 panel gives three rows.
        waitUntil("three rows", () -> list.getAdapter().getCount() == 3);
        // a reload that comes back after the screen is left
        leaveBeforeTheReplies(AddInfraredActivity.class, device());
    }

    @Test
    public void theOnlyPanelOffersNeitherArrow() {
        // A single panel, D0, so the row has no neighbour in either direction.
        home("98", "1");
        remote(new String[]{"D0"}, new HashMap<>());
        AddInfraredActivity screen = start(AddInfraredActivity.class, device());
        ListView list = (ListView) screen.findViewById(R.id.listview);
        waitUntil("one panel", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The tap opens the arrow box, but both arrows stay gone, because there is nowhere to move
        // the panel.
        click(row(list, 0));
        View row = row(list, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.rl_jiantou).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.iv_up).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.iv_down).getVisibility());
    }
}
