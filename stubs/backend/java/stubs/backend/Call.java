// Backend stand-in for tests, not the real server: an in-memory HTTP server for the doctors' API.
// Start (API.md; default port 8765): java -cp $(cat target/cp.txt):target/backend-classes:stubs/backend/resources stubs.backend.BackendServer [port]
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One request as a handler sees it: method, path, path parameters, query, headers and body, with
 * readers for a JSON, form (x-www-form-urlencoded) or multipart body. {@link #param} looks a name
 * up in the JSON body, then the form or multipart fields, then the query, so a handler does not
 * care which of these the app used.
 */
public final class Call {
    public final String method;
    public final String path;
    private final Map<String, String> pathParams;
    private final Map<String, List<String>> query;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final byte[] body;
    private JsonObject json;
    private Map<String, String> form;
    private List<Part> parts;

    /** One part of a multipart body. filename is null for a plain field. */
    public static final class Part {
        public final String name;
        public final String filename;
        public final String contentType;
        public final byte[] data;

        Part(String name, String filename, String contentType, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }

        public String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    Call(HttpExchange exchange, String method, String path, Map<String, String> pathParams, byte[] body) {
        this.method = method;
        this.path = path;
        this.pathParams = pathParams;
        this.query = parseQuery(exchange.getRequestURI().getRawQuery());
        for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
            if (!e.getValue().isEmpty()) {
                headers.put(e.getKey().toLowerCase(Locale.ROOT), String.join(", ", e.getValue()));
            }
        }
        this.body = body;
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static Map<String, List<String>> parseQuery(String raw) {
        Map<String, List<String>> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            out.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return out;
    }

    /** A "{name}" segment, or "1", "2", ... for "%s" segments in order. */
    public String pathParam(String name) {
        return pathParams.get(name);
    }

    public String query(String name) {
        List<String> v = query.get(name);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    public int queryInt(String name, int fallback) {
        String v = query(name);
        if (v == null || v.isEmpty()) return fallback;
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw Reply.fail(400, "Query parameter " + name + " must be a number, got '" + v + "'");
        }
    }

    public Map<String, List<String>> queryMap() {
        return Collections.unmodifiableMap(query);
    }

    /** Header by name, case-insensitive; null when absent. */
    public String header(String name) {
        return headers.get(name.toLowerCase(Locale.ROOT));
    }

    public String contentType() {
        String ct = header("Content-Type");
        return ct == null ? "" : ct.toLowerCase(Locale.ROOT);
    }

    public byte[] body() {
        return body;
    }

    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** "http://host:port" as the client addressed this server (all hosts are this server). */
    public String baseUrl() {
        String host = header("Host");
        return "http://" + (host == null ? "127.0.0.1" : host);
    }

    /**
     * The body as a JSON object. An empty body, or a body that is form or multipart, reads as {}.
     * A body that claims to be (or looks like) JSON but does not parse answers 400.
     */
    public JsonObject json() {
        if (json != null) return json;
        String text = bodyText().trim();
        boolean looksJson = contentType().contains("json") || text.startsWith("{") || text.startsWith("[");
        if (text.isEmpty() || !looksJson || contentType().contains("form")) {
            json = new JsonObject();
            return json;
        }
        try {
            JsonElement e = JsonParser.parseString(text);
            json = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            throw Reply.fail(400, "Body is not valid JSON: " + e.getMessage());
        }
        return json;
    }

    /** Fields of an x-www-form-urlencoded body ({} for other bodies). */
    public Map<String, String> form() {
        if (form != null) return form;
        form = new LinkedHashMap<>();
        if (contentType().contains("application/x-www-form-urlencoded")) {
            for (Map.Entry<String, List<String>> e : parseQuery(bodyText()).entrySet()) {
                form.put(e.getKey(), e.getValue().get(0));
            }
        }
        return form;
    }

    /** Parts of a multipart/form-data body (empty for other bodies). */
    public List<Part> parts() {
        if (parts != null) return parts;
        parts = new ArrayList<>();
        String ct = header("Content-Type");
        if (ct == null || !ct.toLowerCase(Locale.ROOT).startsWith("multipart/")) return parts;
        String boundary = null;
        for (String p : ct.split(";")) {
            p = p.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = p.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) throw Reply.fail(400, "Multipart body without a boundary");
        // ISO-8859-1 maps each byte to one char, so offsets in the string are offsets in the bytes.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int pos = all.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (all.startsWith("--", start)) break;
            int headersStart = all.indexOf("\r\n", start) + 2;
            int headersEnd = all.indexOf("\r\n\r\n", headersStart);
            int next = all.indexOf("\r\n" + delimiter, headersEnd);
            if (headersStart < 2 || headersEnd < 0 || next < 0) {
                throw Reply.fail(400, "Malformed multipart body");
            }
            String name = null, filename = null, partType = null;
            for (String line : all.substring(headersStart, headersEnd).split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    name = dispositionValue(line, "name");
                    filename = dispositionValue(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    partType = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            byte[] data = all.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            if (filename != null) {
                filename = new String(filename.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            }
            parts.add(new Part(name, filename, partType, data));
            pos = next + 2;
        }
        return parts;
    }

    private static String dispositionValue(String line, String key) {
        for (String piece : line.split(";")) {
            piece = piece.trim();
            if (piece.startsWith(key + "=")) {
                String v = piece.substring(key.length() + 1);
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) v = v.substring(1, v.length() - 1);
                return v;
            }
        }
        return null;
    }

    /** A named value from the JSON body, form or multipart text field, or query; null if none. */
    public String param(String name) {
        JsonElement e = json().get(name);
        if (e != null && !e.isJsonNull()) {
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        String f = form().get(name);
        if (f != null) return f;
        for (Part p : parts()) {
            if (name.equals(p.name) && p.filename == null) return p.text();
        }
        return query(name);
    }

    /** Like {@link #param} but answers 400 with a message naming the field when it is missing. */
    public String required(String name) {
        String v = param(name);
        if (v == null || v.trim().isEmpty()) throw Reply.fail(400, "Missing field: " + name);
        return v;
    }

    /** true/false from the body: JSON booleans, "true"/"1"/"on"/"yes"; null when absent. */
    public Boolean paramBool(String name) {
        JsonElement e = json().get(name);
        if (e instanceof JsonPrimitive && ((JsonPrimitive) e).isBoolean()) return e.getAsBoolean();
        String v = param(name);
        if (v == null) return null;
        v = v.trim().toLowerCase(Locale.ROOT);
        return v.equals("true") || v.equals("1") || v.equals("on") || v.equals("yes");
    }
}
