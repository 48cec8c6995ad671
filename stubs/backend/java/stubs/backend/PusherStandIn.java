// Pusher stand-in for tests, not the real Pusher service: a WebSocket server (Java-WebSocket, which
// comes with pusher-java-client) speaking the Pusher client protocol (version 7) far enough for the
// app's real pusher-java-client to connect, subscribe to a private channel and receive events.
// The backend stand-in (ChatRoutes) publishes new patient messages through it.
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * What it does: answers a connection on /app/KEY with pusher:connection_established (a fresh
 * socket id); answers pusher:ping with pusher:pong; on pusher:subscribe checks, for "private-"
 * channels, that "auth" is KEY:HMAC-SHA256(SECRET, "socket_id:channel") as the backend's
 * /doctor/pusher_auth signs it, then answers pusher_internal:subscription_succeeded or pusher:error;
 * forgets a channel on pusher:unsubscribe; {@link #publish} sends an event to every socket
 * subscribed to the channel. A wrong key closes the connection with code 4001, as Pusher does.
 *
 * One instance per JVM and port ({@link #shared}), on the loopback address; its threads are daemons.
 */
public final class PusherStandIn extends WebSocketServer {
    /** The port the app's setting (BuildConfig.PUSHER_PORT) names. */
    public static final int DEFAULT_PORT = Integer.getInteger("pusher.port", 8766);

    private static PusherStandIn shared;

    private final String key;
    private final String secret;
    private final CountDownLatch started = new CountDownLatch(1);
    private final AtomicInteger socketIds = new AtomicInteger(1000);
    private final List<String> published = new ArrayList<>();

    private static final class Session {
        final String socketId;
        final Set<String> channels = new HashSet<>();

        Session(String socketId) {
            this.socketId = socketId;
        }
    }

    private PusherStandIn(int port, String key, String secret) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        this.key = key;
        this.secret = secret;
        setReuseAddr(true);
    }

    /** The running stand-in on the port, started on first use with this key and secret. */
    public static synchronized PusherStandIn shared(int port, String key, String secret) {
        if (shared == null) {
            PusherStandIn s = new PusherStandIn(port, key, secret);
            Thread t = new Thread(s, "pusher-stand-in");
            t.setDaemon(true);
            t.start();
            try {
                if (!s.started.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("Pusher stand-in did not start on " + port);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
            shared = s;
        }
        return shared;
    }

    /** HMAC-SHA256 signature of "socketId:channel" as Pusher's private-channel auth: KEY:HEX. */
    public static String sign(String key, String secret, String socketId, String channel) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] sig = mac.doFinal((socketId + ":" + channel).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : sig) hex.append(String.format("%02x", b));
            return key + ":" + hex;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends the event to the sockets subscribed to the channel; returns how many got it. */
    public synchronized int publish(String channel, String event, String data) {
        published.add(channel + " " + event + " " + data);
        JsonObject frame = new JsonObject();
        frame.addProperty("event", event);
        frame.addProperty("channel", channel);
        frame.addProperty("data", data);
        String text = frame.toString();
        int n = 0;
        for (WebSocket ws : getConnections()) {
            Session s = ws.getAttachment();
            if (s != null && s.channels.contains(channel) && ws.isOpen()) {
                ws.send(text);
                n++;
            }
        }
        return n;
    }

    /** How many open sockets are subscribed to the channel. */
    public synchronized int subscribers(String channel) {
        int n = 0;
        for (WebSocket ws : getConnections()) {
            Session s = ws.getAttachment();
            if (s != null && s.channels.contains(channel) && ws.isOpen()) n++;
        }
        return n;
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public synchronized void onOpen(WebSocket conn, ClientHandshake handshake) {
        String path = handshake.getResourceDescriptor();
        int q = path.indexOf('?');
        String appPath = q < 0 ? path : path.substring(0, q);
        if (!appPath.equals("/app/" + key)) {
            conn.send(event("pusher:error", null, obj("code", 4001, "message", "App key not in this cluster")));
            conn.close(4001, "App key not in this cluster");
            return;
        }
        Session s = new Session(socketIds.incrementAndGet() + "." + socketIds.incrementAndGet());
        conn.setAttachment(s);
        conn.send(event("pusher:connection_established", null,
                obj("socket_id", s.socketId, "activity_timeout", 120).toString()));
    }

    @Override
    public synchronized void onMessage(WebSocket conn, String message) {
        Session s = conn.getAttachment();
        if (s == null) return;
        JsonObject m;
        try {
            m = JsonParser.parseString(message).getAsJsonObject();
        } catch (RuntimeException e) {
            conn.send(event("pusher:error", null, obj("code", null, "message", "Invalid JSON")));
            return;
        }
        String name = m.has("event") ? m.get("event").getAsString() : "";
        JsonObject data = dataOf(m);
        switch (name) {
            case "pusher:ping":
                conn.send(event("pusher:pong", null, "{}"));
                break;
            case "pusher:subscribe": {
                String channel = data.has("channel") ? data.get("channel").getAsString() : null;
                if (channel == null) break;
                if (channel.startsWith("private-") || channel.startsWith("presence-")) {
                    String auth = data.has("auth") ? data.get("auth").getAsString() : "";
                    if (!auth.equals(sign(key, secret, s.socketId, channel))) {
                        conn.send(event("pusher:error", null, obj("code", null,
                                "message", "Invalid signature for channel " + channel)));
                        break;
                    }
                }
                s.channels.add(channel);
                conn.send(event("pusher_internal:subscription_succeeded", channel, "{}"));
                break;
            }
            case "pusher:unsubscribe":
                if (data.has("channel")) s.channels.remove(data.get("channel").getAsString());
                break;
            default:
                // client events (client-*) are not relayed by this stand-in
                break;
        }
    }

    private static JsonObject dataOf(JsonObject m) {
        JsonElement d = m.get("data");
        if (d == null || d.isJsonNull()) return new JsonObject();
        if (d.isJsonObject()) return d.getAsJsonObject();
        try {
            JsonElement parsed = JsonParser.parseString(d.getAsString());
            return parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String event(String name, String channel, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("event", name);
        if (channel != null) o.addProperty("channel", channel);
        if (data instanceof JsonObject) o.add("data", (JsonObject) data);
        else o.addProperty("data", String.valueOf(data));
        return o.toString();
    }

    private static JsonObject obj(Object... kv) {
        return Reply.obj(kv);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) started.countDown();
    }
}
