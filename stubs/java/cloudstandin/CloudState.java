// Stand-in for the smart-home cloud platform, for tests and manual runs: everything the platform
// holds, in memory, for as long as the server runs. Accounts by phone (password, e-mail,
// profile, userCode, push client id), the tokens handed out, the verification codes sent, the
// app version on offer, stored files, a log of the calls, and per main account one home (floors,
// rooms, hosts, devices, and named lists for the other areas). An authorised account (one that a
// main account has granted its home to) works on its main account's home.
// All calls run one at a time holding this object's lock; code outside a call (a test reading
// what was recorded) takes the same lock: synchronized (server.state()) { ... }.
package cloudstandin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class CloudState {

    /** One account. */
    public static class User {
        public final String phone;
        public String password;
        public String email;
        public final String userCode;
        // Profile as getuser returns it; never null, the app calls methods on each.
        public String userName = "";
        public String signature = "";
        /** "男" or "女" once set. */
        public String userSex = "";
        /** Comma-separated, e.g. "广东省,深圳市,南山区". */
        public String provinceCityArea = "";
        /** Path of the picture under the platform's address (served back by GET). */
        public String headPic = "";
        /** Push client id, phone type and version type from the latest login or storagepushcid. */
        public String cid;
        public String phoneType;
        public String versionType;
        /** The main account whose home this account was granted, or null for a main account. */
        public User owner;
        /** "1" full rights (every main account); "2" restricted (set when a home is granted). */
        public String accountOperationType = "1";
        /** The home of a main account (an authorised account uses its owner's: CloudState.home). */
        public final Home home = new Home();
        private final Map<String, List<Item>> lists = new LinkedHashMap<String, List<Item>>();

        User(String phone, String password, String email, String userCode) {
            this.phone = phone;
            this.password = password;
            this.email = email;
            this.userCode = userCode;
        }

        /** "M" for a main account, "S" for an authorised one (the app compares with "M"). */
        public String logoAccountType() {
            return owner == null ? "M" : "S";
        }

        /** A named list of records of this account (made empty on first use): "feedback", ... */
        public List<Item> list(String name) {
            List<Item> list = lists.get(name);
            if (list == null) {
                list = new ArrayList<Item>();
                lists.put(name, list);
            }
            return list;
        }
    }

    /** What one main account has set up, shared with the accounts it granted it to. */
    public static class Home {
        public final List<Item> floors = new ArrayList<Item>();
        public final List<Item> rooms = new ArrayList<Item>();
        public final List<Item> hosts = new ArrayList<Item>();
        public final List<Item> devices = new ArrayList<Item>();
        /** Single values of an area (a switch, a setting): home.values.get("securityTotalSwitch"). */
        public final Map<String, Object> values = new LinkedHashMap<String, Object>();
        private final Map<String, List<Item>> lists = new LinkedHashMap<String, List<Item>>();

        /** A named list of records (made empty on first use): "scenes", "sensors", ... */
        public List<Item> list(String name) {
            List<Item> list = lists.get(name);
            if (list == null) {
                list = new ArrayList<Item>();
                lists.put(name, list);
            }
            return list;
        }
    }

    private static class Token {
        final User user;
        final long expiresAt;

        Token(User user, long expiresAt) {
            this.user = user;
            this.expiresAt = expiresAt;
        }
    }

    /** Default lifetime of an access token: 30 days. */
    public static final long DEFAULT_TOKEN_LIFETIME_MILLIS = 30L * 24 * 60 * 60 * 1000;

    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, Token> accessTokens = new LinkedHashMap<String, Token>();
    private final Map<String, User> refreshTokens = new LinkedHashMap<String, User>();
    private final Map<String, String> verifyCodes = new LinkedHashMap<String, String>();
    private final Map<String, Blob> files = new LinkedHashMap<String, Blob>();
    /** Every call in order: {path, fields (map), phone (signed-in account or null)}. */
    public final List<Item> calls = new ArrayList<Item>();
    private final Random random = new Random();
    private long nextUserCode = 10000001;
    private long nextId = 1;

    /** Lifetime of access tokens handed out from now on. */
    public long tokenLifetimeMillis = DEFAULT_TOKEN_LIFETIME_MILLIS;
    /** The app version on offer; an app sending another one is told to update. */
    public String appVersion = "1.0";
    /** Where the offered version is downloaded (null: a path under the server's address). */
    public String appUrl;

    // ---- accounts ----

    /** The account with this phone number, or null. */
    public User user(String phone) {
        return phone == null ? null : users.get(phone);
    }

    /** The account with this e-mail address, or null. */
    public User userByEmail(String email) {
        if (email == null) {
            return null;
        }
        for (User user : users.values()) {
            if (email.equals(user.email)) {
                return user;
            }
        }
        return null;
    }

    /** The account with this userCode, or null. */
    public User userByCode(String userCode) {
        if (userCode == null) {
            return null;
        }
        for (User user : users.values()) {
            if (userCode.equals(user.userCode)) {
                return user;
            }
        }
        return null;
    }

    public List<User> users() {
        return new ArrayList<User>(users.values());
    }

    /** Makes a new account (password may be null: an account made by a code login). */
    public User addUser(String phone, String password, String email) {
        User user = new User(phone, password, email, String.valueOf(nextUserCode++));
        users.put(phone, user);
        return user;
    }

    /** The home an account works on: its own, or its main account's when it was granted one. */
    public Home home(User user) {
        return user.owner != null ? user.owner.home : user.home;
    }

    // ---- tokens ----

    public String newAccessToken(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        accessTokens.put(token, new Token(user, System.currentTimeMillis() + tokenLifetimeMillis));
        return token;
    }

    public String newRefreshToken(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        refreshTokens.put(token, user);
        return token;
    }

    /** The account of a known access token that has not expired, or null. */
    public User userForAccessToken(String token) {
        Token t = token == null ? null : accessTokens.get(token);
        if (t == null || t.expiresAt <= System.currentTimeMillis()) {
            return null;
        }
        return t.user;
    }

    /** The account of a known refresh token, or null. */
    public User userForRefreshToken(String token) {
        return token == null ? null : refreshTokens.get(token);
    }

    /** Ends the access tokens of one account (user null: of all), and its refresh tokens when asked. */
    public void expireTokens(User user, boolean refreshTokensToo) {
        for (Iterator<Token> it = accessTokens.values().iterator(); it.hasNext(); ) {
            Token token = it.next();
            if (user == null || token.user == user) {
                it.remove();
            }
        }
        if (refreshTokensToo) {
            for (Iterator<User> it = refreshTokens.values().iterator(); it.hasNext(); ) {
                User owner = it.next();
                if (user == null || owner == user) {
                    it.remove();
                }
            }
        }
    }

    // ---- verification codes (one per phone number or e-mail address) ----

    /** Makes and keeps a new 6-digit code for the account (as if sent by SMS or e-mail). */
    public String newVerifyCode(String account) {
        String code = String.format("%06d", random.nextInt(1000000));
        verifyCodes.put(account, code);
        return code;
    }

    /** The last code sent to the account and not used yet, or null. */
    public String verifyCode(String account) {
        return account == null ? null : verifyCodes.get(account);
    }

    /** Whether code is the account's current code; a matching code is used up. */
    public boolean useVerifyCode(String account, String code) {
        String sent = verifyCode(account);
        if (sent != null && sent.equals(code)) {
            verifyCodes.remove(account);
            return true;
        }
        return false;
    }

    // ---- files ----

    /**
     * Stores a file and returns its path under the platform's address, "upload/DIR/N-NAME" (no
     * leading "/": the app puts the server's address and "/" before it). GET serves it back.
     */
    public String storeFile(String dir, String name, String contentType, byte[] bytes) {
        String safe = name == null || name.isEmpty() ? "file" : name.replaceAll("[^A-Za-z0-9._-]", "_");
        String path = "upload/" + dir + "/" + (nextId++) + "-" + safe;
        files.put(path, new Blob(contentType == null ? "application/octet-stream" : contentType, bytes));
        return path;
    }

    /** A stored file by its path (with or without the leading "/"), or null. */
    public Blob file(String path) {
        if (path == null) {
            return null;
        }
        return files.get(path.startsWith("/") ? path.substring(1) : path);
    }

    // ---- a home's set-up, as the app's own screens or the hardware would make it ----

    /** A new floor of the account's home; codes are digits only and unique in this server. */
    public Item addFloor(User user, String floorName) {
        Item floor = Item.of("floorCode", "1" + newId(), "floorName", floorName);
        home(user).floors.add(floor);
        return floor;
    }

    /** A new room on a floor of the account's home. */
    public Item addRoom(User user, Item floor, String roomName) {
        Item room = Item.of("floorCode", floor.s("floorCode"), "floorName", floor.s("floorName"),
                "roomCode", "2" + newId(), "roomName", roomName);
        home(user).rooms.add(room);
        return room;
    }

    /** A host (gateway) bound to the account's home, online. */
    public Item addHost(User user, String deviceCode, String nickName) {
        Item host = Item.of("deviceCode", deviceCode, "status", "1", "nickName", nickName);
        home(user).hosts.add(host);
        return host;
    }

    /** A device that a host announces: it belongs to no room until the user classifies it. */
    public Item reportDevice(User user, String hostCode, String deviceAddress, String deviceType) {
        Item device = Item.of("userCode", user.userCode, "deviceCode", hostCode, "deviceAddress", deviceAddress,
                "deviceType", deviceType, "deviceNum", "", "icon", "", "nickName", "", "validationCode", "",
                "roomCode", "", "roomName", "", "state", "0");
        home(user).devices.add(device);
        return device;
    }

    /** A device of a host placed in a room, with its name and icon. */
    public Item addDevice(User user, Item room, String hostCode, String deviceAddress, String deviceType,
                          String nickName, String icon) {
        return reportDevice(user, hostCode, deviceAddress, deviceType).with("roomCode", room.s("roomCode"))
                .with("roomName", room.s("roomName")).with("nickName", nickName).with("icon", icon);
    }

    // ---- other ----

    /** A new number, unique in this server, for codes and ids the areas make. */
    public String newId() {
        return String.valueOf(nextId++);
    }

    /** The last call to a path (e.g. "/xingUser/feedback.action"), or null. */
    public Item lastCall(String path) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).is("path", path)) {
                return calls.get(i);
            }
        }
        return null;
    }

    // ---- the shop ----

    /** The shop's goods, the catalogue the goods calls read (ShopArea seeds a few). */
    public final List<Item> goods = new ArrayList<Item>();
}
