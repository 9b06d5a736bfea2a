// Stand-in for the smart-home cloud platform, for tests and manual runs: the calls about
// control boxes, colour lights, door locks.
// Control box (device type 8 or 32): its relays are numbered "1".."n" in order (n = 8 for type
// 8, 32 for type 32), each with a name and a state ("1" on, "0" off), kept in the box's record
// ("relays", made on first use; SceneArea switches them too); they are listed by the box's
// address (readControlEnclosureState) or by host code and address (gainControlEnclosure), and
// switched and renamed by host code and relay number, as the app sends them.
// Colour light (type 7): gainZigbeeColor gives back what the app commanded it through commad
// (HomeArea hands each command to colourCommanded): "1"/"0" switch it, 100..200 set the colour
// temperature (command - 100) and 300.. set the brightness (command - 300); a temperature or
// brightness command turns it on.
// Door lock (type 5 or 999): battery, push setting and deadbolt state (gainParams), a remote
// unlock checked against its passwords (verifyLock, lockControl), one long-term password (lockType
// "1") and one temporary password (lockType "65535": from startTime to endTime, "yyyy-MM-dd HH:mm",
// lockOfTimes "1" once or "255" any number of times), set with the lock's administrator password
// and listed AES-encrypted as utils.EncryptionUtil reads them (longTermPassList), the fingerprint
// members enrolled at the lock (names and pictures) and the lock's open records (pushRecord).
// Control calls (what the lock itself does): /control/lock sets its administrator password,
// battery and deadbolt state; /control/fingerprint enrols a member; /control/lockRecord reports an
// opening.
package cloudstandin;

import cloudstandin.CloudState.Home;
import cloudstandin.CloudState.User;

