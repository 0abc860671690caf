/*
 * Stand-in for the analytics SDK's servers (unnamed.AnalyseConfig upload URL, unnamed.SettingCache
 * settings URL): the upload service inflates each zlib-compressed batch it receives and keeps its
 * events; the settings service answers the settings set here, after checking the request's
 * checksum.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Inflater;

public final class AnalyseServer {

    /** Every event received in an accepted batch, in arrival order. */
    public static final List<JSONObject> events = new ArrayList<>();
    /** Settings served to every app: section to key to value. */
    public static final Map<String, Map<String, String>> settings = new HashMap<>();
    /** While true, uploads are answered 503 and their events not kept. */
    public static volatile boolean refuse;
    public static volatile int refused;

    private AnalyseServer() {
    }

    public static void start() throws IOException {
        StandInServer.route("analyse.example", 80, "/as/u", AnalyseServer::upload);
        StandInServer.route("settings.example", 80, "/as/s", AnalyseServer::settings);
    }

    private static void upload(HttpExchange exchange) throws IOException {
        if (refuse) {
            refused++;
            StandInServer.reply(exchange, 503, "busy");
            return;
        }
        List<JSONObject> batch = new ArrayList<>();
        try {
            Inflater inflater = new Inflater();
            inflater.setInput(StandInServer.body(exchange));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                if (n == 0 && inflater.needsInput()) {
                    throw new IOException("truncated body");
                }
                out.write(buf, 0, n);
            }
            JSONArray got = new JSONObject(out.toString(StandardCharsets.UTF_8)).getJSONArray("events");
            for (int i = 0; i < got.length(); i++) {
                batch.add(got.getJSONObject(i));
            }
        } catch (Exception e) {
            StandInServer.reply(exchange, 400, "bad batch: " + e);
            return;
        }
        synchronized (events) {
            events.addAll(batch);
        }
        StandInServer.reply(exchange, 200, "ok");
    }

    private static void settings(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        StringBuilder signed = new StringBuilder();
        for (String k : new String[] {"4", "5", "7", "8", "9", "47"}) {
            signed.append(q.get(k)).append('&');
        }
        JSONObject reply = new JSONObject();
        try {
            String sum = StandInServer.md5(signed.toString().getBytes(StandardCharsets.ISO_8859_1));
            if (!sum.equals(q.get("99"))) {
                reply.put("status", "error");
            } else {
                reply.put("status", "ok");
                synchronized (settings) {
                    reply.put("data", new JSONObject(settings));
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        StandInServer.reply(exchange, 200, reply.toString());
    }
}
