/*
 * Exercises host management, sub-account authorization and the pairing of Wi-Fi products. Each
 * test seeds a home with newHome, reaches a screen through the Me tab (fromMe) or starts it
 * directly after signInQuietly, fills in fields and answers dialogs, and then reads the host, user
 * or device records in `state`. The QR tests use ZXing both ways: they encode a code into a camera
 * preview frame for the scanner, and they decode the code that the pairing screen draws.
 */
package com.zendavo.smarthome.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zendavo.smarthome.R;
import com.zendavo.smarthome.activity.AddHostActivity;
import com.zendavo.smarthome.activity.AddHostActivity2;
import com.zendavo.smarthome.activity.AddRobotActivity;
import com.zendavo.smarthome.activity.AuthorityActivity;
import com.zendavo.smarthome.activity.HomeActivity;
import com.zendavo.smarthome.activity.HostManageActivity;
import com.zendavo.smarthome.activity.QRCodeActivity;
import com.zendavo.smarthome.activity.RobotActivity;
import com.zendavo.smarthome.activity.SetHostActivity;
import com.zendavo.smarthome.activity.SettingActivity;
import com.zendavo.smarthome.activity.WIFIActivity;
import com.zendavo.smarthome.zxing.activity.CaptureActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import cloudstandin.HomeArea;
import cloudstandin.AccountArea;
import cloudstandin.CloudState;
import cloudstandin.Item;

/** Hosts (list, add typed or scanned, delete, first run, settings), sub-accounts, Wi-Fi pairing. */
public class HostTest extends HomeTestBase {

    private static ListView hosts(HostManageActivity screen) {
        return (ListView) screen.findViewById(R.id.listView);
    }

    /**
     * The nickName of the host with this serial in the user's home, or null when no host has that
     * serial, which is how a deletion is checked.
     */
    private String hostName(String code) {
        synchronized (state) {
            Item host = Item.find(state.home(user).hosts, "deviceCode", code);
            return host == null ? null : host.s("nickName");
        }
    }

    private HostManageActivity waitForHosts(HostManageActivity screen, int count) {
        waitUntil(count + " hosts", () -> hosts(screen).getAdapter().getCount() == count);
        return screen;
    }

    @Test
    public void listAddByTypedSerialAndDeleteHosts() throws InterruptedException {
        newHome();
        synchronized (state) {
            // A second host whose status "0" makes it show as offline.
            state.addHost(user, "GW00000009", "车库网关").with("status", "0");
        }
        ActivityController<HostManageActivity> c = Robolectric.buildActivity(HostManageActivity.class, fromMe(R.id.rl_host)).setup();
        HostManageActivity list = waitForHosts(c.get(), 2);
        assertEquals("网关", text(row(hosts(list), 0), R.id.tv_name));
        // The address column shows the serial's last six characters in brackets, followed by the
        // online or offline string: (000001) for HOST000001 and (000009) for GW00000009.
        assertEquals("(000001) " + str(R.string.online), text(row(hosts(list), 0), R.id.tv_address));
        assertEquals("(000009) " + str(R.string.offline), text(row(hosts(list), 1), R.id.tv_address));

        tap(list, R.id.tv_add);
        AddHostActivity add = start(AddHostActivity.class, next(list, AddHostActivity.class));
        // Empty serial: setserial. Serial but no nickname: setnikename. The spaces typed around
        // the serial are not part of the stored code, since hostName finds "NEWHOST123".
        tap(add, R.id.bt_add);
        assertEquals(str(R.string.setserial), ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_xlh, " NEWHOST123 ");
        tap(add, R.id.bt_add);
        assertEquals(str(R.string.setnikename), ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_nikename, "书房网关");
        tap(add, R.id.bt_add);
        confirm(str(R.string.addsuccess));
        assertTrue(add.isFinishing());
        assertEquals("书房网关", hostName("NEWHOST123"));
        // Resuming the list screen asks for the hosts again, and the new host makes three.
        c.pause().resume();
        waitForHosts(list, 3);

        // Cancel keeps the screen, OK unbinds.
        swipeMenu(list, hosts(list), 1, str(R.string.deletes));
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(list.isFinishing());
        // Row 1 is the offline host GW00000009, the one the final check expects to be gone.
        swipeMenu(list, hosts(list), 1, str(R.string.deletes));
        press(DialogInterface.BUTTON_POSITIVE);
        waitForHosts(list, 2);
        assertEquals(null, hostName("GW00000009"));
        // the list asked for on resume comes back after the screen is left
        c.pause().resume().pause().stop().destroy();
        settle();
    }

