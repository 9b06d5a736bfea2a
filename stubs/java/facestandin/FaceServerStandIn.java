// Stand-in for the face-device server that utils.FaceUtil calls: a small HTTP server on
// 127.0.0.1 (JDK com.sun.net.httpserver, Gson) holding face devices and the people registered on
// each, in memory for as long as the object lives. Calls, as FaceUtil sends them:
//   POST /device/add          serial, name                     -> data: the new device
//   GET  /device/persons      device_id, page (from 1), page_size -> data: that page of people
//   POST /device/person/add   device_id, name, phone, id_no     -> objRes: the new person's id
// Replies are {"success":…, "message":…, "data":…}. A person counts as photographed
// (create_phone 1) once the device reports a picture: setPhotographed, as the hardware would.
package facestandin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FaceServerStandIn {

    /** A face device as the server lists it. */
    public static class Device {
        public int device_id;
        public String serial;
        public String name;
    }

    /** A person registered on a device. */
    public static class Person {
        public int person_id;
        public int device_id;
        public String name;
        public String phone;
        public String id_no;
        public int create_phone;
    }

    private final Gson gson = new Gson();
    private final Map<Integer, Device> devices = new LinkedHashMap<Integer, Device>();
    private final Map<Integer, Person> persons = new LinkedHashMap<Integer, Person>();
    private int nextDeviceId = 1;
    private int nextPersonId = 1;
    private HttpServer server;

    /** Starts listening on 127.0.0.1 at the port (0 = any free port). */
    public synchronized void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/device/add", new Handler() {
            JsonObject answer(Map<String, String> p) {
                if (isEmpty(p.get("serial")) || isEmpty(p.get("name"))) {
                    return reply(false, "参数不完整");
                }
                Device device = addDevice(p.get("serial"), p.get("name"));
                if (device == null) {
                    return reply(false, "设备已添加");
                }
                JsonObject r = reply(true, "添加成功");
                r.add("data", gson.toJsonTree(device));
                return r;
            }
        });
        server.createContext("/device/persons", new Handler() {
            JsonObject answer(Map<String, String> p) {
                int deviceId = toInt(p.get("device_id"));
                if (!devices.containsKey(deviceId)) {
                    return reply(false, "设备不存在");
                }
                int page = Math.max(toInt(p.get("page")), 1);
                int size = Math.max(toInt(p.get("page_size")), 1);
                List<Person> all = persons(deviceId);
                int from = Math.min((page - 1) * size, all.size());
                JsonObject r = reply(true, "查询成功");
                r.add("data", gson.toJsonTree(all.subList(from, Math.min(from + size, all.size()))));
                return r;
            }
        });
        server.createContext("/device/person/add", new Handler() {
            JsonObject answer(Map<String, String> p) {
                int deviceId = toInt(p.get("device_id"));
                if (!devices.containsKey(deviceId)) {
                    return reply(false, "设备不存在");
                }
                if (isEmpty(p.get("name")) || isEmpty(p.get("phone"))) {
                    return reply(false, "参数不完整");
                }
                Person person = new Person();
                person.person_id = nextPersonId++;
                person.device_id = deviceId;
                person.name = p.get("name");
                person.phone = p.get("phone");
                person.id_no = p.get("id_no") == null ? "" : p.get("id_no");
                persons.put(person.person_id, person);
                JsonObject r = reply(true, "添加成功");
                r.addProperty("objRes", person.person_id);
                r.add("data", gson.toJsonTree(person));
                return r;
            }
        });
        server.start();
    }

    /** The port listened on. */
    public synchronized int port() {
        return server.getAddress().getPort();
    }

    /** The base address FaceUtil takes as smarthome.face.server. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Adds a device, as the add call does; null if the serial is already there. */
    public synchronized Device addDevice(String serial, String name) {
        for (Device d : devices.values()) {
            if (d.serial.equals(serial)) {
                return null;
            }
        }
        Device device = new Device();
        device.device_id = nextDeviceId++;
        device.serial = serial;
        device.name = name;
        devices.put(device.device_id, device);
        return device;
    }

    /** All devices, in the order they were added. */
    public synchronized List<Device> devices() {
        return new ArrayList<Device>(devices.values());
    }

    /** The people registered on the device, in the order they were added. */
    public synchronized List<Person> persons(int deviceId) {
        List<Person> list = new ArrayList<Person>();
        for (Person p : persons.values()) {
            if (p.device_id == deviceId) {
                list.add(p);
            }
        }
        return list;
    }

    /** The device reports a picture of the person (create_phone becomes 1). */
    public synchronized void setPhotographed(int personId) {
        persons.get(personId).create_phone = 1;
    }

    private abstract class Handler implements HttpHandler {

        abstract JsonObject answer(Map<String, String> params);

        public void handle(HttpExchange exchange) throws IOException {
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            params.putAll(parse(new String(readAll(exchange.getRequestBody()), "UTF-8")));
            JsonObject result;
            synchronized (FaceServerStandIn.this) {
                result = answer(params);
            }
            byte[] body = result.toString().getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static JsonObject reply(boolean success, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("success", success);
        r.addProperty("message", message);
        return r;
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Manual run: java facestandin.FaceServerStandIn [port] (default 8090). Runs until killed. */
    public static void main(String[] args) throws IOException {
        FaceServerStandIn standIn = new FaceServerStandIn();
        standIn.start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("face server stand-in at " + standIn.url());
    }
}
