package com.zendavo.smarthome.link;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.prilevo.xxlink.MessageHandler;
import com.talvevex.T2u;
import com.zendavo.smarthome.CloudTestBase;
import com.zendavo.smarthome.utils.XXLink;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * The link server connection that HomeActivity starts, and the T2u port-tunnel binding. A sandbox
 * of its own (its own instrumentation configuration sets it apart), so the app's one link is made
 * here and not by a screen of another test.
 */
@Config(instrumentedPackages = "com.prilevo.xxlink")
public class LinkTest extends CloudTestBase {

    @Test
    public void linkConnectsLogsInAndHandsDeviceDataOn() throws Exception {
        link.addUser("u1", "k1");
        link.addDevice("dev1", "dk1");
        assertNull(XXLink.getLink());
        XXLink.init();
        XXLink.init();
        waitUntil("connected", () -> link.connectionCount() == 1
                && XXLink.getSocketStatus() == MessageHandler.STATUS_SUCCESS);

        XXLink.getLink().login("u1", "k1", "");
        waitUntil("login", () -> XXLink.getLoginStatus() == MessageHandler.STATUS_SUCCESS);
        XXLink.getLink().loginDevice("dev1", "dk1", "k1", "u1");
        waitUntil("device login", () -> XXLink.getDeviceStatus("dev1") == MessageHandler.STATUS_SUCCESS);

        link.sendFromDevice("dev1", new byte[] {1, 2, 3});
        waitUntil("device data", () -> XXLink.getLastData("dev1") != null);
        assertArrayEquals(new byte[] {1, 2, 3}, XXLink.getLastData("dev1"));
    }

    @Test
    public void t2uKeepsItsPortTable() {
        T2u.Init("p2p", (char) 8000, "pw");
        assertEquals(1, T2u.Status());
        assertEquals(10080, T2u.AddPort("dev", (char) 10080, (char) 80));
        assertEquals(-1, T2u.AddPort("dev", (char) 10080, (char) 81));
        assertEquals(1, T2u.PortStatus((char) 10080));
        assertEquals(1, T2u.Query("dev"));
        T2u.DelPort((char) 10080);
        assertEquals(-1, T2u.PortStatus((char) 10080));
        T2u.Exit();
        assertEquals(0, T2u.Status());
    }
}
