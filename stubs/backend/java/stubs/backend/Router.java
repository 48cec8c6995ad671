// Backend stand-in for tests, not the real server: an in-memory HTTP server for the doctors' API.
// Start (API.md; default port 8765): java -cp $(cat target/cp.txt):target/backend-classes:stubs/backend/resources stubs.backend.BackendServer [port]
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Matches method + path to a handler. Patterns are paths whose segments are literals, "{name}" or
 * "%s"/"%d" (the ApiEndpoints placeholders; these get the names "1", "2", ... in order). Anything
 * after '?' in a pattern is ignored: query values are read from the Call. When several routes
 * match, the one with the most literal segments wins, so "/doctor/specialities" beats
 * "/doctor/{guid}". Handlers run one at a time (under the lock given to the constructor), so they
 * see and change the state without races.
 */
public final class Router implements HttpHandler {

    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    private static final class Route {
        final Set<String> methods;
        final String[] segments;
        final int literals;
        final Handler handler;
        final String pattern;

        Route(Set<String> methods, String pattern, Handler handler) {
            this.methods = methods;
            this.pattern = pattern;
            this.segments = split(pattern);
            int n = 0;
            for (String s : segments) {
                if (!isParam(s)) n++;
            }
            this.literals = n;
            this.handler = handler;
        }

        /** Returns the path parameters, or null when the path does not fit. */
        Map<String, String> match(String[] path) {
            if (path.length != segments.length) return null;
            Map<String, String> params = new LinkedHashMap<>();
            int positional = 0;
            for (int i = 0; i < path.length; i++) {
                String s = segments[i];
                if (isParam(s)) {
                    if (path[i].isEmpty()) return null;
                    String name = s.startsWith("{") ? s.substring(1, s.length() - 1) : String.valueOf(++positional);
                    params.put(name, Call.decode(path[i]));
                } else if (!s.equals(path[i])) {
                    return null;
                }
            }
            return params;
        }
    }

    private final List<Route> routes = new CopyOnWriteArrayList<>();
    private final Object lock;
    private volatile boolean verbose;

    public Router(Object lock) {
        this.lock = lock;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    /** methods: one method or several joined by '|', e.g. "POST|PUT". */
    public Router on(String methods, String pattern, Handler handler) {
        Set<String> set = new HashSet<>(Arrays.asList(methods.toUpperCase().split("\\|")));
        routes.add(new Route(set, pattern, handler));
        return this;
    }

    public Router get(String pattern, Handler handler) {
        return on("GET", pattern, handler);
    }

    /** The routes, as "METHODS pattern" lines, for logs and the self-check. */
    public List<String> describe() {
        List<String> out = new ArrayList<>();
        for (Route r : routes) out.add(String.join("|", r.methods) + " " + r.pattern);
        return out;
    }

    static String[] split(String path) {
        int q = path.indexOf('?');
        if (q >= 0) path = path.substring(0, q);
        while (path.endsWith("/") && path.length() > 1) path = path.substring(0, path.length() - 1);
        if (path.startsWith("/")) path = path.substring(1);
        return path.isEmpty() ? new String[0] : path.split("/", -1);
    }

    static boolean isParam(String segment) {
        return segment.equals("%s") || segment.equals("%d")
                || (segment.startsWith("{") && segment.endsWith("}"));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        String method = exchange.getRequestMethod().toUpperCase();
        String rawPath = exchange.getRequestURI().getRawPath();
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        try {
            String[] path = split(rawPath);
            Route best = null;
            Map<String, String> bestParams = null;
            boolean pathKnown = false;
            for (Route r : routes) {
                Map<String, String> params = r.match(path);
                if (params == null) continue;
                pathKnown = true;
                if (!r.methods.contains(method)) continue;
                if (best == null || r.literals > best.literals) {
                    best = r;
                    bestParams = params;
                }
            }
            if (best == null) {
                reply = pathKnown
                        ? Reply.error(405, "Method " + method + " is not allowed on " + rawPath)
                        : Reply.error(404, "No such endpoint: " + method + " " + rawPath);
            } else {
                Call call = new Call(exchange, method, rawPath, bestParams, body);
                synchronized (lock) {
                    reply = best.handler.handle(call);
                }
            }
        } catch (Reply.Fail fail) {
            reply = fail.reply;
        } catch (Exception e) {
            reply = Reply.error(500, "Backend stand-in error: " + e);
        }
        if (verbose) {
            System.err.println(method + " " + exchange.getRequestURI() + " -> " + reply.status);
        }
        send(exchange, reply);
    }

    private static void send(HttpExchange exchange, Reply reply) throws IOException {
        byte[] bytes = reply.bytes();
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
        exchange.sendResponseHeaders(reply.status, head || bytes.length == 0 ? -1 : bytes.length);
        if (!head && bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }
}
