// Stand-in for the smart-home cloud platform (the server the app calls through api/BcApi and a
// few direct OkHttp calls), for tests and manual runs. A small HTTP server on 127.0.0.1 (JDK
// com.sun.net.httpserver, Gson, no Android classes) serving the platform's calls under the same
// context path as the app's default server address, with in-memory state (CloudState).
// It speaks the app's protocol: token calls carry the headers access_token, nonce, timestamp,
// userCode and sign, where sign is the lower-case MD5 of
// "access_token=..&nonce=..&timestamp=..&userCode=.." + Constants.SIGNMANTISSA; sign-in calls
// carry nonce, timestamp and a sign over their own fields. An unknown or expired access token is
// answered "超时了" (the app then refreshes it). Areas (AccountArea, ...) register their routes;
// "/control/..." routes do what the hardware or the user's phone would (read a code sent by SMS,
// end tokens, ...). Tests: CloudServer.start(0), System.setProperty("smarthome.server", url()).
// Manual run: java cloudstandin.CloudServer [port].
package cloudstandin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.Md5;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class CloudServer {

    /** The context path of the app's default server address: "/smarthome.IMCPlatform". */
    public static final String CONTEXT = contextOf(Constants.DEFAULT_SERVER);

    /** Reply to a call whose sign does not match. */
    public static final String BAD_SIGN = "签名错误";
    /** Reply to a token call with an unknown or expired access token (the app refreshes). */
    public static final String TOKEN_TIMEOUT = "超时了";
    /** Reply to a refresh with an unknown refresh token (the app goes back to login). */
    public static final String REFRESH_INVALID = "refreshToken令牌失效";
    /** Reply when a handler fails (the app shows its "network anomaly" text for it). */
    public static final String SERVER_ERROR = "服务器发生异常";

    private enum Auth { OPEN, SIGNED, TOKEN }

    private static class Route {
        final Auth auth;
        final String[][] signed;
        final Handler handler;

        Route(Auth auth, String[][] signed, Handler handler) {
            this.auth = auth;
            this.signed = signed;
            this.handler = handler;
        }
    }

    private final CloudState state = new CloudState();
    private final Map<String, Route> routes = new LinkedHashMap<String, Route>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer http;
    private ExecutorService pool;

    private CloudServer() {
        // The areas, one line each: a new area adds its line here.
        AccountArea.register(this);
        HomeArea.register(this);
        SceneArea.register(this);
        InfraredArea.register(this);
        DeviceArea.register(this);
        SecurityArea.register(this);
        ShopArea.register(this);
    }

    /** Starts a server on 127.0.0.1 at the port (0: any free port). */
    public static CloudServer start(int port) {
        CloudServer server = new CloudServer();
        try {
            server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "cloud-standin");
                thread.setDaemon(true);
                return thread;
            }
        });
        server.http.setExecutor(server.pool);
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address to set as the system property smarthome.server. */
    public String url() {
        return "http://127.0.0.1:" + port() + CONTEXT;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public CloudState state() {
        return state;
    }

    /** A call that needs no sign (appVersionManager, control calls). */
    public void route(String path, Handler handler) {
        routes.put(path, new Route(Auth.OPEN, null, handler));
    }

    /**
     * A sign-in call: the sign header must be the lower-case MD5 of the signed text plus
     * Constants.SIGNMANTISSA. signed lists the signed names in the caller's order, "&"-joined;
     * "name=field" signs a name whose value travels in another field (find_email_pwd signs
     * "userPhone=" with the userEmail field). A field not sent signs as "null", as the app's
     * string joining of a null value gives.
     */
    public void routeSigned(String path, String signed, Handler handler) {
        String[] names = signed.split("&");
        String[][] spec = new String[names.length][];
        for (int i = 0; i < names.length; i++) {
            int eq = names[i].indexOf('=');
            spec[i] = eq < 0 ? new String[]{names[i], names[i]}
                    : new String[]{names[i].substring(0, eq), names[i].substring(eq + 1)};
        }
        routes.put(path, new Route(Auth.SIGNED, spec, handler));
    }

    /**
     * A token call: the sign over access_token, nonce, timestamp and userCode (headers) must
     * match, and the access token must be known, unexpired and the userCode's. request.user() is
     * then the signed-in account.
     */
    public void routeToken(String path, Handler handler) {
        routes.put(path, new Route(Auth.TOKEN, null, handler));
    }

    /** The lower-case MD5 the app signs with: of text + Constants.SIGNMANTISSA. */
    public static String sign(String text) {
        return new Md5().getMD5ofStr(text + Constants.SIGNMANTISSA).toLowerCase();
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String fullPath = exchange.getRequestURI().getPath();
            Object reply;
            int status = 200;
            if (!fullPath.startsWith(CONTEXT + "/")) {
                status = 404;
                reply = Reply.fail("接口不存在");
            } else {
                String path = fullPath.substring(CONTEXT.length());
                Request request = new Request(this, exchange, path);
                synchronized (state) {
                    Route route = routes.get(path);
                    if (route != null) {
                        reply = call(route, request);
                    } else if (state.file(path) != null) {
                        reply = state.file(path);
                    } else {
                        System.err.println("cloud stand-in: no route for " + path);
                        status = 404;
                        reply = Reply.fail("接口不存在");
                    }
                    state.calls.add(Item.of("path", path, "fields", new LinkedHashMap<String, String>(request.fields()),
                            "phone", request.user == null ? null : request.user.phone));
                }
            }
            byte[] bytes;
            String contentType;
            if (reply instanceof Blob) {
                bytes = ((Blob) reply).bytes;
                contentType = ((Blob) reply).contentType;
            } else {
                bytes = gson.toJson(reply).getBytes("UTF-8");
                contentType = "application/json;charset=UTF-8";
            }
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private Object call(Route route, Request request) {
        if (route.auth == Auth.SIGNED) {
            StringBuilder text = new StringBuilder();
            for (String[] name : route.signed) {
                if (text.length() > 0) {
                    text.append('&');
                }
                text.append(name[0]).append('=').append(request.field(name[1]));
            }
            if (!signMatches(request, text.toString())) {
                return Reply.fail(BAD_SIGN);
            }
        } else if (route.auth == Auth.TOKEN) {
            String accessToken = request.header("access_token");
            String userCode = request.header("userCode");
            String text = "access_token=" + accessToken + "&nonce=" + request.header("nonce")
                    + "&timestamp=" + request.header("timestamp") + "&userCode=" + userCode;
            if (!signMatches(request, text)) {
                return Reply.fail(BAD_SIGN);
            }
            CloudState.User user = state.userForAccessToken(accessToken);
            if (user == null || !user.userCode.equals(userCode)) {
                return Reply.fail(TOKEN_TIMEOUT);
            }
            request.user = user;
        }
        try {
            return route.handler.handle(request);
        } catch (Exception e) {
            e.printStackTrace();
            return Reply.fail(SERVER_ERROR);
        }
    }

    private static boolean signMatches(Request request, String text) {
        String expected = sign(text);
        if (expected.equals(request.header("sign"))) {
            return true;
        }
        System.err.println("cloud stand-in: " + request.path() + ": sign " + request.header("sign")
                + " does not match \"" + text + "\" + SIGNMANTISSA (" + expected + ")");
        return false;
    }

    private static String contextOf(String address) {
        try {
            String path = new URL(address).getPath();
            return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the stand-in alone: java cloudstandin.CloudServer [port] (default 8080). */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        CloudServer server = start(port);
        System.out.println("Cloud platform stand-in running at " + server.url());
        System.out.println("Start the app with -Dsmarthome.server=" + server.url());
    }
}