    @Test
    public void aSerialInUseOrTooShortIsRefusedAndOfflineClosesTheProgress() {
        newHome();
        signInQuietly(user);
        AddHostActivity add = start(AddHostActivity.class, null);
        type(add, R.id.et_nikename, "网关");
        // HOST is already bound in this home, so it is refused with HOST_BOUND; "AB12" is refused
        // with BAD_HOST_CODE, and neither changes the host count.
        type(add, R.id.et_xlh, HOST);
        tap(add, R.id.bt_add);
        confirm(HomeArea.HOST_BOUND);
        type(add, R.id.et_xlh, "AB12");
        tap(add, R.id.bt_add);
        confirm(HomeArea.BAD_HOST_CODE);
        assertEquals(1, state.home(user).hosts.size());

        // Offline, the add shows networksuck, and only that dialog is left showing.
        offline();
        type(add, R.id.et_xlh, "NEWHOST123");
        tap(add, R.id.bt_add);
        waitForDialog(str(R.string.networksuck));
        assertEquals(1, dialogsShowing());
    }

    @Test
    public void aHostIsAddedByItsScannedQrCode() throws Exception {
        newHome();
        signInQuietly(user);
        AddHostActivity add = start(AddHostActivity.class, null);
        tap(add, R.id.iv_saomiao);
        ShadowActivity.IntentForResult scan = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The camera permission is granted before CaptureActivity opens its camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CaptureActivity capture = start(CaptureActivity.class, scan.intent);
        // surfaceCreated is called by hand with a null holder to open the camera; the private
        // camera field is then read by reflection to reach its shadow and preview size.
        capture.surfaceCreated((SurfaceHolder) null);
        Field field = CaptureActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(capture);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An NV21 frame of the QR code: the luminance plane, then grey chroma.
        int side = Math.min(size.width, size.height);
        BitMatrix qr = new QRCodeWriter().encode("SCANHOST77", BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // A dark module (qr.get true) becomes luminance 0 and everything else 255; the
                // chroma half keeps the 128 from Arrays.fill.
                frame[y * size.width + x] = (byte) (x < side && y < side && qr.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // The scanner finishes once it has decoded the frame; its result is then handed back to
        // AddHostActivity, which puts the serial in et_xlh.
        waitUntil("code read", capture::isFinishing);
        shadowOf(add).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        idle();
        assertEquals("SCANHOST77", text(add, R.id.et_xlh));
        type(add, R.id.et_nikename, "客厅网关");
        tap(add, R.id.bt_add);
        confirm(str(R.string.addsuccess));
        assertEquals("客厅网关", hostName("SCANHOST77"));
    }

    @Test
    public void firstRunAddsTheFirstHostThenTheHomeOpens() {
        newHome();
        signInQuietly(user);
        AddHostActivity2 add = start(AddHostActivity2.class, null);
        type(add, R.id.et_xlh, "FIRSTHOST1");
        type(add, R.id.et_nikename, "主网关");
        tap(add, R.id.bt_add);
        confirm(str(R.string.addsuccess));
        // In the first-run flow, the addsuccess dialog leads on to HomeActivity.
        next(add, HomeActivity.class);
        assertEquals("主网关", hostName("FIRSTHOST1"));
    }

    @Test
    public void hostSettingsRenameQueryConfigAndNetworkNumbers() {
        newHome();
        synchronized (state) {
            // Seeds networkNumber1 "12" and channel1 "3", which the screen shows in et_zhuji1 and
            // et_zhuji2.
            Item.find(state.home(user).hosts, "deviceCode", HOST).with("networkNumber1", "12").with("channel1", "3");
        }
        HostManageActivity list = waitForHosts(start(HostManageActivity.class, fromMe(R.id.rl_host)), 1);
        swipeMenu(list, hosts(list), 0, str(R.string.editors));
        SetHostActivity set = start(SetHostActivity.class, next(list, SetHostActivity.class));
        assertEquals("网关", text(set, R.id.et_name));
        waitUntil("numbers shown", () -> "12".equals(text(set, R.id.et_zhuji1)));
        assertEquals("3", text(set, R.id.et_zhuji2));

        // Each step types into a field and, when it names a button, taps it and confirms the
        // dialog whose string resource is named in the step. Steps without a button only fill a
        // field for a later write, so order matters: bt_xieru2 writes 20 and 5, bt_xieru1 writes
        // 30 and 7, and a blank name is refused with setzhujiming. The last step empties et_zhuji1
        // before bt_peizhi, yet networkNumber1 stays "20" and configMode becomes "1".
        String[][] steps = {
                {"et_name", " ", "bt_name", "setzhujiming"}, {"et_name", "一楼网关", "bt_name", "setsuccess"},
                {"et_zhuji1", "", "bt_xieru2", "setwangluohao"}, {"et_zhuji1", "20", "", ""},
                {"et_zhuji2", "", "bt_xieru2", "setxingdao"}, {"et_zhuji2", "5", "bt_xieru2", "setsuccess"},
                {"et_zhongduan1", "30", "", ""}, {"et_zhongduan2", "7", "bt_xieru1", "setsuccess"},
                {"et_zhuji1", "", "bt_peizhi", "peizhimoshi"}};
        for (String[] step : steps) {
            type(set, id(step[0]), step[1]);
            if (!step[2].isEmpty()) {
                tap(set, id(step[2]));
                confirm(str(RuntimeEnvironment.getApplication().getResources().getIdentifier(step[3], "string", "com.zendavo.smarthome")));
            }
        }
        synchronized (state) {
            Item host = Item.find(state.home(user).hosts, "deviceCode", HOST);
            assertEquals("一楼网关 1 20 5 30 7", host.s("nickName") + " " + host.s("configMode") + " " + host.s("networkNumber1")
                    + " " + host.s("channel1") + " " + host.s("networkNumber2") + " " + host.s("channel2"));
        }
        // et_zhuji1 was emptied by the last step, so seeing "20" again shows that bt_chaxun read
        // the stored value back.
        tap(set, R.id.bt_chaxun);
        waitUntil("queried again", () -> "20".equals(text(set, R.id.et_zhuji1)));
    }

    private static int id(String name) {
        // Resolves a view id by its name in the app package; getIdentifier gives 0 when there is
        // none.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.zendavo.smarthome");
    }

    private AuthorityActivity openAuthority() {
        SettingActivity set = start(SettingActivity.class, fromMe(R.id.rl_set));
        tap(set, R.id.rl_sqyh);
        return start(AuthorityActivity.class, next(set, AuthorityActivity.class));
    }

    private static ListView accounts(AuthorityActivity screen) {
        return (ListView) screen.findViewById(R.id.listview);
    }

    private static void authorize(AuthorityActivity screen, String phone) {
        type(screen, R.id.et_phone, phone);
        tap(screen, R.id.bt_sq);
    }

    @Test
    public void listAuthorizeAndUnbindSubAccounts() {
        newHome();
        CloudState.User granted = newUser("pw");
        CloudState.User friend = newUser("pw");
        // granted already belongs to user as a type "2" sub-account, so the list opens with one
        // row.
        synchronized (state) {
            granted.owner = user;
            granted.accountOperationType = "2";
        }
        AuthorityActivity screen = openAuthority();
        waitUntil("list", () -> accounts(screen).getAdapter().getCount() == 1);
        assertEquals(granted.phone, text(row(accounts(screen), 0), R.id.tv_phone));

        // Authorizing friend's phone makes user its owner, with operation type "2".
        authorize(screen, friend.phone);
        confirm(str(R.string.authorizesucces));
        waitUntil("two accounts", () -> accounts(screen).getAdapter().getCount() == 2);
        synchronized (state) {
            assertSame(user, friend.owner);
            assertEquals("2", friend.accountOperationType);
        }

        // Unbinding row 0 (granted) first asks qrunbinde, then clears granted's owner.
        swipeMenu(screen, accounts(screen), 0, str(R.string.unbinde));
        waitForDialog(str(R.string.qrunbinde));
        press(DialogInterface.BUTTON_POSITIVE);
        confirm(str(R.string.unauthorizesucces));
        synchronized (state) {
            assertNull(granted.owner);
        }

        // The granted account works on the owner's home.
        signIn(friend, "pw");
        HomeActivity home = start(HomeActivity.class, null);
        waitUntil("owner's room", () -> "客厅".equals(text(home, R.id.tv_fragment_title)));
    }

    @Test
    public void theChecksAndRefusalsOfAuthorizing() {
        newHome();
        AuthorityActivity screen = openAuthority();
        // Blank phone: setphone. The owner's own phone: bindeprompt. An unknown number:
        // NO_SUCH_USER, and no user is created for it.
        authorize(screen, " ");
        confirm(str(R.string.setphone));
        authorize(screen, user.phone);
        confirm(str(R.string.bindeprompt));
        authorize(screen, "13999999999");
        confirm(AccountArea.NO_SUCH_USER);
        assertNull(state.user("13999999999"));

        // Offline, authorizing shows networksuck, and only that dialog is left showing.
        offline();
        authorize(screen, "13900000000");
        waitForDialog(str(R.string.networksuck));
        assertEquals(1, dialogsShowing());
    }

    private static Intent startedBy(Activity from, int id, Class<?> type) {
        tap(from, id);
        return next(from, type);
    }

    private static String decode(ImageView view) throws Exception {
        // Reads the bitmap's ARGB pixels and decodes them as a QR code with ZXing; QRCodeReader
        // throws if it finds no code.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void aPairedProductShowsUpAndThePairingEnds() throws Exception {
        newHome();
        // A Wi-Fi connection to HomeNet, so that AddRobotActivity fills in the SSID by itself.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);

        WIFIActivity list = start(WIFIActivity.class, fromMe(R.id.rl_wifi));
        AddRobotActivity robot = start(AddRobotActivity.class, startedBy(list, R.id.rl_addwifiproduct, AddRobotActivity.class));
        assertEquals("HomeNet", text(robot, R.id.et_ssid));
        // Tapping add before any password has been typed gives the setssid toast.
        tap(robot, R.id.bt_add);
        assertEquals(str(R.string.setssid), ShadowToast.getTextOfLatestToast());
        // The quote in the password checks that the code's JSON escapes it, since psw has to read
        // back unchanged.
        type(robot, R.id.et_wifimima, "pass\"1234");
        QRCodeActivity code = start(QRCodeActivity.class, startedBy(robot, R.id.bt_add, QRCodeActivity.class));

        // The code carries JSON with ssid, psw and data.userPhone; the phone is how the product is
        // later tied to this account.
        JSONObject payload = new JSONObject(decode((ImageView) code.findViewById(R.id.qrcode)));
        assertEquals("HomeNet", payload.getString("ssid"));
        assertEquals("pass\"1234", payload.getString("psw"));
        assertEquals(user.phone, payload.getJSONObject("data").getString("userPhone"));

        RobotActivity wait = start(RobotActivity.class, startedBy(code, R.id.tv_commit, RobotActivity.class));
        assertTrue(code.isFinishing());
        // Waits for the first poll, which tv_state shows as "(1/".
        waitUntil("first read", () -> text(wait, R.id.tv_state).contains("(1/"));
        // The product has the phone number from the code and joins the account.
        control("reportDevice?phone=" + user.phone + "&address=WIFI0001&type=98");
        // Moves the main looper three seconds ahead so that the next poll runs and finds the
        // reported product.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitUntil("product found", wait::isFinishing);
        assertEquals(str(R.string.addsuccess), ShadowToast.getTextOfLatestToast());
        Item product = stored("WIFI0001");
        // The product is stored with no room, and with its address as its deviceCode.
        assertEquals("", product.s("roomCode"));
        assertEquals("WIFI0001", product.s("deviceCode"));
    }
}
