// Stand-in for the smart-home cloud platform, for tests and manual runs: the calls about
// infrared panels and keys, air-conditioner panels, timers, panel bindings, central AC.
// An infrared remote (a device of type 98/99, by its address) holds panels ("shunxu", e.g. "A0",
// "C1": kind letter A..H and panel number v) and key names ("button-value"): the keys of panel
// Kv are v*500 + k*50 + 1 .. v*500 + k*50 + 50, k = 0 for A .. 7 for H. A key sends only once it
// was learned (gaininfraredvalue, createButton, updatebutten, adjustInfraredLocation,
// deleteButton, studyandcommand). An air conditioner (type 201) keeps its parameters (temp, fan,
// model, et, power, network mode), the commands sent and its timers (gainParams, control,
// airTiming, gainTimingListInfo); the home's key panels can be bound to one (gainBindingPanelInfo,
// panelBinding, panelCancelBinding). A central AC unit (type 701) takes controlAC; its state is
// HomeArea's (queryACState is served there).
// Control calls (what the hardware does): /control/panel?phone=P&panelAddress=A (a key panel
// announces itself), /control/acAmbient?phone=P&deviceAddress=D&et=T (an air conditioner reports
// the room temperature).
package cloudstandin;

import cloudstandin.CloudState.Home;
import cloudstandin.CloudState.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class InfraredArea {

    public static final String NO_SUCH_KEY = "按键不存在";
    public static final String NOT_LEARNED = "该按键未学习";
    public static final String PANEL_EXISTS = "该面板已存在";
    public static final String NO_SUCH_PANEL = "面板不存在";
    public static final String EMPTY_NAME = "名称不能为空";
    public static final String ORDER_MISMATCH = "面板顺序不符";
    /** deviceAddress of a key panel bound to no device (PanelDetailsActivity compares it). */
    public static final String NOT_BOUND = "notIsBinding";

    private static final List<String> AC_POWER = Arrays.asList("ON", "OFF");
    private static final List<String> AC_MODES = Arrays.asList("COOL", "HEAT", "FAN", "DRY");
    private static final List<String> AC_FANS = Arrays.asList("LOW", "MEDIUM", "HIGH");

    private InfraredArea() {
    }

    public static void register(CloudServer server) {
        // ---- infrared remotes ----

        // {"button-value": {key: name}, "shunxu": ["A0,C1,..."]} (an empty array for no panels:
        // the screens read shunxu[0] and split it).
        server.routeToken("/xingUser/gaininfraredvalue.action", r -> {
            Item remote = remote(r);
            if (remote == null) {
                return Reply.fail(HomeArea.NO_SUCH_DEVICE);
            }
            List<String> order = panels(remote);
            List<String> shunxu = new ArrayList<String>();
            if (!order.isEmpty()) {
                shunxu.add(String.join(",", order));
            }
            return Reply.ok(Item.of("button-value", keys(remote), "shunxu", shunxu));
        });

        // A new panel classesInfo ("A0") with its keys' names (infraredButtonsInfo, a JSON object
        // key -> name), each key in the panel's range.
        server.routeToken("/xingUser/createButton.action", r -> {
            Item remote = remote(r);
            if (remote == null) {
                return Reply.fail(HomeArea.NO_SUCH_DEVICE);
            }
            String panel = r.field("classesInfo");
            int[] range = keyRange(panel);
            if (range == null) {
                return Reply.fail(HomeArea.BAD_DATA);
            }
            if (panels(remote).contains(panel)) {
                return Reply.fail(PANEL_EXISTS);
            }
            Map<String, String> names = new LinkedHashMap<String, String>();
            try {
                JsonObject info = new JsonParser().parse(r.field("infraredButtonsInfo", "")).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : info.entrySet()) {
                    int key = Integer.parseInt(e.getKey());
                    if (key < range[0] || key > range[1]) {
                        return Reply.fail(HomeArea.BAD_DATA);
                    }
                    names.put(e.getKey(), e.getValue().getAsString());
                }
            } catch (RuntimeException e) {
                return Reply.fail(HomeArea.BAD_DATA);
            }
            panels(remote).add(panel);
            keys(remote).putAll(names);
            return Reply.ok();
        });

        // A key's new name.
        server.routeToken("/xingUser/updatebutten.action", r -> {
            Item remote = remote(r);
            if (remote == null) {
                return Reply.fail(HomeArea.NO_SUCH_DEVICE);
            }
            String key = r.field("infraredButtonsValuess");
            if (key == null || !keys(remote).containsKey(key)) {
                return Reply.fail(NO_SUCH_KEY);
            }
            String name = r.field("infraredButtonsName", "").trim();
            if (name.isEmpty()) {
                return Reply.fail(EMPTY_NAME);
            }
            keys(remote).put(key, name);
            return Reply.ok();
        });

        // The panels in a new order: classesInfo "C1,A0," (every panel once).
        server.routeToken("/xingUser/adjustInfraredLocation.action", r -> {
            Item remote = remote(r);
            if (remote == null) {
                return Reply.fail(HomeArea.NO_SUCH_DEVICE);
            }
            List<String> order = new ArrayList<String>();
            for (String panel : r.field("classesInfo", "").split(",")) {
                if (!panel.trim().isEmpty()) {
                    order.add(panel.trim());
                }
            }
            List<String> sorted = new ArrayList<String>(order);
            List<String> current = new ArrayList<String>(panels(remote));
            Collections.sort(sorted);
            Collections.sort(current);
            if (!sorted.equals(current)) {
                return Reply.fail(ORDER_MISMATCH);
            }
            panels(remote).clear();
            panels(remote).addAll(order);
            return Reply.ok();
        });

        // Removes the panel classesInfo with its keys' names and learned codes.
        server.routeToken("/xingUser/deleteButton.action", r -> {
            Item remote = remote(r);
            if (remote == null) {
                return Reply.fail(HomeArea.NO_SUCH_DEVICE);
            }
            String panel = r.field("classesInfo");
            if (!panels(remote).contains(panel)) {
                return Reply.fail(NO_SUCH_PANEL);
            }
            int[] range = keyRange(panel);
            panels(remote).remove(panel);
            for (Iterator<String> it = keys(remote).keySet().iterator(); it.hasNext(); ) {
                int key = Integer.parseInt(it.next());
                if (key >= range[0] && key <= range[1]) {
                    it.remove();
                }
            }
            for (Iterator<String> it = learned(remote).iterator(); it.hasNext(); ) {
                int key = Integer.parseInt(it.next());
                if (key >= range[0] && key <= range[1]) {
                    it.remove();
                }
            }
            return Reply.ok();
        });

        // isStudy "0": the host learns key infraredButtonsValuess ("N") from the user's remote;
        // "1": the host sends a learned key ("N,K", K the panel's kind letter).
        server.routeToken("/xingUser/studyandcommand.action", r -> {
            Item remote = remote(r);
            if (remote == null) {
                return Reply.fail(HomeArea.NO_SUCH_DEVICE);
            }
            if (!hostOnline(r.home(), device(r.home(), r.field("deviceAddress")))) {
                return Reply.fail(HomeArea.HOST_OFFLINE);
            }
            String[] value = r.field("infraredButtonsValuess", "").split(",");
            String key = value[0];
            if (!keys(remote).containsKey(key)) {
                return Reply.fail(NO_SUCH_KEY);
            }
            if ("0".equals(r.field("isStudy"))) {
                if (!learned(remote).contains(key)) {
                    learned(remote).add(key);
                }
                return Reply.ok();
            }
            if (!"1".equals(r.field("isStudy")) || value.length != 2) {
                return Reply.fail(HomeArea.BAD_DATA);
            }
            if (!learned(remote).contains(key)) {
                return Reply.fail(NOT_LEARNED);
            }
            sent(remote).add(Item.of("key", key, "kind", value[1], "name", keys(remote).get(key)));
            return Reply.ok();
        });

        // ---- air conditioners ----

        // ParamsEntity: temp (text), fan 1..4, model 1..5, et (room temperature, text).
        server.routeToken("/customization/gainParams.action", r -> {
            Item ac = aircon(r.home(), r.field("deviceAddress"));
            if (ac == null) {
                return Reply.fail(HomeArea.NO_SUCH_DEVICE);
            }
            return Reply.ok(ac.pick("temp", "fan", "model", "et"));
        });

        // networkMode "1" ZigBee / "2" RS485; controlParam "mode,temperature,fan", mode 1..5
        // (cool, heat, fan only, auto, fan speed), mode + 100 switches the unit off.
        server.routeToken("/customization/control.action", r -> {
            Home home = r.home();
            Item ac = aircon(home, r.field("deviceAddress"));
            if (ac == null) {
                return Reply.fail(HomeArea.NO_SUCH_DEVICE);
            }
            Item device = device(home, r.field("deviceAddress"));
            if (!hostOnline(home, device)) {
                return Reply.fail(HomeArea.HOST_OFFLINE);
            }
            String networkMode = r.field("networkMode");
            int mode, temp, fan;
            try {
                String[] p = r.field("controlParam", "").split(",");
                if (p.length != 3) {
                    return Reply.fail(HomeArea.BAD_DATA);
                }
                mode = Integer.parseInt(p[0].trim());
                temp = Integer.parseInt(p[1].trim());
                fan = Integer.parseInt(p[2].trim());
            } catch (NumberFormatException e) {
                return Reply.fail(HomeArea.BAD_DATA);
            }
            boolean off = mode > 100;
            int model = off ? mode - 100 : mode;
            if (!"1".equals(networkMode) && !"2".equals(networkMode) || model < 1 || model > 5 || fan < 1 || fan > 4) {
                return Reply.fail(HomeArea.BAD_DATA);
            }
            ac.with("temp", String.valueOf(temp)).with("fan", fan).with("model", model)
                    .with("power", off ? "0" : "1").with("networkMode", networkMode);
            list(ac, "commands").add(Item.of("networkMode", networkMode, "controlParam", r.field("controlParam")));
            device.with("state", off ? "0" : "1");
            return Reply.ok();
        });

        // timingInfo: JSON array of {time "HH:mm", week (days, may be empty), power "1" on /
        // "0" off}; it replaces the unit's timers.
        server.routeToken("/customization/airTiming.action", r -> {
            Item ac = aircon(r.home(), r.field("deviceAddress"));
            if (ac == null) {
                return Reply.fail(HomeArea.NO_SUCH_DEVICE);
            }
            List<Item> timers = new ArrayList<Item>();
            try {
                JsonArray array = new JsonParser().parse(r.field("timingInfo", "")).getAsJsonArray();
                for (JsonElement e : array) {
                    JsonObject o = e.getAsJsonObject();
                    String time = o.get("time").getAsString();
                    String week = o.has("week") ? o.get("week").getAsString() : "";
                    String power = o.get("power").getAsString();
                    if (!time.matches("([01]\\d|2[0-3]):[0-5]\\d") || !"0".equals(power) && !"1".equals(power)) {
                        return Reply.fail(HomeArea.BAD_DATA);
                    }
                    timers.add(Item.of("time", time, "week", week, "power", power));
                }
            } catch (RuntimeException e) {
                return Reply.fail(HomeArea.BAD_DATA);
            }
            list(ac, "timers").clear();
            list(ac, "timers").addAll(timers);
            return Reply.ok();
        });

        // TimerEntity: the unit's timers.
        server.routeToken("/customization/gainTimingListInfo.action", r -> {
            Item ac = aircon(r.home(), r.field("deviceAddress"));
            if (ac == null) {
                return Reply.fail(HomeArea.NO_SUCH_DEVICE);
            }
            return Reply.ok(list(ac, "timers"));
        });

        // ---- key panels bound to an air conditioner ----

        // PanelEntity: every key panel of the home, deviceAddress the device it is bound to or
        // "notIsBinding", patternType the binding's network pairing "1".."4" ("" unbound).
        server.routeToken("/customization/gainBindingPanelInfo.action", r -> {
            Home home = r.home();
            if (device(home, r.field("deviceAddress")) == null) {
                return Reply.fail(HomeArea.NO_SUCH_DEVICE);
            }
            return Reply.ok(Item.pick(home.list("panels"), "panelAddress", "patternType", "deviceAddress"));
        });

        // Binds panelAddress to deviceAddress; networkMode "1" ZigBee+ZigBee, "2" RS485+RS485,
        // "3" ZigBee+RS485, "4" RS485+ZigBee.
        server.routeToken("/customization/panelBinding.action", r -> {
            Home home = r.home();
            if (device(home, r.field("deviceAddress")) == null) {
                return Reply.fail(HomeArea.NO_SUCH_DEVICE);
            }
            Item panel = Item.find(home.list("panels"), "panelAddress", r.field("panelAddress"));
            if (panel == null) {
                return Reply.fail(NO_SUCH_PANEL);
            }
            String mode = r.field("networkMode", "");
            if (!Arrays.asList("1", "2", "3", "4").contains(mode)) {
                return Reply.fail(HomeArea.BAD_DATA);
            }
            panel.with("deviceAddress", r.field("deviceAddress")).with("patternType", mode);
            return Reply.ok();
        });

        // Frees every panel bound to deviceAddress.
        server.routeToken("/customization/panelCancelBinding.action", r -> {
            Home home = r.home();
            if (device(home, r.field("deviceAddress")) == null) {
                return Reply.fail(HomeArea.NO_SUCH_DEVICE);
            }
            for (Item panel : Item.where(home.list("panels"), "deviceAddress", r.field("deviceAddress"))) {
                panel.with("deviceAddress", NOT_BOUND).with("patternType", "");
            }
            return Reply.ok();
        });

        // ---- central AC unit (GET, query fields) ----

        // hostCode, deviceNum and any of power ON/OFF, mode COOL/HEAT/FAN/DRY, fan
        // LOW/MEDIUM/HIGH, temperature (degrees); the unit's state is HomeArea.acState.
        server.routeToken("/device/v1.0/controlAC.action", r -> {
            Home home = r.home();
            Item unit = HomeArea.acUnit(home, r.field("hostCode"), r.field("deviceNum"));
            if (unit == null) {
                return Reply.fail(HomeArea.NO_SUCH_DEVICE);
            }
            if (!hostOnline(home, unit)) {
                return Reply.fail(HomeArea.HOST_OFFLINE);
            }
            String power = r.field("power");
            String mode = r.field("mode");
            String fan = r.field("fan");
            String temperature = r.field("temperature");
            if (power == null && mode == null && fan == null && temperature == null
                    || power != null && !AC_POWER.contains(power) || mode != null && !AC_MODES.contains(mode)
                    || fan != null && !AC_FANS.contains(fan)
                    || temperature != null && !temperature.matches("\\d{1,2}")) {
                return Reply.fail(HomeArea.BAD_DATA);
            }
            Item state = HomeArea.acState(unit);
            Item command = new Item();
            for (String name : new String[]{"power", "mode", "fan", "temperature"}) {
                if (r.field(name) != null) {
                    state.put(name, r.field(name));
                    command.put(name, r.field(name));
                }
            }
            list(unit, "acCommands").add(command);
            if (power != null) {
                unit.with("state", "ON".equals(power) ? "1" : "0");
            }
            return Reply.ok();
        });

        // ---- control calls ----

        server.route("/control/panel", r -> {
            User user = r.state().user(r.field("phone"));
            if (user == null) {
                return Reply.fail(AccountArea.NO_SUCH_USER);
            }
            return Reply.ok(addPanel(r.state().home(user), r.field("panelAddress")));
        });

        server.route("/control/acAmbient", r -> {
            User user = r.state().user(r.field("phone"));
            if (user == null) {
                return Reply.fail(AccountArea.NO_SUCH_USER);
            }
            Item ac = aircon(r.state().home(user), r.field("deviceAddress"));
            if (ac == null) {
                return Reply.fail(HomeArea.NO_SUCH_DEVICE);
            }
            return Reply.ok(ac.with("et", r.field("et", "")));
        });
    }

    // ---- records (public for tests: read them holding the state's lock) ----

    /**
     * The remote of the infrared device at the address (made on first use), or null without such
     * a device: {deviceAddress, shunxu [panels], buttons {key: name}, learned [keys],
     * sent [{key, kind, name}]}.
     */
    public static Item remote(Home home, String deviceAddress) {
        if (device(home, deviceAddress) == null) {
            return null;
        }
        Item remote = Item.find(home.list("infrared"), "deviceAddress", deviceAddress);
        if (remote == null) {
            remote = Item.of("deviceAddress", deviceAddress, "shunxu", new ArrayList<String>(),
                    "buttons", new LinkedHashMap<String, String>(), "learned", new ArrayList<String>(),
                    "sent", new ArrayList<Item>());
            home.list("infrared").add(remote);
        }
        return remote;
    }

    /**
     * The air conditioner at the address (made on first use: cooling, 26 degrees, low fan, off,
     * RS485), or null without such a device: {deviceAddress, temp, fan, model, et, power,
     * networkMode, commands [{networkMode, controlParam}], timers [{time, week, power}]}.
     */
    public static Item aircon(Home home, String deviceAddress) {
        if (device(home, deviceAddress) == null) {
            return null;
        }
        Item ac = Item.find(home.list("aircon"), "deviceAddress", deviceAddress);
        if (ac == null) {
            ac = Item.of("deviceAddress", deviceAddress, "temp", "26", "fan", 1, "model", 1, "et", "26",
                    "power", "0", "networkMode", "2", "commands", new ArrayList<Item>(), "timers", new ArrayList<Item>());
            home.list("aircon").add(ac);
        }
        return ac;
    }

    /** A key panel announced to the home, bound to nothing (or the one already there). */
    public static Item addPanel(Home home, String panelAddress) {
        Item panel = Item.find(home.list("panels"), "panelAddress", panelAddress);
        if (panel == null) {
            panel = Item.of("panelAddress", panelAddress, "patternType", "", "deviceAddress", NOT_BOUND);
            home.list("panels").add(panel);
        }
        return panel;
    }

    @SuppressWarnings("unchecked")
    public static List<String> panels(Item remote) {
        return (List<String>) remote.get("shunxu");
    }

    @SuppressWarnings("unchecked")
    public static Map<String, String> keys(Item remote) {
        return (Map<String, String>) remote.get("buttons");
    }

    @SuppressWarnings("unchecked")
    public static List<String> learned(Item remote) {
        return (List<String>) remote.get("learned");
    }

    @SuppressWarnings("unchecked")
    public static List<Item> sent(Item remote) {
        return (List<Item>) remote.get("sent");
    }

    /** A list kept on a record ("commands", "timers", "acCommands"), made empty on first use. */
    @SuppressWarnings("unchecked")
    public static List<Item> list(Item record, String name) {
        Object list = record.get(name);
        if (!(list instanceof List)) {
            list = new ArrayList<Item>();
            record.put(name, list);
        }
        return (List<Item>) list;
    }

    private static Item remote(Request r) {
        return remote(r.home(), r.field("deviceAddress"));
    }

    private static Item device(Home home, String deviceAddress) {
        return deviceAddress == null ? null : Item.find(home.devices, "deviceAddress", deviceAddress);
    }

    /** Whether the device's host is online (a device of no known host counts as reachable). */
    private static boolean hostOnline(Home home, Item device) {
        Item host = device == null ? null : Item.find(home.hosts, "deviceCode", device.s("deviceCode"));
        return host == null || host.is("status", "1");
    }

    /** The keys of panel "Kv" ({first, last}), or null when it is no panel name. */
    private static int[] keyRange(String panel) {
        if (panel == null || !panel.matches("[A-H]\\d{1,3}")) {
            return null;
        }
        int first = Integer.parseInt(panel.substring(1)) * 500 + (panel.charAt(0) - 'A') * 50 + 1;
        return new int[]{first, first + 49};
    }
}
