// Stand-in for the smart-home cloud platform, for tests and manual runs: the reply every call
// gets, {"success":..., "message":..., "data":...}, which the app's entity classes read (Gson
// fills them by name). with() adds further top-level names where an entity has them (page,
// total, ...). A handler returns one of these (or a Blob for a file).
package cloudstandin;

import java.util.LinkedHashMap;

public class Reply extends LinkedHashMap<String, Object> {

    /** The message of a successful reply (the app reads none on success). */
    public static final String OK_MESSAGE = "成功";

    private Reply(boolean success, String message) {
        put("success", success);
        put("message", message);
    }

    /** {"success":true,"message":"成功"} */
    public static Reply ok() {
        return new Reply(true, OK_MESSAGE);
    }

    /** {"success":true,"message":"成功","data":data} */
    public static Reply ok(Object data) {
        return ok().data(data);
    }

    /** {"success":false,"message":message} */
    public static Reply fail(String message) {
        return new Reply(false, message);
    }

    /** Sets "data". */
    public Reply data(Object data) {
        put("data", data);
        return this;
    }

    /** Sets "message". */
    public Reply message(String message) {
        put("message", message);
        return this;
    }

    /** Sets any other top-level name. */
    public Reply with(String name, Object value) {
        put(name, value);
        return this;
    }

    public boolean isSuccess() {
        return Boolean.TRUE.equals(get("success"));
    }

    public String getMessage() {
        return (String) get("message");
    }
}
