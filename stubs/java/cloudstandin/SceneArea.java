// Stand-in for the smart-home cloud platform, for tests and manual runs: the calls about
// scenes (models), their actions and timers, ZigBee scene switches.
// A scene is a record of the home's list "scenes": {modelId, modelName, ico, modelTime,
// modelWeek, actions}; its actions are {modelId, delayValues, controlCommand, deviceAddress,
// deviceType} in the order the app saved them. Running a scene (commandmodel) does what the host
// would do with each action: it sets the state of the action's device in the home's device
// records (switches "1"/"0", curtains and dimmers the number sent, a control box's relay "1"/"0";
// an infrared key is only sent) and keeps the command as the device's "lastCommand".
// ZigBee scene switches are device records of type "602" with the scene they run ("sceneId").
package cloudstandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public final class SceneArea {

    /** The app's R.string.namere: addmodel answers it (with success) for a name already used. */
    public static final String NAME_TAKEN = "场景名称已存在";
    public static final String NO_SUCH_SCENE = "场景不存在";
    public static final String NO_SUCH_HOST = "主机不存在";
    public static final String ADDRESS_TAKEN = "该地址已存在";
    public static final String NO_ROOM = "请先添加房间";
    /** The device type of a ZigBee scene switch (ZigBeeSceneActivity lists this type). */
    public static final String ZIGBEE_SCENE_SWITCH = "602";

    private SceneArea() {
    }

    public static void register(CloudServer server) {
        // The app sends its id argument under an empty field name ("aa"); the reply is every
        // scene of the home.
        server.routeToken("/xingUser/gainmodel.action", r ->
                Reply.ok(Item.pick(scenes(r), "modelId", "modelName", "ico")));

        // One call adds (new modelId) or renames / re-icons (known modelId) a scene. A name held by
        // another scene is answered with success and NAME_TAKEN, and nothing is stored.
        server.routeToken("/xingUser/addmodel.action", r -> {
            String modelId = r.field("modelId");
            String name = r.field("modelName");
            for (Item other : scenes(r)) {
                if (other.is("modelName", name) && !other.is("modelId", modelId)) {
                    return Reply.ok().message(NAME_TAKEN);
                }
            }
            Item scene = scene(r);
            if (scene == null) {
                scene = Item.of("modelId", modelId, "modelTime", "", "modelWeek", "",
                        "actions", new ArrayList<Item>());
                scenes(r).add(scene);
            }
            scene.with("modelName", name).with("ico", r.field("ico"));
            return Reply.ok();
        });

        server.routeToken("/xingUser/deletemodel.action", r -> {
            Item scene = scene(r);
            if (scene == null) {
                return Reply.fail(NO_SUCH_SCENE);
            }
            scenes(r).remove(scene);
            return Reply.ok();
        });

        server.routeToken("/xingUser/commandmodel.action", r ->
                runScene(r.home(), r.field("modelId")) ? Reply.ok() : Reply.fail(NO_SUCH_SCENE));

        server.routeToken("/xingUser/gainmodelinfo.action", r -> {
            Item scene = scene(r);
            if (scene == null) {
                return Reply.fail(NO_SUCH_SCENE);
            }
            return Reply.ok(Item.pick(actions(scene), "modelId", "delayValues", "controlCommand", "deviceAddress"));
        });

        // modelInfo is a JSON array written with ' for " ([{'modelId':..,'deviceAddress':..,
        // 'deviceType':..,'controlCommand':..,'delayValues':'300'}, ...]); it replaces the actions.
        server.routeToken("/xingUser/addmodelinfo.action", r -> {
            Item scene = scene(r);
            if (scene == null) {
                return Reply.fail(NO_SUCH_SCENE);
            }
            List<Item> actions = new ArrayList<Item>();
            JsonArray array = JsonParser.parseString(r.field("modelInfo", "[]")).getAsJsonArray();
            for (JsonElement element : array) {
                JsonObject o = element.getAsJsonObject();
                actions.add(Item.of("modelId", scene.s("modelId"), "deviceAddress", text(o, "deviceAddress"),
                        "deviceType", text(o, "deviceType"), "controlCommand", text(o, "controlCommand"),
                        "delayValues", Integer.parseInt(text(o, "delayValues"))));
            }
            scene.put("actions", actions);
            return Reply.ok();
        });

        server.routeToken("/xingUser/setModelTiming.action", r -> {
            Item scene = scene(r);
            if (scene == null) {
                return Reply.fail(NO_SUCH_SCENE);
            }
            scene.with("modelTime", r.field("modelTime", "")).with("modelWeek", r.field("modelWeek", ""));
            return Reply.ok();
        });

        server.routeToken("/xingUser/gainModelTiming.action", r -> {
            Item scene = scene(r);
            if (scene == null) {
                return Reply.fail(NO_SUCH_SCENE);
            }
            return Reply.ok(scene.pick("modelTime", "modelWeek"));
        });

        // A GET with hostCode, addressCode (the switch button's address), nickName and sceneId: the
        // host's ZigBee scene switch. The app names no room; the switch is put in the home's first
        // room, since the device list the app reads them from (classifyqueryequipment) holds the
        // devices in rooms.
        server.routeToken("/device/v1.0/addZigbeeSceneSwitch.action", r -> {
            String hostCode = r.field("hostCode");
            String address = r.field("addressCode");
            if (Item.find(r.home().hosts, "deviceCode", hostCode) == null) {
                return Reply.fail(NO_SUCH_HOST);
            }
            if (Item.find(scenes(r), "modelId", r.field("sceneId")) == null) {
                return Reply.fail(NO_SUCH_SCENE);
            }
            if (Item.find(r.home().devices, "deviceAddress", address) != null) {
                return Reply.fail(ADDRESS_TAKEN);
            }
            if (r.home().rooms.isEmpty()) {
                return Reply.fail(NO_ROOM);
            }
            Item room = r.home().rooms.get(0);
            r.state().reportDevice(r.user(), hostCode, address, ZIGBEE_SCENE_SWITCH)
                    .with("roomCode", room.s("roomCode")).with("roomName", room.s("roomName"))
                    .with("nickName", r.field("nickName")).with("sceneId", r.field("sceneId"));
            return Reply.ok();
        });
    }

    /** A scene of the home, as addmodel makes it (for set-ups: tests, manual runs). */
    public static Item addScene(CloudState state, CloudState.Home home, String modelName, String ico) {
        Item scene = Item.of("modelId", "M" + state.newId(), "modelTime", "", "modelWeek", "",
                "actions", new ArrayList<Item>(), "modelName", modelName, "ico", ico);
        home.list("scenes").add(scene);
        return scene;
    }

    /** One more action of a scene, as addmodelinfo stores it. */
    public static Item addAction(Item scene, Item device, String controlCommand, int delayValues) {
        Item action = Item.of("modelId", scene.s("modelId"), "deviceAddress", device.s("deviceAddress"),
                "deviceType", device.s("deviceType"), "controlCommand", controlCommand, "delayValues", delayValues);
        actions(scene).add(action);
        return action;
    }

    static List<Item> scenes(Request r) {
        return r.home().list("scenes");
    }

    /** The scene named by the field modelId, or null. */
    static Item scene(Request r) {
        return Item.find(scenes(r), "modelId", r.field("modelId"));
    }

    /**
     * Runs a scene of the home (commandmodel; also what a scene trigger or switch would start):
     * each action in order, without waiting its delay. False when the home has no such scene.
     */
    public static boolean runScene(CloudState.Home home, String modelId) {
        Item scene = Item.find(home.list("scenes"), "modelId", modelId);
        if (scene == null) {
            return false;
        }
        for (Item action : actions(scene)) {
            run(home, action.s("deviceAddress"), action.s("controlCommand"));
        }
        return true;
    }

    /** A scene's actions, in the order they run. */
    @SuppressWarnings("unchecked")
    public static List<Item> actions(Item scene) {
        return (List<Item>) scene.get("actions");
    }

    private static String text(JsonObject o, String name) {
        JsonElement value = o.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /**
     * What the host does with one action: "0" / "100" (switch), a number (curtain position, dim
     * level), "value,name,key" (an infrared key: the device keeps it) or "relay,name,open" (a
     * control box relay, "1" on, "0" off).
     */
    private static void run(CloudState.Home home, String deviceAddress, String command) {
        Item device = Item.find(home.devices, "deviceAddress", deviceAddress);
        if (device == null || command == null || command.isEmpty()) {
            return;
        }
        device.put("lastCommand", command);
        String[] parts = command.split(",");
        if (parts.length >= 3) {
            String type = device.s("deviceType");
            if ("8".equals(type) || "32".equals(type)) {
                Item relay = Item.find(DeviceArea.relays(device), "deviceAddress", parts[0]);
                if (relay != null) {
                    relay.put("state", "1".equals(parts[2]) ? "1" : "0");
                }
            }
            return;
        }
        if (isSwitch(device.s("deviceType"))) {
            device.put("state", "0".equals(command) ? "0" : "1");
        } else {
            device.put("state", command);
        }
    }

    /** Types that are plain on/off switches (SetModelInfoActivity shows a switch or on/off). */
    private static boolean isSwitch(String deviceType) {
        int type;
        try {
            type = Integer.parseInt(deviceType);
        } catch (NumberFormatException e) {
            return false;
        }
        return type == 1 || type == 201 || (1000 <= type && type <= 1999) || (5000 <= type && type <= 5999);
    }
}
