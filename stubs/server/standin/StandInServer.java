/*
 * Stand-in for the HTTP servers the game talks to (profile, ad config, stats and gift codes,
 * update, analytics, pay-platform orders), which can't be had here. One small program on
 * 127.0.0.1: the code's placeholder hosts (*.example) resolve to this machine through the
 * JVM's hosts file stubs/server/hosts (-Djdk.net.hosts.file), and each request goes to the
 * service routed for its Host header and path. Each service lives in its own class here and
 * routes itself with route(); startAll starts them all and the push server (PushServer), and
 * main keeps them serving.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StandInServer {

    private static final Map<Integer, HttpServer> servers = new ConcurrentHashMap<>();
    /** "host path" to handler, per port; the longest matching path wins. */
    private static final Map<Integer, TreeMap<String, HttpHandler>> routes = new ConcurrentHashMap<>();

    private StandInServer() {
    }

    /** Serves requests for host:port whose path starts with path. */
    public static synchronized void route(String host, int port, String path, HttpHandler handler) throws IOException {
        routes.computeIfAbsent(port, p -> new TreeMap<>()).put(host + " " + path, handler);
        if (!servers.containsKey(port)) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", exchange -> dispatch(port, exchange));
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            servers.put(port, server);
        }
    }

    private static void dispatch(int port, HttpExchange exchange) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String key = host + " " + exchange.getRequestURI().getPath();
        HttpHandler handler = null;
        synchronized (StandInServer.class) {
            for (Map.Entry<String, HttpHandler> e : routes.get(port).entrySet()) {
                if (key.startsWith(e.getKey())) {
                    handler = e.getValue();
                }
            }
        }
        try {
            if (handler == null) {
                reply(exchange, 404, "no such service");
            } else {
                handler.handle(exchange);
            }
        } catch (RuntimeException e) {
            reply(exchange, 500, String.valueOf(e));
        }
    }

    public static byte[] body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Lowercase hex MD5 of data, as the clients sign and check. */
    public static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void reply(HttpExchange exchange, int status, String text) throws IOException {
        reply(exchange, status, text.getBytes(StandardCharsets.UTF_8));
    }

    public static void reply(HttpExchange exchange, int status, byte[] data) throws IOException {
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    /** Starts every stand-in service; the push server listens on 8091. */
    public static PushServer startAll() throws Exception {
        AnalyseServer.start();
        ProfileService.start();
        AdConfigService.start();
        StatsService.start();
        GiftCodeService.start();
        UpdateServer.start();
        PayOrderServer.start();
        return PushServer.start(8091);
    }

    /** Starts every stand-in service and keeps serving. */
    public static void main(String[] args) throws Exception {
        startAll();
        System.out.println("stand-in servers on 127.0.0.1");
        Thread.currentThread().join();
    }
}
