// Stand-in for the LAN P2P camera SDK (vstc2.nativecaller.NativeCaller, a native library in the
// real product): here the cameras themselves are stood in for. NativeCaller keeps a small table
// of stand-in cameras (DID, user, password, MAC, name, IP, powered on or not), filled with
// addCamera/setCameraPowered by tests and manual runs. The app's calls return at once; every
// result comes back later, on a background thread, through the one registered Callback (the
// app's com.weldevo.demo.BridgeService registers itself with setCallback and hands the calls on):
//  - StartSearch: onSearchResult once for every powered camera, about SEARCH_STEP_MS apart,
//    until StopSearch.
//  - StartPPPP / StartPPPPExt: onMessageNotify(did, MSG_NOTIFY_TYPE_PPPP_STATUS, state):
//    PPPP_STATUS_CONNECTING at once, then after CONNECT_DELAY_MS one of PPPP_STATUS_ON_LINE
//    (user and password match), PPPP_STATUS_CONNECT_FAILED (wrong user or password),
//    PPPP_STATUS_INVALID_ID (no camera with that DID) or PPPP_STATUS_DEVICE_NOT_ON_LINE (camera
//    powered off). On PPPP_STATUS_ON_LINE the camera also sends one onSnapshot (a JPEG of its
//    picture). StopPPPP ends the connection quietly.
//  - PPPPGetSystemParams(did, GET_PARAMS_CAMERA): onCameraParams; (did, GET_PARAMS_USER):
//    onUserParams (the camera's user and password in slot 1, slots 2 and 3 empty). Online only.
//  - StartPPPPLivestream: onVideoData every FRAME_INTERVAL_MS with a plain YUV420 (I420) frame of
//    FRAME_WIDTH x FRAME_HEIGHT, type VIDEO_TYPE_YUV420, until StopPPPPLivestream or StopPPPP.
// Callbacks carry the DID exactly as the app passed it. Nothing is reported without a Callback.
// A DID is matched with the table regardless of letter case.
package vstc2.nativecaller;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class NativeCaller {

    /** What BridgeService implements to receive the SDK's results. */
    public interface Callback {
        /** A camera answered the LAN search. */
        void onSearchResult(int cameraType, String mac, String name, String did, String ip,
                            int port);

        /** A notice about a connection; msgType MSG_NOTIFY_TYPE_PPPP_STATUS carries a state. */
        void onMessageNotify(String did, int msgType, int param);

        /** The camera's three user slots, answer to GET_PARAMS_USER. */
        void onUserParams(String did, String user1, String pwd1, String user2, String pwd2,
                          String user3, String pwd3);

        /** The camera's picture settings, answer to GET_PARAMS_CAMERA. */
        void onCameraParams(String did, int resolution, int brightness, int contrast, int hue,
                            int saturation, int flip, int mode);

        /** A still picture of the camera, JPEG bytes (len of them). */
        void onSnapshot(String did, byte[] jpeg, int len);

        /** One frame of the live stream; type VIDEO_TYPE_YUV420, len bytes of I420 data. */
        void onVideoData(String did, byte[] data, int type, int len, int width, int height);
    }

    public static final int MSG_NOTIFY_TYPE_PPPP_STATUS = 0;

    public static final int PPPP_STATUS_CONNECTING = 0;
    public static final int PPPP_STATUS_INITIALING = 1;
    public static final int PPPP_STATUS_ON_LINE = 2;
    public static final int PPPP_STATUS_CONNECT_FAILED = 3;
    public static final int PPPP_STATUS_DISCONNECT = 4;
    public static final int PPPP_STATUS_INVALID_ID = 5;
    public static final int PPPP_STATUS_DEVICE_NOT_ON_LINE = 6;
    public static final int PPPP_STATUS_CONNECT_TIMEOUT = 7;

    public static final int GET_PARAMS_CAMERA = 2;
    public static final int GET_PARAMS_USER = 4;

    public static final int VIDEO_TYPE_YUV420 = 1;
    public static final int CAMERA_TYPE_IPCAM = 0;
    public static final int CAMERA_PORT = 80;

    public static final int FRAME_WIDTH = 320;
    public static final int FRAME_HEIGHT = 240;
    public static final long FRAME_INTERVAL_MS = 100;
    public static final long CONNECT_DELAY_MS = 300;
    public static final long SEARCH_STEP_MS = 100;

    private static class Camera {
        String did;
        String user;
        String password;
        String mac;
        String name;
        String ip;
        boolean powered = true;
        int resolution = 0;
        int brightness = 128;
        int contrast = 128;
        int hue = 0;
        int saturation = 128;
        int flip = 0;
        int mode = 0;
    }

    private static class Session {
        final String did;
        Camera camera;
        boolean online;
        boolean closed;
        ScheduledFuture<?> stream;
        int frameNo;

        Session(String did) {
            this.did = did;
        }
    }

    private static final Map<String, Camera> CAMERAS = new HashMap<String, Camera>();
    private static final Map<String, Session> SESSIONS = new HashMap<String, Session>();

    private static final ScheduledExecutorService EVENTS = executor("pppp-events");
    private static final ScheduledExecutorService STREAMS = executor("pppp-streams");

    private static volatile Callback callback;
    private static String p2pServer;
    private static boolean searching;
    private static int searchRound;

    private static ScheduledExecutorService executor(final String name) {
        return Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name);
                t.setDaemon(true);
                return t;
            }
        });
    }

    // ---- stand-in control (tests, manual runs) ----

    /** Puts a powered camera into the table, replacing one with the same DID. */
    public static synchronized void addCamera(String did, String user, String password,
                                              String mac, String name, String ip) {
        Camera c = new Camera();
        c.did = did;
        c.user = user;
        c.password = password;
        c.mac = mac;
        c.name = name;
        c.ip = ip;
        CAMERAS.put(key(did), c);
    }

    /** Switches a camera on or off; switching it off drops its connections. */
    public static synchronized void setCameraPowered(String did, boolean powered) {
        Camera c = CAMERAS.get(key(did));
        if (c == null) {
            return;
        }
        c.powered = powered;
        if (!powered) {
            for (Session s : new ArrayList<Session>(SESSIONS.values())) {
                if (s.camera == c) {
                    close(s);
                    SESSIONS.remove(s.did);
                    notifyStatus(s.did, PPPP_STATUS_DISCONNECT);
                }
            }
        }
    }

    /** Registers the one receiver of all results (the app's BridgeService); null removes it. */
    public static void setCallback(Callback cb) {
        callback = cb;
    }

    // ---- SDK calls ----

    /** Readies the library's callbacks; results go to the Callback set with setCallback. */
    public static int Init() {
        return 0;
    }

    /** Sets up P2P with the server string; 0 when accepted, -1 for an empty one. */
    public static synchronized int PPPPInitial(String server) {
        if (server == null || server.length() == 0) {
            return -1;
        }
        p2pServer = server;
        return 0;
    }

    /** Checks the network for P2P; 0 when P2P is set up, -1 before PPPPInitial. */
    public static synchronized int PPPPNetworkDetect() {
        return p2pServer != null ? 0 : -1;
    }

    /** Starts a LAN search: every powered camera answers once, one after the other. */
    public static synchronized int StartSearch() {
        searching = true;
        final int round = ++searchRound;
        List<Camera> found = new ArrayList<Camera>();
        for (Camera c : CAMERAS.values()) {
            if (c.powered) {
                found.add(c);
            }
        }
        for (int i = 0; i < found.size(); i++) {
            final Camera c = found.get(i);
            EVENTS.schedule(new Runnable() {
                @Override
                public void run() {
                    synchronized (NativeCaller.class) {
                        if (!searching || round != searchRound) {
                            return;
                        }
                    }
                    Callback cb = callback;
                    if (cb != null) {
                        cb.onSearchResult(CAMERA_TYPE_IPCAM, c.mac, c.name, c.did, c.ip,
                                CAMERA_PORT);
                    }
                }
            }, (i + 1) * SEARCH_STEP_MS, TimeUnit.MILLISECONDS);
        }
        return 0;
    }

    public static synchronized int StopSearch() {
        searching = false;
        return 0;
    }

    /** Connects to a camera; the outcome comes as PPPP states through onMessageNotify. */
    public static synchronized int StartPPPP(final String did, final String user,
                                             final String pwd, int bEnableLanSearch,
                                             String accountId) {
        if (did == null || did.length() == 0) {
            return -1;
        }
        Session old = SESSIONS.remove(did);
        if (old != null) {
            close(old);
        }
        final Session s = new Session(did);
        SESSIONS.put(did, s);
        EVENTS.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (NativeCaller.class) {
                    if (s.closed) {
                        return;
                    }
                }
                notifyStatus(did, PPPP_STATUS_CONNECTING);
            }
        });
        EVENTS.schedule(new Runnable() {
            @Override
            public void run() {
                int state;
                Camera cam;
                synchronized (NativeCaller.class) {
                    if (s.closed) {
                        return;
                    }
                    cam = CAMERAS.get(key(did));
                    if (cam == null) {
                        state = PPPP_STATUS_INVALID_ID;
                    } else if (!cam.powered) {
                        state = PPPP_STATUS_DEVICE_NOT_ON_LINE;
                    } else if (!same(cam.user, user) || !same(cam.password, pwd)) {
                        state = PPPP_STATUS_CONNECT_FAILED;
                    } else {
                        state = PPPP_STATUS_ON_LINE;
                        s.camera = cam;
                        s.online = true;
                    }
                }
                notifyStatus(did, state);
                if (state == PPPP_STATUS_ON_LINE) {
                    byte[] jpeg = snapshot(cam, 0);
                    Callback cb = callback;
                    if (cb != null) {
                        cb.onSnapshot(did, jpeg, jpeg.length);
                    }
                }
            }
        }, CONNECT_DELAY_MS, TimeUnit.MILLISECONDS);
        return 0;
    }

    /** As StartPPPP, through the given P2P server. */
    public static int StartPPPPExt(String did, String user, String pwd, int bEnableLanSearch,
                                   String accountId, String server) {
        return StartPPPP(did, user, pwd, bEnableLanSearch, accountId);
    }

    /** Ends the connection to the camera (and its live stream) without a notice. */
    public static synchronized int StopPPPP(String did) {
        Session s = SESSIONS.remove(did);
        if (s == null) {
            return -1;
        }
        close(s);
        return 0;
    }

    /** Starts the live stream of a connected camera; -1 when it is not online. */
    public static synchronized int StartPPPPLivestream(final String did, int streamType,
                                                       int substream) {
        final Session s = SESSIONS.get(did);
        if (s == null || !s.online) {
            return -1;
        }
        if (s.stream == null) {
            s.stream = STREAMS.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    byte[] frame;
                    synchronized (NativeCaller.class) {
                        if (s.closed || s.stream == null) {
                            return;
                        }
                        frame = frame(s.camera, s.frameNo++);
                    }
                    Callback cb = callback;
                    if (cb != null) {
                        cb.onVideoData(did, frame, VIDEO_TYPE_YUV420, frame.length, FRAME_WIDTH,
                                FRAME_HEIGHT);
                    }
                }
            }, 0, FRAME_INTERVAL_MS, TimeUnit.MILLISECONDS);
        }
        return 0;
    }

    public static synchronized int StopPPPPLivestream(String did) {
        Session s = SESSIONS.get(did);
        if (s == null || s.stream == null) {
            return -1;
        }
        s.stream.cancel(false);
        s.stream = null;
        return 0;
    }

    /** Asks a connected camera for GET_PARAMS_CAMERA or GET_PARAMS_USER; -1 otherwise. */
    public static synchronized int PPPPGetSystemParams(final String did, final int type) {
        Session s = SESSIONS.get(did);
        if (s == null || !s.online || (type != GET_PARAMS_CAMERA && type != GET_PARAMS_USER)) {
            return -1;
        }
        final Camera c = s.camera;
        EVENTS.execute(new Runnable() {
            @Override
            public void run() {
                Callback cb = callback;
                if (cb == null) {
                    return;
                }
                if (type == GET_PARAMS_CAMERA) {
                    cb.onCameraParams(did, c.resolution, c.brightness, c.contrast, c.hue,
                            c.saturation, c.flip, c.mode);
                } else {
                    cb.onUserParams(did, c.user, c.password, "", "", "", "");
                }
            }
        });
        return 0;
    }

    /**
     * Converts a YUV420 (I420) frame of width x height into RGB565, two bytes a pixel, low byte
     * first (the order Bitmap.copyPixelsFromBuffer reads). Returns 0, or -1 when a buffer is too
     * small.
     */
    public static int YUV4202RGB565(byte[] yuv, byte[] rgb, int width, int height) {
        int frameSize = width * height;
        if (yuv == null || rgb == null || yuv.length < frameSize * 3 / 2
                || rgb.length < frameSize * 2) {
            return -1;
        }
        int uBase = frameSize;
        int vBase = frameSize + frameSize / 4;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = (y / 2) * (width / 2) + (x / 2);
                int yy = (yuv[y * width + x] & 0xff) - 16;
                int u = (yuv[uBase + c] & 0xff) - 128;
                int v = (yuv[vBase + c] & 0xff) - 128;
                if (yy < 0) {
                    yy = 0;
                }
                int r = clamp((298 * yy + 409 * v + 128) >> 8);
                int g = clamp((298 * yy - 100 * u - 208 * v + 128) >> 8);
                int b = clamp((298 * yy + 516 * u + 128) >> 8);
                int pixel = ((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3);
                int o = (y * width + x) * 2;
                rgb[o] = (byte) pixel;
                rgb[o + 1] = (byte) (pixel >> 8);
            }
        }
        return 0;
    }

    // ---- the stand-in camera ----

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }

    private static String key(String did) {
        return did == null ? "" : did.toUpperCase(Locale.US);
    }

    private static boolean same(String a, String b) {
        return (a == null ? "" : a).equals(b == null ? "" : b);
    }

    private static void close(Session s) {
        s.closed = true;
        s.online = false;
        if (s.stream != null) {
            s.stream.cancel(false);
            s.stream = null;
        }
    }

    private static void notifyStatus(String did, int state) {
        Callback cb = callback;
        if (cb != null) {
            cb.onMessageNotify(did, MSG_NOTIFY_TYPE_PPPP_STATUS, state);
        }
    }

    /**
     * The camera's picture: diagonal brightness bands that move with the frame number, tinted
     * with a colour of the camera's own (from its DID).
     */
    private static byte[] frame(Camera c, int frameNo) {
        int w = FRAME_WIDTH;
        int h = FRAME_HEIGHT;
        byte[] data = new byte[w * h * 3 / 2];
        int shift = frameNo * 4;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                data[y * w + x] = (byte) (16 + ((x + y + shift) % 220));
            }
        }
        int tint = key(c.did).hashCode();
        byte u = (byte) (128 + ((tint & 0x3f) - 32));
        byte v = (byte) (128 + (((tint >> 6) & 0x3f) - 32));
        int quarter = w * h / 4;
        for (int i = 0; i < quarter; i++) {
            data[w * h + i] = u;
            data[w * h + quarter + i] = v;
        }
        return data;
    }

    /** A JPEG of the camera's picture at the given frame number. */
    private static byte[] snapshot(Camera c, int frameNo) {
        int w = FRAME_WIDTH;
        int h = FRAME_HEIGHT;
        byte[] rgb = new byte[w * h * 2];
        YUV4202RGB565(frame(c, frameNo), rgb, w, h);
        int[] colors = new int[w * h];
        for (int i = 0; i < colors.length; i++) {
            int p = (rgb[i * 2] & 0xff) | ((rgb[i * 2 + 1] & 0xff) << 8);
            int r = (p >> 11) & 0x1f;
            int g = (p >> 5) & 0x3f;
            int b = p & 0x1f;
            colors[i] = 0xff000000 | ((r << 3) << 16) | ((g << 2) << 8) | (b << 3);
        }
        Bitmap bitmap = Bitmap.createBitmap(colors, w, h, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
