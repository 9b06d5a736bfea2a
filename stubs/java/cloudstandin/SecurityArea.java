// Stand-in for the smart-home cloud platform, for tests and manual runs: the calls about
// security sensors and scene triggers, U-Air thresholds and history, alarm records.
// Sensors are records of the home's list "sensors", one store for both kinds: patternType "1" a
// security sensor (SecurityActivity), "2" an RF scene trigger (SceneActivity). A record holds
// deviceCode (its host), deviceAddress (unique in the home), deviceType ("315", "603" for a 433
// security sensor, "315"/"433" for a trigger, the box's type for a control-box input), nickName,
// patternType, securityType ("1" armed, "0" off), the three arming slots "No.1".."No.3" as
// "HH,HH,s" (from hour, to hour, s "1" armed / "0" disarmed), whetherControlEnclosure ("8|32"
// for a control box's input, else "0"), modelId (the linked scene), pushContent, and whether the
// host has learnt the sensor's code (learned) or is waiting to (learning).
// A sensor added without an address (a 315 sensor, a trigger) gets one from the platform and must
// be learnt (studysensor, then the sensor transmits); one added with its address (433) is known.
// Control calls do what the hardware does: /control/reportSensor (a sensor transmits: it is learnt,
// raises an alarm when armed, or runs its trigger's scene), /control/addSensor (a control box
// announces a security input), /control/reportUAir (a U-Air device reports a reading). Alarms are the home's list "alarms"
// {reportDate, sebsorName, alarmPhoneType}, newest last; readings its list "uairReadings"
// {deviceCode, pm25, humidity, temperature, reportDateTime}. A U-Air device is a device record of
// type "6001" (or "6"); its thresholds are kept on it as the JSON-array string the app sends.
package cloudstandin;

