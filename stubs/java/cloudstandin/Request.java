// Stand-in for the smart-home cloud platform, for tests and manual runs: one call as a handler
// sees it. Fields come from the query string, an x-www-form-urlencoded body (what the app's
// @FormUrlEncoded calls send) and the text parts of a multipart body; file parts are kept as
// parts. For a token call, user() is the signed-in account and home() the home it works on.
package cloudstandin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class Request {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /** One part of a multipart body. */
    public static class Part {
        public final String name;
        /** The file name the client gave, or null for a plain text part. */
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Part(String name, String fileName, String contentType, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }

        public String text() {
            return new String(bytes, UTF_8);
        }
    }

    private final CloudServer server;
    private final String method;
    private final String path;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private final Map<String, String> fields = new LinkedHashMap<String, String>();
    private final Map<String, Part> parts = new LinkedHashMap<String, Part>();
    private final byte[] body;
    CloudState.User user;

    Request(CloudServer server, HttpExchange exchange, String path) throws IOException {
        this.server = server;
        this.method = exchange.getRequestMethod();
        this.path = path;
        for (Map.Entry<String, java.util.List<String>> header : exchange.getRequestHeaders().entrySet()) {
            if (!header.getValue().isEmpty()) {
                headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
            }
        }
        body = readAll(exchange.getRequestBody());
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query);
        }
        String contentType = header("Content-Type");
        if (contentType != null) {
            String lower = contentType.toLowerCase();
            if (lower.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, UTF_8));
            } else if (lower.startsWith("multipart/")) {
                parseMultipart(boundary(contentType));
            }
        }
    }

    /** The path under the platform's address, e.g. "/xingUser/getuser.action". */
    public String path() {
        return path;
    }

    public String method() {
        return method;
    }

    /** A request header (any case), or null. */
    public String header(String name) {
        return headers.get(name.toLowerCase());
    }

    /** A field (query string, form body or text part), or null when not sent. */
    public String field(String name) {
        return fields.get(name);
    }

    /** A field, or def when not sent. */
    public String field(String name, String def) {
        String value = fields.get(name);
        return value == null ? def : value;
    }

    public Map<String, String> fields() {
        return Collections.unmodifiableMap(fields);
    }

    /** A part of a multipart body, or null. */
    public Part part(String name) {
        return parts.get(name);
    }

    public Map<String, Part> parts() {
        return Collections.unmodifiableMap(parts);
    }

    public byte[] body() {
        return body;
    }

    /** The signed-in account of a token call (null for other calls). */
    public CloudState.User user() {
        return user;
    }

    /** The home the signed-in account works on (its main account's for an authorised account). */
    public CloudState.Home home() {
        return user == null ? null : state().home(user);
    }

    public CloudState state() {
        return server.state();
    }

    public CloudServer server() {
        return server;
    }

    private void parseForm(String text) {
        if (text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(decode(name), decode(value));
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String boundary(String contentType) {
        for (String param : contentType.split(";")) {
            String p = param.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                String b = p.substring("boundary=".length());
                if (b.length() >= 2 && b.startsWith("\"") && b.endsWith("\"")) {
                    b = b.substring(1, b.length() - 1);
                }
                return b;
            }
        }
        return null;
    }

    /**
     * Splits the body at "--boundary" lines. Each part: header lines, an empty line, the content,
     * then CRLF before the next boundary line; "--boundary--" ends the body.
     */
    private void parseMultipart(String boundary) {
        if (boundary == null) {
            return;
        }
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        byte[] delimiter = ("\r\n--" + boundary).getBytes(UTF_8);
        int at = indexOf(data, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') {
                break;
            }
            int lineEnd = indexOf(data, "\r\n".getBytes(UTF_8), start);
            if (lineEnd < 0) {
                break;
            }
            int next = indexOf(data, delimiter, lineEnd);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(data, "\r\n\r\n".getBytes(UTF_8), lineEnd);
            if (headersEnd >= 0 && headersEnd < next) {
                String head = new String(data, lineEnd + 2, headersEnd - lineEnd - 2, UTF_8);
                byte[] content = new byte[next - headersEnd - 4];
                System.arraycopy(data, headersEnd + 4, content, 0, content.length);
                addPart(head, content);
            } else {
                addPart(new String(data, lineEnd + 2, Math.max(0, next - lineEnd - 2), UTF_8), new byte[0]);
            }
            at = next;
        }
    }

    private void addPart(String head, byte[] content) {
        String name = null;
        String fileName = null;
        String contentType = null;
        for (String line : head.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String key = line.substring(0, colon).trim().toLowerCase();
            String value = line.substring(colon + 1).trim();
            if (key.equals("content-disposition")) {
                name = dispositionParam(value, "name");
                fileName = dispositionParam(value, "filename");
            } else if (key.equals("content-type")) {
                contentType = value;
            }
        }
        if (name == null) {
            return;
        }
        Part part = new Part(name, fileName, contentType, content);
        parts.put(name, part);
        if (fileName == null) {
            fields.put(name, part.text());
        }
    }

    private static String dispositionParam(String disposition, String param) {
        for (String piece : disposition.split(";")) {
            String p = piece.trim();
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(param)) {
                String value = p.substring(eq + 1).trim();
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