import com.zendavo.smarthome.utils.EncryptionUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class DeviceArea {

    public static final String NO_SUCH_RELAY = "继电器不存在";
    public static final String LOCK_OFFLINE = "门锁不在线";
    public static final String WRONG_LOCK_PASSWORD = "开锁密码错误";
    public static final String WRONG_ADMIN_PASSWORD = "管理员密码错误";
    public static final String NO_SUCH_MEMBER = "成员不存在";
    /** What a lock's open record says after a remote unlock. */
    public static final String REMOTE_UNLOCK = "远程开锁";
    /** The administrator password a lock has until /control/lock sets another. */
    public static final String FACTORY_ADMIN_PASSWORD = "123456";

    /** lockType of the long-term and the temporary password. */
    public static final String LONG_TERM = "1";
    public static final String TEMPORARY = "65535";


    private DeviceArea() {
    }

    public static void register(CloudServer server) {
        // ---- control boxes ----

        server.routeToken("/DeviceControl/v1.0/readControlEnclosureState.action", r -> {
            Item box = findBox(r.home(), null, r.field("deviceAddress"));
            return box == null ? Reply.fail(HomeArea.NO_SUCH_DEVICE) : Reply.ok(relayList(box));
        });

        server.routeToken("/xingUser/gainControlEnclosure.action", r -> {
            Item box = findBox(r.home(), r.field("deviceCode"), r.field("deviceAddress"));
            return box == null ? Reply.fail(HomeArea.NO_SUCH_DEVICE) : Reply.ok(relayList(box));
        });

        // deviceCode is the box's host, deviceAddress the relay's number, controlAction "1"/"0".
        server.routeToken("/xingUser/control_ControlEnclosure.action", r -> {
            String action = r.field("controlAction");
            if (!"1".equals(action) && !"0".equals(action)) {
                return Reply.fail(HomeArea.BAD_DATA);
            }
            Item relay = findRelay(r.home(), r.field("deviceCode"), r.field("deviceAddress"));
            if (relay == null) {
                return Reply.fail(NO_SUCH_RELAY);
            }
            if (!hostOnline(r.home(), r.field("deviceCode"))) {
                return Reply.fail(HomeArea.HOST_OFFLINE);
            }
            relay.with("state", action);
            return Reply.ok();
        });

        server.routeToken("/xingUser/updateControlEnclosureName.action", r -> {
            String name = r.field("nickName");
            if (name == null || name.trim().isEmpty()) {
                return Reply.fail(HomeArea.BAD_DATA);
            }
            Item relay = findRelay(r.home(), r.field("deviceCode"), r.field("deviceAddress"));
            if (relay == null) {
                return Reply.fail(NO_SUCH_RELAY);
            }
            relay.with("nickName", name);
            return Reply.ok();
        });

        // ---- colour lights ----

        server.routeToken("/zigbee_color/gainZigbeeColor.action", r -> {
            Item light = device(r.home(), r.field("deviceAddress"), "7");
            if (light == null) {
                return Reply.fail(HomeArea.NO_SUCH_DEVICE);
            }
            return Reply.ok(Item.of("colorSwith", number(light.s("colorSwith"), 0),
                    "colorTemp", number(light.s("colorTemp"), 0), "brightness", number(light.s("brightness"), 0)));
        });

        // ---- door locks ----

        server.routeToken("/doorlock/gainParams.action", r -> {
            Item lock = lock(r.home(), r.field("lockAddress"));
            if (lock == null) {
                return Reply.fail(HomeArea.NO_SUCH_DEVICE);
            }
            return Reply.ok(lock.pick("electric", "pushSet", "whetherLocked"));
        });

        // Before the password is asked for: the lock must be reachable through its host.
        server.routeToken("/doorlock/verifyLock.action", r -> {
            Item lock = lock(r.home(), r.field("lockAddress"));
            if (lock == null) {
                return Reply.fail(HomeArea.NO_SUCH_DEVICE);
            }
            return hostOnline(r.home(), lock.s("deviceCode")) ? Reply.ok() : Reply.fail(LOCK_OFFLINE);
        });

        // Opens with the long-term password or a temporary one in its time (a single-use one is
        // used up); the opening is recorded.
        server.routeToken("/doorlock/lockControl.action", r -> {
            Home home = r.home();
            Item lock = lock(home, r.field("lockAddress"));
            if (lock == null) {
                return Reply.fail(HomeArea.NO_SUCH_DEVICE);
            }
            if (!hostOnline(home, lock.s("deviceCode"))) {
                return Reply.fail(LOCK_OFFLINE);
            }
            Item password = openingPassword(home, lock, r.field("lockPwd"));
            if (password == null) {
                return Reply.fail(WRONG_LOCK_PASSWORD);
            }
            if (password.is("lockType", TEMPORARY) && password.is("lockOfTimes", "1")) {
                home.list("lockPasswords").remove(password);
            }
            addLockRecord(home, lock, REMOTE_UNLOCK);
            return Reply.ok();
        });

        // Both forms: lockType "1" with lockPwd and adminPwd; "65535" also with startTime, endTime
        // and lockOfTimes. A new password of a type replaces the old one.
        server.routeToken("/doorlock/remotePasswordSet.action", r -> {
            Home home = r.home();
            Item lock = lock(home, r.field("lockAddress"));
            if (lock == null) {
                return Reply.fail(HomeArea.NO_SUCH_DEVICE);
            }
            if (!lock.is("adminPwd", r.field("adminPwd"))) {
                return Reply.fail(WRONG_ADMIN_PASSWORD);
            }
            String type = r.field("lockType");
            String pwd = r.field("lockPwd");
            if (!LONG_TERM.equals(type) && !TEMPORARY.equals(type) || pwd == null || pwd.isEmpty()) {
                return Reply.fail(HomeArea.BAD_DATA);
            }
            Item password = Item.of("lockAddress", lock.s("deviceAddress"), "lockType", type, "lockPwd", pwd);
            if (TEMPORARY.equals(type)) {
                if (time(r.field("startTime")) == null || time(r.field("endTime")) == null
                        || !"1".equals(r.field("lockOfTimes")) && !"255".equals(r.field("lockOfTimes"))) {
                    return Reply.fail(HomeArea.BAD_DATA);
                }
                password.with("startTime", r.field("startTime")).with("endTime", r.field("endTime"))
                        .with("lockOfTimes", r.field("lockOfTimes"));
            }
            removePasswords(home, lock, type);
            home.list("lockPasswords").add(password);
            return Reply.ok();
        });

        server.routeToken("/doorlock/longTermPassList.action", r -> {
            Home home = r.home();
            Item lock = lock(home, r.field("lockAddress"));
            if (lock == null) {
                return Reply.fail(HomeArea.NO_SUCH_DEVICE);
            }
            List<Item> list = new ArrayList<Item>();
            for (Item password : passwords(home, lock, r.field("lockType"))) {
                list.add(password.pick("startTime", "endTime", "lockOfTimes")
                        .with("lockPwd", encrypt(password.s("lockPwd"))));
            }
            return Reply.ok(list);
        });

        // Clears the temporary password.
        server.routeToken("/doorlock/lockPwdDelete.action", r -> {
            Home home = r.home();
            Item lock = lock(home, r.field("lockAddress"));
            if (lock == null) {
                return Reply.fail(HomeArea.NO_SUCH_DEVICE);
            }
            if (!lock.is("adminPwd", r.field("adminPwd"))) {
                return Reply.fail(WRONG_ADMIN_PASSWORD);
            }
            removePasswords(home, lock, TEMPORARY);
            return Reply.ok();
        });

        // The pushRecord field carries "0" or "1".
        server.routeToken("/doorlock/pushSet.action", r -> {
            Item lock = lock(r.home(), r.field("lockAddress"));
            if (lock == null) {
                return Reply.fail(HomeArea.NO_SUCH_DEVICE);
            }
            String value = r.field("pushSet");
            if (!"0".equals(value) && !"1".equals(value)) {
                return Reply.fail(HomeArea.BAD_DATA);
            }
            lock.with("pushSet", value);
            return Reply.ok();
        });

        // The open records of every lock of the home, newest first, page pageNum (from 1).
        server.routeToken("/doorlock/pushRecord.action", r -> {
            List<Item> records = r.home().list("lockRecords");
            int page = Math.max(number(r.field("pageNum"), 1), 1);
            int size = Math.max(number(r.field("pageSize"), 50), 1);
            List<Item> data = new ArrayList<Item>();
            for (int i = records.size() - 1 - (page - 1) * size; i >= 0 && data.size() < size; i--) {
                data.add(records.get(i).pick("reportDate", "nickName", "pushContent"));
            }
            return Reply.ok(data);
        });

        server.routeToken("/doorlock/gainFingerprintMembers.action", r -> {
            Item lock = lock(r.home(), r.field("lockAddress"));
            if (lock == null) {
                return Reply.fail(HomeArea.NO_SUCH_DEVICE);
            }
            return Reply.ok(Item.pick(Item.where(r.home().list("fingerprintMembers"), "lockAddress",
                    lock.s("deviceAddress")), "fingerprintMembersId", "membersName", "membersHeadpic"));
        });

        server.routeToken("/doorlock/updateFingerprintName.action", r -> {
            Item member = Item.find(r.home().list("fingerprintMembers"), "fingerprintMembersId",
                    r.field("fingerprintMembersId"));
            if (member == null) {
                return Reply.fail(NO_SUCH_MEMBER);
            }
            String name = r.field("membersName");
            if (name == null || name.trim().isEmpty()) {
                return Reply.fail(HomeArea.BAD_DATA);
            }
            member.with("membersName", name);
            return Reply.ok();
        });

        // Multipart: parts fingerprintMembersId, fileuploadFileName and the picture "fileupload";
        // the id also travels as a header. The picture becomes the member's membersHeadpic.
        server.routeToken("/doorlock/fingerprintHeadpic.action", r -> {
            String id = r.field("fingerprintMembersId", r.header("fingerprintMembersId"));
            Item member = Item.find(r.home().list("fingerprintMembers"), "fingerprintMembersId", id);
            if (member == null) {
                return Reply.fail(NO_SUCH_MEMBER);
            }
            Request.Part picture = r.part("fileupload");
            if (picture == null || picture.fileName == null) {
                return Reply.fail(AccountArea.NO_FILE);
            }
            String name = r.field("fileuploadFileName", picture.fileName);
            String path = r.state().storeFile("fingerprint", name, picture.contentType, picture.bytes);
            member.with("membersHeadpic", path);
            return Reply.ok(path);
        });

        // ---- control calls: what a lock does by itself ----

        // /control/lock?phone=P&lockAddress=A[&adminPwd=..][&electric=0|1][&whetherLocked=0|1]:
        // the lock's administrator password (set at its keypad), battery and deadbolt.
        server.route("/control/lock", r -> {
            Item lock = controlLock(r);
            if (lock == null) {
                return Reply.fail(HomeArea.NO_SUCH_DEVICE);
            }
            for (String name : new String[]{"adminPwd", "electric", "whetherLocked"}) {
                if (r.field(name) != null) {
                    lock.with(name, r.field(name));
                }
            }
            return Reply.ok(lock);
        });

        // /control/fingerprint?phone=P&lockAddress=A&membersName=N: a member enrolled at the lock.
        server.route("/control/fingerprint", r -> {
            Item lock = controlLock(r);
            if (lock == null) {
                return Reply.fail(HomeArea.NO_SUCH_DEVICE);
            }
            return Reply.ok(addMember(r.state(), r.state().home(r.state().user(r.field("phone"))), lock,
                    r.field("membersName", "")));
        });

        // /control/lockRecord?phone=P&lockAddress=A&content=C: the lock reports an opening.
        server.route("/control/lockRecord", r -> {
            Item lock = controlLock(r);
            if (lock == null) {
                return Reply.fail(HomeArea.NO_SUCH_DEVICE);
            }
            return Reply.ok(addLockRecord(r.state().home(r.state().user(r.field("phone"))), lock,
                    r.field("content", "")));
        });
    }

    // ---- helpers tests may use too (holding the state's lock) ----

    /** A fingerprint member enrolled at the lock, with a new id and no picture. */
    public static Item addMember(CloudState state, Home home, Item lock, String membersName) {
        Item member = Item.of("lockAddress", lock.s("deviceAddress"), "fingerprintMembersId", state.newId(),
                "membersName", membersName, "membersHeadpic", "");
        home.list("fingerprintMembers").add(member);
        return member;
    }

    /** An opening of the lock, recorded now under the lock's name. */
    public static Item addLockRecord(Home home, Item lock, String content) {
        Item record = Item.of("lockAddress", lock.s("deviceAddress"),
                "reportDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                "nickName", lock.s("nickName"), "pushContent", content);
        home.list("lockRecords").add(record);
        return record;
    }

    /** The lock of the home at the address (type 5 or 999), with its settings; null if none. */
    public static Item lock(Home home, String address) {
        Item lock = device(home, address, "5");
        if (lock == null) {
            lock = device(home, address, "999");
        }
        if (lock != null && !lock.containsKey("adminPwd")) {
            lock.with("adminPwd", FACTORY_ADMIN_PASSWORD).with("electric", "1").with("pushSet", "0")
                    .with("whetherLocked", "0");
        }
        return lock;
    }

    /** The lock's passwords of a type ("1" long-term, "65535" temporary). */
    public static List<Item> passwords(Home home, Item lock, String type) {
        return Item.where(Item.where(home.list("lockPasswords"), "lockAddress", lock.s("deviceAddress")),
                "lockType", type);
    }

    /**
     * The relays of the box, the box record's "relays" {deviceAddress, nickName, state} (what
     * SceneArea switches), made "1".."n" on first use.
     */
    @SuppressWarnings("unchecked")
    public static List<Item> relays(Item box) {
        List<Item> relays = (List<Item>) box.get("relays");
        if (relays == null) {
            relays = new ArrayList<Item>();
            int n = box.is("deviceType", "32") ? 32 : 8;
            for (int i = 1; i <= n; i++) {
                relays.add(Item.of("deviceAddress", String.valueOf(i), "nickName", "继电器" + i, "state", "0"));
            }
            box.put("relays", relays);
        }
        return relays;
    }

    // ---- inside ----

    private static Item device(Home home, String address, String type) {
        for (Item device : Item.where(home.devices, "deviceAddress", address)) {
            if (device.is("deviceType", type)) {
                return device;
            }
        }
        return null;
    }

    /** A control box by address, and by host code when one is given. */
    private static Item findBox(Home home, String hostCode, String address) {
        for (Item device : Item.where(home.devices, "deviceAddress", address)) {
            if ((device.is("deviceType", "8") || device.is("deviceType", "32"))
                    && (hostCode == null || device.is("deviceCode", hostCode))) {
                return device;
            }
        }
        return null;
    }

    /** The relay by its number on the (first) control box of the host that has it. */
    private static Item findRelay(Home home, String hostCode, String number) {
        for (Item device : Item.where(home.devices, "deviceCode", hostCode)) {
            if (device.is("deviceType", "8") || device.is("deviceType", "32")) {
                Item relay = Item.find(relays(device), "deviceAddress", number);
                if (relay != null) {
                    return relay;
                }
            }
        }
        return null;
    }

    private static List<Item> relayList(Item box) {
        return Item.pick(relays(box), "nickName", "state", "deviceAddress");
    }

    private static boolean hostOnline(Home home, String hostCode) {
        Item host = Item.find(home.hosts, "deviceCode", hostCode);
        return host != null && host.is("status", "1");
    }

    /** A colour light takes a command sent through commad (see the top of this file). */
    static void colourCommanded(Item light, String command) {
        int c = number(command, -1);
        if (c == 0 || c == 1) {
            light.put("colorSwith", c);
        } else if (c >= 100 && c <= 200) {
            light.with("colorTemp", c - 100).put("colorSwith", 1);
        } else if (c >= 300) {
            light.with("brightness", c - 300).put("colorSwith", 1);
        }
    }

    /** The password that opens the lock now, or null. */
    private static Item openingPassword(Home home, Item lock, String pwd) {
        for (Item password : passwords(home, lock, LONG_TERM)) {
            if (password.is("lockPwd", pwd)) {
                return password;
            }
        }
        Date now = new Date();
        for (Item password : passwords(home, lock, TEMPORARY)) {
            Date start = time(password.s("startTime"));
            Date end = time(password.s("endTime"));
            if (password.is("lockPwd", pwd) && start != null && end != null && !now.before(start) && now.before(end)) {
                return password;
            }
        }
        return null;
    }

    private static void removePasswords(Home home, Item lock, String type) {
        for (Iterator<Item> it = home.list("lockPasswords").iterator(); it.hasNext(); ) {
            Item password = it.next();
            if (password.is("lockAddress", lock.s("deviceAddress")) && password.is("lockType", type)) {
                it.remove();
            }
        }
    }

    private static Item controlLock(Request r) {
        User user = r.state().user(r.field("phone"));
        return user == null ? null : lock(r.state().home(user), r.field("lockAddress"));
    }

    /** "yyyy-MM-dd HH:mm" as the app's time picker writes it; null if it is not one. */
    private static Date time(String text) {
        if (text == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static int number(String text, int def) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * A lock password as the platform sends it: AES/ECB/PKCS5Padding with EncryptionUtil.KEY over
     * the UTF-8 text, standard Base64 (what EncryptionUtil.deAes reads; written with the JDK's
     * Base64 so it runs without Android too).
     */
    static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(EncryptionUtil.KEY.getBytes("UTF-8"), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
