// Stand-in for the smart-home cloud platform, for tests and manual runs: the calls about
// floors, rooms, hosts, devices and their states, sub-accounts.
// Floors and rooms (getroom, updatinfo, deletefloor, deleteroom); devices in rooms and devices a
// host reported that are in no room yet (classifyqueryequipment, unclassifyqueryequipment,
// setDeviceInfo in its three forms, deletedevice, deleteunclassifieddevice, classifyAC for a
// central AC unit); device states (queryroomdevicestate, readZigbeeDeviceState,
// physicalReadZigbeeDeviceState, commad, queryACState); hosts (getallhost,
// verify_with_sweep_host, unbundlinghost, modifyHostNickname, queryNetworkNumber, config,
// setNetworkNumber); the home's security switch; sub-accounts (gainAuthorizeList, authorize,
// authorizeSendMsg, startAuthorize, primaryAccountRemoveBelowAccount).
// Control calls (what the hardware does): /control/addHost (a host joins an account's home),
// /control/reportDevice (a host announces a device, or a paired Wi-Fi product joins: unclassified
// until the user classifies it),
// /control/hostStatus (a host goes on/offline), /control/deviceState (a device reports its
// state), /control/home (the home's record, to look at).
package cloudstandin;

import cloudstandin.CloudState.Home;
import cloudstandin.CloudState.User;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class HomeArea {

    public static final String NO_SUCH_ROOM = "房间不存在";
    public static final String NO_SUCH_FLOOR = "楼层不存在";
    public static final String NO_SUCH_DEVICE = "设备不存在";
    public static final String NO_SUCH_HOST = "主机不存在";
    public static final String HOST_OFFLINE = "主机不在线";
    public static final String HOST_TAKEN = "该主机已被其他账号绑定";
    public static final String HOST_BOUND = "该主机已绑定";
    public static final String BAD_HOST_CODE = "主机序列号有误";
    public static final String BAD_DATA = "参数格式错误";
    public static final String DEVICE_EXISTS = "设备已存在";
    /** data.result of authorize/startAuthorize; equals the app's R.string.authorizesucces. */
    public static final String AUTHORIZED = "授权成功";
    public static final String ALREADY_AUTHORIZED = "该账号已授权";
    public static final String AUTHORIZED_ELSEWHERE = "该账号已被其他账号授权";
    public static final String CANNOT_AUTHORIZE_SELF = "不能授权给自己";
    /** The deviceCode of a camera (it is on no host), as the app sends it. */
    public static final String CAMERA_CODE = "commonsxt";

    private static final String[] DEVICE_FIELDS = {"userCode", "roomName", "roomCode", "deviceAddress", "deviceNum",
            "deviceType", "icon", "nickName", "validationCode", "deviceCode"};
    private static final String[] STATE_FIELDS = {"deviceAddress", "deviceCode", "deviceType", "nickName", "state"};

    private HomeArea() {
    }

    public static void register(CloudServer server) {
        // ---- floors and rooms ----

        // RoomEntity: always one element (HomeActivity reads data.get(0)).
        server.routeToken("/xingUser/getroom.action", r -> {
            Home home = r.home();
            return Reply.ok(list(Item.of("floorInfo", Item.pick(home.floors, "floorCode", "floorName"),
                    "roomInfo", Item.pick(home.rooms, "floorCode", "roomCode", "roomName"))));
        });

        // floorInfo [{floorCode, floorName}], roomInfo [{roomCode, floorName, roomName}] as JSON
        // array texts; an empty code is a new floor/room, a known one is renamed. A room's floor is
        // found by its floorName among the sent floors, else by a floor's name before this call
        // (a room added before its floor was renamed). Everything is checked before anything
        // changes, so a refused call changes nothing. Nothing is removed here (deletefloor and
        // deleteroom do that).
        server.routeToken("/xingUser/updatinfo.action", r -> {
            JsonArray floors = jsonArray(r.field("floorInfo"));
            JsonArray rooms = jsonArray(r.field("roomInfo"));
            if (floors == null || rooms == null) {
                return Reply.fail(BAD_DATA);
            }
            CloudState s = r.state();
            Home home = r.home();
            List<String> sentNames = new ArrayList<String>();
            for (JsonElement e : floors) {
                String name = text(e, "floorName");
                if (name == null || name.isEmpty()) {
                    return Reply.fail(BAD_DATA);
                }
                sentNames.add(name);
            }
            for (JsonElement e : rooms) {
                String floorName = text(e, "floorName");
                if (!sentNames.contains(floorName) && Item.find(home.floors, "floorName", floorName) == null) {
                    return Reply.fail(NO_SUCH_FLOOR);
                }
                String name = text(e, "roomName");
                if (name == null || name.isEmpty()) {
                    return Reply.fail(BAD_DATA);
                }
            }
            List<Item> oldFloors = new ArrayList<Item>();
            for (Item floor : home.floors) {
                oldFloors.add(Item.of("floorName", floor.s("floorName"), "floor", floor));
            }
            List<Item> sentFloors = new ArrayList<Item>();
            for (JsonElement e : floors) {
                String code = text(e, "floorCode");
                String name = text(e, "floorName");
                Item floor = code == null || code.isEmpty() ? null : Item.find(home.floors, "floorCode", code);
                if (floor == null) {
                    floor = s.addFloor(r.user(), name);
                } else {
                    floor.with("floorName", name);
                    for (Item room : Item.where(home.rooms, "floorCode", code)) {
                        room.with("floorName", name);
                    }
                }
                sentFloors.add(floor);
            }
            for (JsonElement e : rooms) {
                String code = text(e, "roomCode");
                String name = text(e, "roomName");
                Item floor = Item.find(sentFloors, "floorName", text(e, "floorName"));
                if (floor == null) {
                    floor = (Item) Item.find(oldFloors, "floorName", text(e, "floorName")).get("floor");
                }
                Item room = code == null || code.isEmpty() ? null : Item.find(home.rooms, "roomCode", code);
                if (room == null) {
                    s.addRoom(r.user(), floor, name);
                } else {
                    room.with("roomName", name).with("floorCode", floor.s("floorCode"))
                            .with("floorName", floor.s("floorName"));
                    for (Item device : Item.where(home.devices, "roomCode", code)) {
                        device.with("roomName", name);
                    }
                }
            }
            return Reply.ok();
        });

        // A floor goes with its rooms; their devices go back to "unclassified".
        server.routeToken("/xingUser/deletefloor.action", r -> {
            Home home = r.home();
            Item floor = Item.find(home.floors, "floorCode", r.field("floorCode"));
            if (floor == null) {
                return Reply.fail(NO_SUCH_FLOOR);
            }
            for (Item room : Item.where(home.rooms, "floorCode", floor.s("floorCode"))) {
                removeRoom(home, room);
            }
            home.floors.remove(floor);
            return Reply.ok();
        });

        server.routeToken("/xingUser/deleteroom.action", r -> {
            Home home = r.home();
            Item room = Item.find(home.rooms, "roomCode", r.field("roomCode"));
            if (room == null) {
                return Reply.fail(NO_SUCH_ROOM);
            }
            removeRoom(home, room);
            return Reply.ok();
        });

        // ---- devices ----

        // DeviceEntity: the devices that are in a room.
        server.routeToken("/xingUser/classifyqueryequipment.action", r -> {
            Home home = r.home();
            List<Item> data = new ArrayList<Item>();
            for (Item device : home.devices) {
                Item room = Item.find(home.rooms, "roomCode", device.s("roomCode"));
                if (room != null) {
                    data.add(device.pick(DEVICE_FIELDS).with("roomName", room.s("roomName")));
                }
            }
            return Reply.ok(data);
        });

        // Device2Entity: the devices in no room (deviceCode = the host that reported it).
        server.routeToken("/xingUser/unclassifyqueryequipment.action", r -> {
            Home home = r.home();
            List<Item> data = new ArrayList<Item>();
            for (Item device : home.devices) {
                if (Item.find(home.rooms, "roomCode", device.s("roomCode")) == null) {
                    data.add(device.pick("deviceAddress", "deviceType", "deviceCode"));
                }
            }
            return Reply.ok(data);
        });

        // Three forms, same names: roomCode, deviceAddress, deviceCode, nickName, ico, and
        // deviceType (adding by type) or validationCode (a camera's password). A known device
        // (address, on that host where one is named) is put in the room and renamed; an unknown
        // one with a type is made. deviceCode names a bound host, except for a camera, which is
        // on no host (deviceCode CAMERA_CODE).
        server.routeToken("/xingUser/setDeviceInfo.action", r -> {
            Home home = r.home();
            Item room = Item.find(home.rooms, "roomCode", r.field("roomCode"));
            if (room == null) {
                return Reply.fail(NO_SUCH_ROOM);
            }
            String address = r.field("deviceAddress");
            String hostCode = r.field("deviceCode");
            String type = r.field("deviceType");
            if (empty(address)) {
                return Reply.fail(BAD_DATA);
            }
            Item device = findDevice(home, address, hostCode);
            if (device == null) {
                if (empty(type)) {
                    return Reply.fail(NO_SUCH_DEVICE);
                }
                if (!isCamera(r) && Item.find(home.hosts, "deviceCode", hostCode) == null) {
                    return Reply.fail(NO_SUCH_HOST);
                }
                device = r.state().reportDevice(r.user(), hostCode, address, type);
            } else if (!empty(hostCode) && !hostCode.equals(device.s("deviceCode"))) {
                if (!isCamera(r) && Item.find(home.hosts, "deviceCode", hostCode) == null) {
                    return Reply.fail(NO_SUCH_HOST);
                }
                device.with("deviceCode", hostCode);
            }
            device.with("roomCode", room.s("roomCode")).with("roomName", room.s("roomName"))
                    .with("nickName", r.field("nickName", "")).with("icon", r.field("ico", ""));
            if (!empty(type)) {
                device.with("deviceType", type);
            }
            if (r.field("validationCode") != null) {
                device.with("validationCode", r.field("validationCode"));
            }
            return Reply.ok();
        });

        server.routeToken("/xingUser/deletedevice.action", r -> {
            Item device = Item.find(r.home().devices, "deviceAddress", r.field("deviceAddress"));
            if (device == null) {
                return Reply.fail(NO_SUCH_DEVICE);
            }
            r.home().devices.remove(device);
            return Reply.ok();
        });

        server.routeToken("/xingUser/deleteunclassifieddevice.action", r -> {
            Home home = r.home();
            for (Item device : Item.where(home.devices, "deviceAddress", r.field("deviceAddress"))) {
                if (Item.find(home.rooms, "roomCode", device.s("roomCode")) == null) {
                    home.devices.remove(device);
                    return Reply.ok();
                }
            }
            return Reply.fail(NO_SUCH_DEVICE);
        });

        // A central AC unit (type 701) that a host reported by its unit number is put in a room
        // on the chosen host (GET, query fields hostCode, deviceNum, roomCode, ico, nickName).
        server.routeToken("/device/v1.0/classifyAC.action", r -> {
            Home home = r.home();
            String hostCode = r.field("hostCode");
            String deviceNum = r.field("deviceNum");
            Item room = Item.find(home.rooms, "roomCode", r.field("roomCode"));
            if (room == null) {
                return Reply.fail(NO_SUCH_ROOM);
            }
            if (Item.find(home.hosts, "deviceCode", hostCode) == null) {
                return Reply.fail(NO_SUCH_HOST);
            }
            Item unit = null;
            for (Item device : Item.where(home.devices, "deviceType", "701")) {
                if (device.is("deviceAddress", deviceNum) || device.is("deviceNum", deviceNum)) {
                    if (unit == null || device.is("deviceCode", hostCode)) {
                        unit = device;
                    }
                }
            }
            if (unit == null) {
                return Reply.fail(NO_SUCH_DEVICE);
            }
            unit.with("deviceCode", hostCode).with("deviceNum", deviceNum).with("roomCode", room.s("roomCode"))
                    .with("roomName", room.s("roomName")).with("nickName", r.field("nickName", ""))
                    .with("icon", r.field("ico", ""));
            acState(unit);
            return Reply.ok();
        });

        // data {deviceNumber, state {mode, fan, temperature, power}} of the unit on the host.
        server.routeToken("/device/v1.0/queryACState.action", r -> {
            Item unit = acUnit(r.home(), r.field("hostCode"), r.field("deviceNum"));
            if (unit == null) {
                return Reply.fail(NO_SUCH_DEVICE);
            }
            return Reply.ok(Item.of("deviceNumber", unit.s("deviceNum"), "state", acState(unit)));
        });

        // ---- states ----

        // StateEntity: every device of the room with its state.
        server.routeToken("/xingUser/queryroomdevicestate.action", r -> {
            Home home = r.home();
            if (Item.find(home.rooms, "roomCode", r.field("roomCode")) == null) {
                return Reply.fail(NO_SUCH_ROOM);
            }
            return Reply.ok(Item.pick(Item.where(home.devices, "roomCode", r.field("roomCode")), STATE_FIELDS));
        });

        // The states the platform keeps for the room's devices.
        server.routeToken("/device/v1.0/readZigbeeDeviceState.action", r -> {
            Home home = r.home();
            if (Item.find(home.rooms, "roomCode", r.field("roomCode")) == null) {
                return Reply.fail(NO_SUCH_ROOM);
            }
            return Reply.ok(Item.pick(Item.where(home.devices, "roomCode", r.field("roomCode")), STATE_FIELDS));
        });

        // The hosts read their devices again: only devices of online hosts answer.
        server.routeToken("/device/v1.0/physicalReadZigbeeDeviceState.action", r -> {
            Home home = r.home();
            if (Item.find(home.rooms, "roomCode", r.field("roomCode")) == null) {
                return Reply.fail(NO_SUCH_ROOM);
            }
            List<Item> data = new ArrayList<Item>();
            for (Item device : Item.where(home.devices, "roomCode", r.field("roomCode"))) {
                Item host = Item.find(home.hosts, "deviceCode", device.s("deviceCode"));
                if (host != null && host.is("status", "1")) {
                    data.add(device.pick(STATE_FIELDS));
                }
            }
            return Reply.ok(data);
        });

        // The command goes through the device's host and becomes the device's state.
        server.routeToken("/xingUser/commad.action", r -> {
            Home home = r.home();
            Item device = Item.find(home.devices, "deviceAddress", r.field("deviceAddress"));
            if (device == null) {
                return Reply.fail(NO_SUCH_DEVICE);
            }
            Item host = Item.find(home.hosts, "deviceCode", device.s("deviceCode"));
            if (host != null && !host.is("status", "1")) {
                return Reply.fail(HOST_OFFLINE);
            }
            if (empty(r.field("command"))) {
                return Reply.fail(BAD_DATA);
            }
            device.with("state", r.field("command"));
            if (device.is("deviceType", "7")) {
                DeviceArea.colourCommanded(device, r.field("command"));
            }
            return Reply.ok();
        });

        // The home's arm/disarm-everything switch: "1" armed, "0" disarmed.
        server.routeToken("/xingUser/securityTotalSwitch.action", r -> {
            String value = r.field("securityType");
            if (!"0".equals(value) && !"1".equals(value)) {
                return Reply.fail(BAD_DATA);
            }
            r.home().values.put("securityTotalSwitch", value);
            return Reply.ok();
        });

        server.routeToken("/xingUser/gainSecurityTotalSwitch.action", r -> {
            Object value = r.home().values.get("securityTotalSwitch");
            return Reply.ok(Item.of("securityTotalSwitch", value == null ? "0" : value));
        });

        // ---- hosts ----

        // HostEntity; deviceCode "" lists every host of the home, a code only that one.
        server.routeToken("/xingUser/getallhost.action", r -> {
            List<Item> hosts = r.home().hosts;
            String code = r.field("deviceCode");
            if (!empty(code)) {
                hosts = Item.where(hosts, "deviceCode", code);
            }
            return Reply.ok(Item.pick(hosts, "deviceCode", "nickName", "status"));
        });

        // Binds a host by its serial (typed or scanned) with a name.
        server.routeToken("/xingUser/verify_with_sweep_host.action", r -> {
            String code = r.field("deviceCode");
            if (code == null || code.length() < 6) {
                return Reply.fail(BAD_HOST_CODE);
            }
            Home own = r.home();
            for (User user : r.state().users()) {
                Home home = r.state().home(user);
                if (Item.find(home.hosts, "deviceCode", code) != null) {
                    return Reply.fail(home == own ? HOST_BOUND : HOST_TAKEN);
                }
            }
            r.state().addHost(r.user(), code, r.field("nickName", ""));
            return Reply.ok();
        });

        // The host leaves the home with the devices it brought.
        server.routeToken("/xingUser/unbundlinghost.action", r -> {
            Home home = r.home();
            Item host = Item.find(home.hosts, "deviceCode", r.field("deviceCode"));
            if (host == null) {
                return Reply.fail(NO_SUCH_HOST);
            }
            home.hosts.remove(host);
            home.devices.removeAll(Item.where(home.devices, "deviceCode", host.s("deviceCode")));
            return Reply.ok();
        });

        server.routeToken("/xingUser/modifyHostNickname.action", r -> {
            Item host = Item.find(r.home().hosts, "deviceCode", r.field("deviceCode"));
            if (host == null) {
                return Reply.fail(NO_SUCH_HOST);
            }
            host.with("nickName", r.field("nickName", ""));
            return Reply.ok();
        });

        // Network number and channel of the host ("1") or of its terminal side ("2").
        server.routeToken("/xingUser/queryNetworkNumber.action", r -> {
            Item host = Item.find(r.home().hosts, "deviceCode", r.field("deviceCode"));
            String which = r.field("deviceOrHost");
            if (host == null) {
                return Reply.fail(NO_SUCH_HOST);
            }
            if (!"1".equals(which) && !"2".equals(which)) {
                return Reply.fail(BAD_DATA);
            }
            return Reply.ok(Item.of("networkNumber", host.s("networkNumber" + which) == null ? "" : host.s("networkNumber" + which),
                    "channel", host.s("channel" + which) == null ? "" : host.s("channel" + which)));
        });

        server.routeToken("/xingUser/setNetworkNumber.action", r -> {
            Item host = Item.find(r.home().hosts, "deviceCode", r.field("deviceCode"));
            String which = r.field("deviceOrHost");
            if (host == null) {
                return Reply.fail(NO_SUCH_HOST);
            }
            if (!"1".equals(which) && !"2".equals(which) || empty(r.field("networkNumber")) || empty(r.field("channel"))) {
                return Reply.fail(BAD_DATA);
            }
            host.with("networkNumber" + which, r.field("networkNumber")).with("channel" + which, r.field("channel"));
            return Reply.ok();
        });

        // Puts the host in pairing mode (kept on the host record as "configMode").
        server.routeToken("/xingUser/config.action", r -> {
            Item host = Item.find(r.home().hosts, "deviceCode", r.field("deviceCode"));
            if (host == null) {
                return Reply.fail(NO_SUCH_HOST);
            }
            if (!host.is("status", "1")) {
                return Reply.fail(HOST_OFFLINE);
            }
            host.with("configMode", "1");
            return Reply.ok();
        });

        // ---- sub-accounts ----

        // AuthorityListEntity: the accounts this main account granted its home to.
        server.routeToken("/xingUser/gainAuthorizeList.action", r -> {
            List<Item> data = new ArrayList<Item>();
            for (User user : r.state().users()) {
                if (user.owner == r.user()) {
                    data.add(Item.of("userPhone", user.phone));
                }
            }
            return Reply.ok(data);
        });

        server.routeToken("/xingUser/authorize.action",
                r -> grant(r, r.state().user(r.field("userPhone")), r.field("accountOperationType")));

        // A code for granting, sent to the phone to be granted (read it with /control/vcode).
        server.route("/xingUser/authorizeSendMsg.action", r -> {
            if (r.state().user(r.field("userPhone")) == null) {
                return Reply.fail(AccountArea.NO_SUCH_USER);
            }
            r.state().newVerifyCode(r.field("userPhone"));
            return Reply.ok();
        });

        server.routeToken("/xingUser/startAuthorize.action", r -> {
            if (!r.state().useVerifyCode(r.field("userPhone"), r.field("verifyCode"))) {
                return Reply.fail(AccountArea.WRONG_CODE);
            }
            return grant(r, r.state().user(r.field("userPhone")), r.field("accountOperationType"));
        });

        server.routeToken("/xingUser/primaryAccountRemoveBelowAccount.action", r -> {
            User user = r.state().user(r.field("userPhone"));
            if (user == null || user.owner != r.user()) {
                return Reply.fail(AccountArea.NOT_AUTHORISED_ACCOUNT);
            }
            user.owner = null;
            user.accountOperationType = "1";
            return Reply.ok();
        });

        // ---- control calls: what a host does ----

        // /control/addHost?phone=P&code=C[&name=N][&status=1|0]: a host joins P's home.
        server.route("/control/addHost", r -> {
            User user = r.state().user(r.field("phone"));
            String code = r.field("code");
            if (user == null) {
                return Reply.fail(AccountArea.NO_SUCH_USER);
            }
            if (code == null || code.length() < 6) {
                return Reply.fail(BAD_HOST_CODE);
            }
            for (User other : r.state().users()) {
                if (Item.find(r.state().home(other).hosts, "deviceCode", code) != null) {
                    return Reply.fail(HOST_TAKEN);
                }
            }
            return Reply.ok(r.state().addHost(user, code, r.field("name", "主机")).with("status", r.field("status", "1")));
        });

        // /control/reportDevice?phone=P&host=C&address=A&type=T: the host announces a device;
        // it is unclassified until the user puts it in a room. Without host: a Wi-Fi product that
        // was paired (it has the account's phone from the pairing code) joins by itself, its own
        // address as its deviceCode.
        server.route("/control/reportDevice", r -> {
            User user = r.state().user(r.field("phone"));
            if (user == null) {
                return Reply.fail(AccountArea.NO_SUCH_USER);
            }
            Home home = r.state().home(user);
            String address = r.field("address");
            String hostCode = r.field("host", address);
            if (r.field("host") != null && Item.find(home.hosts, "deviceCode", hostCode) == null) {
                return Reply.fail(NO_SUCH_HOST);
            }
            if (empty(address) || empty(r.field("type"))) {
                return Reply.fail(BAD_DATA);
            }
            Item known = findDevice(home, address, hostCode);
            if (known != null && known.is("deviceCode", hostCode)) {
                return Reply.fail(DEVICE_EXISTS);
            }
            return Reply.ok(r.state().reportDevice(user, hostCode, address, r.field("type")));
        });

        // /control/hostStatus?phone=P&code=C&status=1|0: the host comes online or goes offline.
        server.route("/control/hostStatus", r -> {
            User user = r.state().user(r.field("phone"));
            Item host = user == null ? null : Item.find(r.state().home(user).hosts, "deviceCode", r.field("code"));
            if (host == null) {
                return Reply.fail(NO_SUCH_HOST);
            }
            return Reply.ok(host.with("status", r.field("status", "1")));
        });

        // /control/deviceState?phone=P&address=A&state=S: a device reports its state (switched by hand).
        server.route("/control/deviceState", r -> {
            User user = r.state().user(r.field("phone"));
            Item device = user == null ? null : Item.find(r.state().home(user).devices, "deviceAddress", r.field("address"));
            if (device == null) {
                return Reply.fail(NO_SUCH_DEVICE);
            }
            return Reply.ok(device.with("state", r.field("state", "0")));
        });

        // /control/home?phone=P: the home's floors, rooms, hosts, devices and values.
        server.route("/control/home", r -> {
            User user = r.state().user(r.field("phone"));
            if (user == null) {
                return Reply.fail(AccountArea.NO_SUCH_USER);
            }
            Home home = r.state().home(user);
            return Reply.ok(Item.of("floors", home.floors, "rooms", home.rooms, "hosts", home.hosts,
                    "devices", home.devices, "values", home.values));
        });
    }

    /**
     * The state of a central AC unit as its host reports it, kept on the device record as
     * "acState" {power ON/OFF, mode COOL/HEAT/DRY/FAN, fan LOW/MEDIUM/HIGH, temperature 16..30}:
     * a unit starts switched off, cooling, low fan, 26 degrees.
     */
    public static Item acState(Item unit) {
        Object state = unit.get("acState");
        if (!(state instanceof Item)) {
            state = Item.of("power", "OFF", "mode", "COOL", "fan", "LOW", "temperature", "26");
            unit.put("acState", state);
        }
        return (Item) state;
    }

    /** The central AC unit deviceNum on the host, or null. */
    public static Item acUnit(Home home, String hostCode, String deviceNum) {
        for (Item device : Item.where(home.devices, "deviceType", "701")) {
            if (device.is("deviceCode", hostCode) && (device.is("deviceNum", deviceNum) || device.is("deviceAddress", deviceNum))) {
                return device;
            }
        }
        return null;
    }

    private static Reply grant(Request r, User user, String operationType) {
        if (user == null) {
            return Reply.fail(AccountArea.NO_SUCH_USER);
        }
        if (user == r.user()) {
            return Reply.fail(CANNOT_AUTHORIZE_SELF);
        }
        if (user.owner == r.user()) {
            return Reply.ok(Item.of("result", ALREADY_AUTHORIZED));
        }
        if (user.owner != null) {
            return Reply.ok(Item.of("result", AUTHORIZED_ELSEWHERE));
        }
        user.owner = r.user();
        user.accountOperationType = empty(operationType) ? "2" : operationType;
        return Reply.ok(Item.of("result", AUTHORIZED));
    }

    /** A camera's form of setDeviceInfo: its deviceCode is CAMERA_CODE, or it carries a password. */
    private static boolean isCamera(Request r) {
        return CAMERA_CODE.equals(r.field("deviceCode")) || r.field("validationCode") != null;
    }

    /** Removes a room; its devices go back to "unclassified". */
    private static void removeRoom(Home home, Item room) {
        for (Item device : Item.where(home.devices, "roomCode", room.s("roomCode"))) {
            device.with("roomCode", "").with("roomName", "");
        }
        home.rooms.remove(room);
    }

    /** The device with the address on the host (when named), else the first with the address. */
    private static Item findDevice(Home home, String address, String hostCode) {
        List<Item> found = Item.where(home.devices, "deviceAddress", address);
        for (Item device : found) {
            if (device.is("deviceCode", hostCode)) {
                return device;
            }
        }
        return found.isEmpty() ? null : found.get(0);
    }

    /** A strict JSON array (a trailing comma or other slip gives null). */
    private static JsonArray jsonArray(String text) {
        if (text == null) {
            return null;
        }
        try {
            JsonReader reader = new JsonReader(new StringReader(text));
            reader.setLenient(false);
            JsonElement element = new Gson().getAdapter(JsonElement.class).read(reader);
            if (!element.isJsonArray()) {
                return null;
            }
            for (Iterator<JsonElement> it = element.getAsJsonArray().iterator(); it.hasNext(); ) {
                if (!it.next().isJsonObject()) {
                    return null;
                }
            }
            return element.getAsJsonArray();
        } catch (Exception e) {
            return null;
        }
    }

    private static String text(JsonElement element, String name) {
        JsonObject object = element.getAsJsonObject();
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }

    private static boolean empty(String text) {
        return text == null || text.isEmpty();
    }

    private static List<Item> list(Item item) {
        List<Item> list = new ArrayList<Item>();
        list.add(item);
        return list;
    }
}
