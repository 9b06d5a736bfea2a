// Stand-in for the link server that com.prilevo.xxlink talks to: a small TCP server on 127.0.0.1
// speaking the library's frames (int length counting itself and the type, int type, body). From
// the client: login 11, loginDevice 16, data 12, file request 18, hang 21; from the server:
// login reply 11, device login reply 17, device data 12, file package 20, device offline 22.
// It holds link accounts (id, key) and devices (id, key, files), plays the devices' side: the data
// a client sends to a device is recorded, and sendFromDevice pushes data from a device to every
// client logged into it, as the hardware would. The login "sign" is taken as sent (not checked).
// State lives as long as the object.
package linkstandin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class LinkServerStandIn {

    /** Bytes of a file sent in one file package. */
    public static final int FILE_PACKAGE_SIZE = 1024;

    private final Map<String, String> users = new HashMap<String, String>();
    private final Map<String, Device> devices = new HashMap<String, Device>();
    private final List<Client> clients = new CopyOnWriteArrayList<Client>();
    private ServerSocket server;
    private int nextSession = 1;

    private static class Device {
        String key;
        final Map<Short, byte[]> files = new HashMap<Short, byte[]>();
        final List<byte[]> received = new ArrayList<byte[]>();
    }

    /** One connected client; devices maps the device ids it is logged into to their session ids. */
    private class Client extends Thread {
        final Socket socket;
        final DataOutputStream out;
        final Map<String, Integer> devices = new HashMap<String, Integer>();

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
            setDaemon(true);
        }

        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    int length = in.readInt();
                    int type = in.readInt();
                    byte[] body = new byte[length - 8];
                    in.readFully(body);
                    handle(this, type, new DataInputStream(new ByteArrayInputStream(body)));
                }
            } catch (IOException e) {
                // closed by the client or by stop()
            } finally {
                clients.remove(this);
                try {
                    socket.close();
                } catch (IOException e) {
                }
            }
        }

        synchronized void send(int type, byte[] body) throws IOException {
            out.writeInt(body.length + 8);
            out.writeInt(type);
            out.write(body);
            out.flush();
        }
    }

    /** Starts listening on 127.0.0.1 at the port (0 = any free port). */
    public synchronized void start(int port) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        final ServerSocket listening = server;
        Thread accept = new Thread("link-standin-accept") {
            public void run() {
                while (!listening.isClosed()) {
                    try {
                        Client client = new Client(listening.accept());
                        clients.add(client);
                        client.start();
                    } catch (IOException e) {
                        // closed by stop()
                    }
                }
            }
        };
        accept.setDaemon(true);
        accept.start();
    }

    /** The port listened on. */
    public synchronized int port() {
        return server.getLocalPort();
    }

    /** Closes the listening socket and every client connection. */
    public synchronized void stop() throws IOException {
        if (server != null) {
            server.close();
        }
        for (Client client : clients) {
            client.socket.close();
        }
    }

    /** Clients connected now. */
    public int connectionCount() {
        return clients.size();
    }

    /** Creates a link account, or sets a new key for an existing one. */
    public synchronized void addUser(String id, String key) {
        users.put(id, key);
    }

    /** Creates a device, or sets a new key for an existing one (its files stay). */
    public synchronized void addDevice(String deviceId, String deviceKey) {
        Device device = devices.get(deviceId);
        if (device == null) {
            device = new Device();
            devices.put(deviceId, device);
        }
        device.key = deviceKey;
    }

    /** Puts a file on the device, for file requests. */
    public synchronized void putFile(String deviceId, short fileId, byte[] data) {
        devices.get(deviceId).files.put(fileId, data);
    }

    /** The data clients sent to the device, oldest first. */
    public synchronized List<byte[]> received(String deviceId) {
        Device device = devices.get(deviceId);
        return device == null ? new ArrayList<byte[]>() : new ArrayList<byte[]>(device.received);
    }

    /**
     * Sends data from the device to every client logged into it.
     *
     * @return the number of clients it was sent to
     */
    public int sendFromDevice(String deviceId, byte[] data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream body = new DataOutputStream(bytes);
        byte[] id = deviceId.getBytes("US-ASCII");
        body.writeShort(id.length);
        body.write(id);
        body.writeInt(data.length);
        body.write(data);
        int sent = 0;
        for (Client client : clients) {
            boolean loggedIn;
            synchronized (this) {
                loggedIn = client.devices.containsKey(deviceId);
            }
            if (loggedIn) {
                client.send(12, bytes.toByteArray());
                sent++;
            }
        }
        return sent;
    }

    private void handle(Client client, int type, DataInputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream reply = new DataOutputStream(bytes);
        switch (type) {
            case 11: { // login: ascii id, key, sign
                String id = readAscii(in);
                String key = readAscii(in);
                readAscii(in);
                boolean ok;
                synchronized (this) {
                    ok = key.equals(users.get(id));
                }
                reply.writeByte(ok ? 1 : 0);
                client.send(11, bytes.toByteArray());
                break;
            }
            case 16: { // loginDevice: device id, device key, link key, link id
                String deviceId = in.readUTF();
                String deviceKey = in.readUTF();
                String linkKey = in.readUTF();
                String linkId = in.readUTF();
                boolean ok;
                synchronized (this) {
                    Device device = devices.get(deviceId);
                    ok = linkKey.equals(users.get(linkId)) && device != null
                            && deviceKey.equals(device.key);
                    if (ok && !client.devices.containsKey(deviceId)) {
                        client.devices.put(deviceId, nextSession);
                        nextSession = nextSession % 127 + 1;
                    }
                }
                reply.writeUTF(deviceId);
                reply.writeByte(ok ? 1 : 0);
                client.send(17, bytes.toByteArray());
                break;
            }
            case 12: { // data to a device: device id, int length, bytes
                String deviceId = in.readUTF();
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                synchronized (this) {
                    if (client.devices.containsKey(deviceId)) {
                        devices.get(deviceId).received.add(data);
                    }
                }
                break;
            }
            case 18: { // file request: device id, file id, transfer id, package order
                String deviceId = in.readUTF();
                short fileId = in.readShort();
                short transferId = in.readShort();
                int order = in.readInt();
                byte[] file;
                synchronized (this) {
                    file = client.devices.containsKey(deviceId)
                            ? devices.get(deviceId).files.get(fileId) : null;
                }
                byte status = 0; // 0 no such file, 1 more packages follow, 2 last package
                byte[] part = new byte[0];
                if (file != null) {
                    int from = Math.min(order * FILE_PACKAGE_SIZE, file.length);
                    int to = Math.min(from + FILE_PACKAGE_SIZE, file.length);
                    part = Arrays.copyOfRange(file, from, to);
                    status = (byte) (to < file.length ? 1 : 2);
                }
                reply.writeUTF(deviceId);
                reply.writeShort(fileId);
                reply.writeShort(transferId);
                reply.writeByte(status);
                reply.writeInt(order + 1); // the order the client asks for next
                reply.writeInt(part.length);
                reply.write(part);
                client.send(20, bytes.toByteArray());
                break;
            }
            case 21: { // hang a device: int session id, device id, device key
                in.readInt();
                String deviceId = in.readUTF();
                String deviceKey = in.readUTF();
                Integer session = null;
                synchronized (this) {
                    Device device = devices.get(deviceId);
                    if (device != null && deviceKey.equals(device.key)) {
                        session = client.devices.remove(deviceId);
                    }
                }
                if (session != null) {
                    reply.writeByte(session);
                    reply.writeUTF(deviceId);
                    client.send(22, bytes.toByteArray());
                }
                break;
            }
            default:
                break;
        }
    }

    private static String readAscii(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readShort()];
        in.readFully(b);
        return new String(b, "US-ASCII");
    }

    /**
     * Manual run: java linkstandin.LinkServerStandIn [port] [user:id:key | device:id:key ...]
     * (port default 6002). Runs until killed.
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        LinkServerStandIn standIn = new LinkServerStandIn();
        standIn.start(args.length > 0 ? Integer.parseInt(args[0]) : 6002);
        for (int i = 1; i < args.length; i++) {
            String[] parts = args[i].split(":", 3);
            if (parts[0].equals("user")) {
                standIn.addUser(parts[1], parts[2]);
            } else if (parts[0].equals("device")) {
                standIn.addDevice(parts[1], parts[2]);
            }
        }
        System.out.println("link server stand-in on 127.0.0.1:" + standIn.port());
        Thread.currentThread().join();
    }
}