import cloudstandin.CloudState.Home;
import cloudstandin.CloudState.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public final class SecurityArea {

    /** gainSensor's and fetchDeviceThresholds' message (with success) when there is none. */
    public static final String NO_SENSOR = "没有传感器";
    public static final String NO_SUCH_SENSOR = "传感器不存在";
    public static final String SENSOR_EXISTS = "传感器已存在";
    public static final String NO_SUCH_HOST = "主机不存在";
    public static final String NO_SUCH_DEVICE = "设备不存在";
    public static final String BAD_SLOT = "时段错误";
    /** alarmPhoneType of an alarm whose sensor has no push text. */
    public static final String ALARM = "报警";
    /** Default slot: from 00 to 00 (no hour), disarmed. */
    public static final String EMPTY_SLOT = "00,00,0";
    /** Thresholds of a U-Air device that has none saved yet (all switched off). */
    public static final String DEFAULT_THRESHOLDS = "[{\"upValue\":\"35\",\"lowValue\":\"5\",\"thresholdType\":\"TP\","
            + "\"upThresholdScene\":\"\",\"lowThresholdScene\":\"\",\"enabled\":false},"
            + "{\"upValue\":\"80\",\"lowValue\":\"30\",\"thresholdType\":\"HU\","
            + "\"upThresholdScene\":\"\",\"lowThresholdScene\":\"\",\"enabled\":false},"
            + "{\"upValue\":\"75\",\"lowValue\":\"0\",\"thresholdType\":\"PM\","
            + "\"upThresholdScene\":\"\",\"lowThresholdScene\":\"\",\"enabled\":false}]";

    private static final String[] SENSOR_LIST_NAMES = {"No.1", "No.2", "No.3", "deviceAddress", "deviceCode",
            "deviceType", "nickName", "securityType", "whetherControlEnclosure"};
    private static final String[] READING_NAMES = {"pm25", "humidity", "temperature", "reportDateTime"};

    private SecurityArea() {
    }

    public static void register(CloudServer server) {
        // The list of one kind (form field patternType; the app sends no other field).
        server.routeToken("/xingUser/gainSensor.action", r -> {
            List<Item> found = Item.where(sensors(r.home()), "patternType", r.field("patternType"));
            if (found.isEmpty()) {
                return Reply.ok().message(NO_SENSOR);
            }
            return Reply.ok(Item.pick(found, SENSOR_LIST_NAMES));
        });

        // Arms ("1") or switches off ("0") one sensor.
        server.routeToken("/xingUser/setTotalSecuritySwitch.action", r -> {
            Item sensor = sensor(r);
            if (sensor == null) {
                return Reply.fail(NO_SUCH_SENSOR);
            }
            sensor.with("securityType", r.field("securityType"));
            return Reply.ok();
        });

        // One of the three slots (howMany 1..3): startTime, endTime (hours "HH"), security.
        server.routeToken("/xingUser/setSensorSecurityTime.action", r -> {
            Item sensor = sensor(r);
            if (sensor == null) {
                return Reply.fail(NO_SUCH_SENSOR);
            }
            String howMany = r.field("howMany", "");
            if (!howMany.matches("[123]")) {
                return Reply.fail(BAD_SLOT);
            }
            sensor.with("No." + howMany, r.field("startTime") + "," + r.field("endTime") + "," + r.field("security"));
            return Reply.ok();
        });

        // The host listens for the sensor's code; the sensor's next transmission teaches it.
        server.routeToken("/xingUser/studysensor.action", r -> {
            Item sensor = Item.find(Item.where(sensors(r.home()), "deviceCode", r.field("deviceCode")),
                    "deviceAddress", r.field("deviceAddress"));
            if (sensor == null) {
                return Reply.fail(NO_SUCH_SENSOR);
            }
            sensor.with("learning", true);
            return Reply.ok();
        });

        server.routeToken("/xingUser/addsensor.action", r -> {
            Home home = r.home();
            String hostCode = r.field("deviceCode");
            if (Item.find(home.hosts, "deviceCode", hostCode) == null) {
                return Reply.fail(NO_SUCH_HOST);
            }
            String address = r.field("deviceAddress", "");
            boolean known = !address.isEmpty();
            if (!known) {
                address = newAddress(r.state(), home);
            } else if (Item.find(sensors(home), "deviceAddress", address) != null) {
                return Reply.fail(SENSOR_EXISTS);
            }
            newSensor(home, hostCode, address, r.field("deviceType"), r.field("nickName"), r.field("patternType"))
                    .with("modelId", r.field("modelId", "")).with("pushContent", r.field("pushContent", ""))
                    .with("learned", known);
            return Reply.ok();
        });

        // Found by deviceAddress and patternType; the host (deviceCode) may change.
        server.routeToken("/xingUser/updateSensorsPram.action", r -> {
            Item sensor = sensor(r);
            if (sensor == null) {
                return Reply.fail(NO_SUCH_SENSOR);
            }
            if (Item.find(r.home().hosts, "deviceCode", r.field("deviceCode")) == null) {
                return Reply.fail(NO_SUCH_HOST);
            }
            sensor.with("deviceCode", r.field("deviceCode")).with("modelId", r.field("modelId", ""))
                    .with("deviceType", r.field("deviceType")).with("nickName", r.field("nickName"))
                    .with("pushContent", r.field("pushContent", ""));
            return Reply.ok();
        });

        server.routeToken("/xingUser/deleteSensor.action", r -> {
            Item sensor = sensor(r);
            if (sensor == null) {
                return Reply.fail(NO_SUCH_SENSOR);
            }
            sensors(r.home()).remove(sensor);
            return Reply.ok();
        });

        // One sensor for the edit screens: data is one object, modelName that of its scene.
        server.routeToken("/xingUser/gainAloneSensors.action", r -> {
            Item sensor = sensor(r);
            if (sensor == null) {
                return Reply.fail(NO_SUCH_SENSOR);
            }
            Item scene = Item.find(r.home().list("scenes"), "modelId", sensor.s("modelId"));
            return Reply.ok(sensor.pick("deviceCode", "deviceAddress", "deviceType", "nickName", "modelId",
                    "pushContent").with("modelName", scene == null ? "" : scene.s("modelName")));
        });

        // GET ?deviceType=6001: the home's devices of that type with their thresholds.
        server.routeToken("/device/v1.0/fetchDeviceThresholds.action", r -> {
            List<Item> devices = Item.where(r.home().devices, "deviceType", r.field("deviceType"));
            if (devices.isEmpty()) {
                return Reply.ok().message(NO_SENSOR);
            }
            List<Item> data = new ArrayList<Item>();
            for (Item device : devices) {
                data.add(Item.of("deviceCode", device.s("deviceCode"), "deviceName", device.s("nickName"),
                        "thresholds", thresholds(device)));
            }
            return Reply.ok(data);
        });

        server.routeToken("/device/v1.0/saveDeviceThresholds.action", r -> {
            Item device = uair(r.home(), r.field("deviceCode"));
            if (device == null) {
                return Reply.fail(NO_SUCH_DEVICE);
            }
            device.with("thresholds", r.field("thresholds"));
            return Reply.ok();
        });

        // Readings of one device between startDateTime and endDateTime ("yyyy-MM-dd'T'HH:mm:ss").
        server.routeToken("/device/v1.0/fetchUAirHistory.action", r -> {
            String deviceCode = r.field("deviceCode");
            if (uair(r.home(), deviceCode) == null) {
                return Reply.fail(NO_SUCH_DEVICE);
            }
            String from = r.field("startDateTime", "");
            String to = r.field("endDateTime", "9999");
            List<Item> records = new ArrayList<Item>();
            for (Item reading : Item.where(r.home().list("uairReadings"), "deviceCode", deviceCode)) {
                String time = reading.s("reportDateTime");
                if (time.compareTo(from) >= 0 && time.compareTo(to) <= 0) {
                    records.add(reading.pick(READING_NAMES));
                }
            }
            return Reply.ok(Item.of("records", records));
        });

        // The latest reading of each of the home's devices of a type.
        server.routeToken("/device/v1.0/fetchUserDevices.action", r -> {
            List<Item> records = new ArrayList<Item>();
            for (Item device : Item.where(r.home().devices, "deviceType", r.field("deviceType"))) {
                Item latest = latest(r.home(), device.s("deviceCode"));
                if (latest != null) {
                    records.add(latest.pick(READING_NAMES));
                }
            }
            return Reply.ok(Item.of("records", records));
        });

        // The latest reading of the device with this address.
        server.routeToken("/pm25/gainPM25.action", r -> {
            Item device = Item.find(r.home().devices, "deviceAddress", r.field("deviceAddress"));
            if (device == null) {
                return Reply.fail(NO_SUCH_DEVICE);
            }
            Item latest = latest(r.home(), device.s("deviceCode"));
            List<Item> records = new ArrayList<Item>();
            if (latest != null) {
                records.add(latest.pick(READING_NAMES));
            }
            return Reply.ok(Item.of("records", records));
        });

        // Pages (pageNum from 1, pageSize) of the home's alarms, newest first; past the end empty.
        server.routeToken("/xingUser/gainAlarmRecord.action", r -> {
            List<Item> alarms = new ArrayList<Item>(r.home().list("alarms"));
            Collections.reverse(alarms);
            return Reply.ok(page(alarms, r.field("pageNum"), r.field("pageSize")));
        });

        // ---- control calls (what the hardware does) ----

        // A sensor transmits: ?deviceCode=HOST&deviceAddress=A[&reportDate=yyyy-MM-dd HH:mm:ss].
        // A host waiting for it learns it; a learnt security sensor that is armed at that hour
        // raises an alarm; a learnt trigger runs its scene (SceneArea.runScene).
        server.route("/control/reportSensor", r -> {
            Home home = homeOfHost(r.state(), r.field("deviceCode"));
            Item sensor = home == null ? null : Item.find(Item.where(sensors(home), "deviceCode",
                    r.field("deviceCode")), "deviceAddress", r.field("deviceAddress"));
            if (sensor == null) {
                return Reply.fail(NO_SUCH_SENSOR);
            }
            String when = r.field("reportDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            String result;
            if (Boolean.TRUE.equals(sensor.get("learning"))) {
                sensor.with("learning", false).with("learned", true);
                result = "learned";
            } else if (!Boolean.TRUE.equals(sensor.get("learned"))) {
                result = "unknown";
            } else if (sensor.is("patternType", "2")) {
                result = SceneArea.runScene(home, sensor.s("modelId")) ? "scene" : "no scene";
            } else if (armed(home, sensor, Integer.parseInt(when.substring(11, 13)))) {
                String push = sensor.s("pushContent");
                home.list("alarms").add(Item.of("reportDate", when, "sebsorName", sensor.s("nickName"),
                        "alarmPhoneType", push == null || push.isEmpty() ? ALARM : push,
                        "deviceAddress", sensor.s("deviceAddress")));
                result = "alarm";
            } else {
                result = "disarmed";
            }
            return Reply.ok(Item.of("result", result, "modelId", sensor.s("modelId")));
        });

        // A control box announces one of its security inputs: ?deviceCode=HOST&deviceAddress=A
        // &deviceType=T&nickName=N (a learnt security sensor with whetherControlEnclosure "8|32").
        server.route("/control/addSensor", r -> {
            Home home = homeOfHost(r.state(), r.field("deviceCode"));
            if (home == null) {
                return Reply.fail(NO_SUCH_HOST);
            }
            if (Item.find(sensors(home), "deviceAddress", r.field("deviceAddress")) != null) {
                return Reply.fail(SENSOR_EXISTS);
            }
            return Reply.ok(newSensor(home, r.field("deviceCode"), r.field("deviceAddress"), r.field("deviceType", "32"),
                    r.field("nickName", ""), r.field("patternType", "1"))
                    .with("whetherControlEnclosure", r.field("whetherControlEnclosure", "8|32")));
        });

        // A U-Air device reports: ?deviceCode=C&pm25=..&humidity=..&temperature=..
        // [&reportDateTime=yyyy-MM-dd'T'HH:mm:ss].
        server.route("/control/reportUAir", r -> {
            String deviceCode = r.field("deviceCode");
            for (Home home : homes(r.state())) {
                if (uair(home, deviceCode) != null) {
                    Item reading = Item.of("deviceCode", deviceCode, "pm25", r.field("pm25"),
                            "humidity", r.field("humidity"), "temperature", r.field("temperature"),
                            "reportDateTime", r.field("reportDateTime",
                                    new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date())));
                    home.list("uairReadings").add(reading);
                    return Reply.ok(reading);
                }
            }
            return Reply.fail(NO_SUCH_DEVICE);
        });
    }

    /** The home's sensors of both kinds. */
    public static List<Item> sensors(Home home) {
        return home.list("sensors");
    }

    /**
     * A new sensor record of the home, learnt, switched on, with empty slots (addsensor and the
     * control calls make them this way; tests may too).
     */
    public static Item newSensor(Home home, String hostCode, String deviceAddress, String deviceType,
                                 String nickName, String patternType) {
        Item sensor = Item.of("deviceCode", hostCode, "deviceAddress", deviceAddress, "deviceType", deviceType,
                "nickName", nickName, "patternType", patternType, "securityType", "1",
                "No.1", EMPTY_SLOT, "No.2", EMPTY_SLOT, "No.3", EMPTY_SLOT, "whetherControlEnclosure", "0",
                "modelId", "", "pushContent", "", "learned", true, "learning", false);
        sensors(home).add(sensor);
        return sensor;
    }

    /** The sensor named by the fields deviceAddress and patternType. */
    private static Item sensor(Request r) {
        return Item.find(Item.where(sensors(r.home()), "patternType", r.field("patternType")),
                "deviceAddress", r.field("deviceAddress"));
    }

    /** An address the platform gives a sensor added without one: 8 digits, new in the home. */
    private static String newAddress(CloudState state, Home home) {
        String address;
        do {
            address = String.format("%08d", Long.parseLong(state.newId()));
        } while (Item.find(sensors(home), "deviceAddress", address) != null);
        return address;
    }

    /**
     * Whether a security sensor is armed at the hour: switched on, the home's security switch
     * (HomeArea's securityTotalSwitch; none yet counts as "0") open, and the first slot covering the
     * hour (if any) says "1". A slot "a,b,s" covers the hours
     * from a up to b (over midnight when b < a; none when a == b).
     */
    private static boolean armed(Home home, Item sensor, int hour) {
        Object homeSwitch = home.values.get("securityTotalSwitch");
        if (!sensor.is("securityType", "1") || homeSwitch == null || "0".equals(String.valueOf(homeSwitch))) {
            return false;
        }
        for (String name : new String[]{"No.1", "No.2", "No.3"}) {
            String[] slot = sensor.s(name).split(",");
            int from = Integer.parseInt(slot[0]);
            int to = Integer.parseInt(slot[1]);
            boolean covers = from < to ? hour >= from && hour < to : from > to && (hour >= from || hour < to);
            if (covers) {
                return "1".equals(slot[2]);
            }
        }
        return true;
    }

    /** The U-Air device (type 6001 or 6) with this deviceCode in the home, or null. */
    private static Item uair(Home home, String deviceCode) {
        for (Item device : Item.where(home.devices, "deviceCode", deviceCode)) {
            if (device.is("deviceType", "6001") || device.is("deviceType", "6")) {
                return device;
            }
        }
        return null;
    }

    private static String thresholds(Item device) {
        String thresholds = device.s("thresholds");
        return thresholds == null || thresholds.isEmpty() ? DEFAULT_THRESHOLDS : thresholds;
    }

    private static Item latest(Home home, String deviceCode) {
        Item latest = null;
        for (Item reading : Item.where(home.list("uairReadings"), "deviceCode", deviceCode)) {
            if (latest == null || reading.s("reportDateTime").compareTo(latest.s("reportDateTime")) >= 0) {
                latest = reading;
            }
        }
        return latest;
    }

    /** Records pageNum (from 1) of pageSize, only the names of PushEntity. */
    private static List<Item> page(List<Item> all, String pageNum, String pageSize) {
        int num = Math.max(1, Integer.parseInt(pageNum == null ? "1" : pageNum));
        int size = Math.max(1, Integer.parseInt(pageSize == null ? "50" : pageSize));
        int from = Math.min(all.size(), (num - 1) * size);
        int to = Math.min(all.size(), from + size);
        return Item.pick(all.subList(from, to), "reportDate", "sebsorName", "alarmPhoneType");
    }

    /** The home a host is bound to, or null. */
    private static Home homeOfHost(CloudState state, String hostCode) {
        for (Home home : homes(state)) {
            if (Item.find(home.hosts, "deviceCode", hostCode) != null) {
                return home;
            }
        }
        return null;
    }

    private static List<Home> homes(CloudState state) {
        Map<Home, Boolean> seen = new IdentityHashMap<Home, Boolean>();
        List<Home> homes = new ArrayList<Home>();
        for (User user : state.users()) {
            Home home = state.home(user);
            if (seen.put(home, Boolean.TRUE) == null) {
                homes.add(home);
            }
        }
        return homes;
    }
}
