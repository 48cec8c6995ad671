// Backend stand-in for tests, not the real server: an in-memory HTTP server for the doctors' API.
// Start (API.md; default port 8765): java -cp $(cat target/cp.txt):target/backend-classes:stubs/backend/resources stubs.backend.BackendServer [port]
package stubs.backend;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The backend stand-in: the JDK's HttpServer on the loopback address, with the routes of each
 * area registered on one Router over one BackendState. All of the app's hosts (base, api, apps,
 * site) are meant to point at this one server.
 *
 * In a test: {@code BackendServer server = BackendServer.start(0); ... server.baseUrl() ...
 * server.state().lastOtp("9876543210") ... server.stop();}
 */
public final class BackendServer {
    private final HttpServer http;
    private final ExecutorService executor;
    private final BackendState state;
    private final Router router;

    private BackendServer(HttpServer http, ExecutorService executor, BackendState state, Router router) {
        this.http = http;
        this.executor = executor;
        this.state = state;
        this.router = router;
    }

    /** Registers every area. A new area adds one line here and its own XxxRoutes class. */
    static void registerAreas(Router r, BackendState s) {
        AuthRoutes.register(r, s);
        PageRoutes.register(r, s);
        ChatRoutes.register(r, s);
        ConsultationRoutes.register(r, s);
        RxRoutes.register(r, s);
        TemplateRoutes.register(r, s);
        NewerRoutes.register(r, s);
    }

    /** Starts on the port (0: any free port) with a fresh state from /backend-seed.json. */
    public static BackendServer start(int port) {
        return start(port, BackendState.load());
    }

    public static BackendServer start(int port, BackendState state) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            Router router = new Router(state);
            registerAreas(router, state);
            http.createContext("/", router);
            ExecutorService executor = Executors.newFixedThreadPool(4, runnable -> {
                Thread t = new Thread(runnable, "backend-stand-in");
                t.setDaemon(true);
                return t;
            });
            http.setExecutor(executor);
            http.start();
            return new BackendServer(http, executor, state, router);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot start the backend stand-in on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT: the value for the app's base URL and all its hosts. */
    public String baseUrl() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + port();
    }

    public BackendState state() {
        return state;
    }

    public Router router() {
        return router;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** java stubs.backend.BackendServer [port]: serves until killed, logging requests and OTPs. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        BackendServer server = start(port);
        server.router.setVerbose(true);
        server.state.printOtps = true;
        System.out.println("Backend stand-in (test server, not the real backend) on " + server.baseUrl());
        for (String route : server.router.describe()) System.out.println("  " + route);
        System.out.flush();
    }
}
