// Backend stand-in for tests, not the real server: an in-memory HTTP server for the doctors' API.
// Start (API.md; default port 8765): java -cp $(cat target/cp.txt):target/backend-classes:stubs/backend/resources stubs.backend.BackendServer [port]
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * An answer: status, content type and body, with builders for the JSON forms the app's parsers
 * read. Errors use the form ResponseBodyReader.extractErrorMessage and the parsers read:
 * {"success": false, "error": "message"} (src/main/java/unnamed/ResponseBodyReader.java:133-142,
 * LoginResponseParser.java:21-26).
 */
public final class Reply {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    public final int status;
    public final String contentType;
    private final byte[] body;

    private Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    byte[] bytes() {
        return body;
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    public static Reply json(int status, JsonElement json) {
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    public static Reply json(JsonElement json) {
        return json(200, json);
    }

    /** 200 {"success": true, k1: v1, ...}. */
    public static Reply ok(Object... keyValues) {
        JsonObject o = obj("success", true);
        JsonObject rest = obj(keyValues);
        for (String k : rest.keySet()) o.add(k, rest.get(k));
        return json(o);
    }

    /** {"success": false, "error": message} with the given status. */
    public static Reply error(int status, String message) {
        return json(status, obj("success", false, "error", message));
    }

    public static Reply html(int status, String html) {
        return new Reply(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(int status, String contentType, byte[] body) {
        return new Reply(status, contentType, body);
    }

    public static Reply html(String html) {
        return html(200, html);
    }

    /** A JSON object from alternating keys and values; values go through Gson (null stays null). */
    public static JsonObject obj(Object... keyValues) {
        if (keyValues.length % 2 != 0) throw new IllegalArgumentException("odd number of key/values");
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            o.add(String.valueOf(keyValues[i]), v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    /** Thrown by handlers (and helpers such as BackendState.requireDoctor) to answer at once. */
    public static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final Reply reply;

        Fail(Reply reply) {
            super(reply.text(), null, false, false);
            this.reply = reply;
        }
    }

    public static Fail fail(int status, String message) {
        return new Fail(error(status, message));
    }

    static String escapeHtml(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
