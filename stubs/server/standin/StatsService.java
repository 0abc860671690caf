/*
 * Stand-in for the stats server of the stats SDK (http://stats.example/sdk), which can't be
 * had here. It takes a POST of one record or of several joined by "&&"; a record is
 * "appid=..:gamename=..:server=..:action=<Action>" followed by ":key=value" pairs, values
 * URL-encoded. Every record is parsed and kept (HTTP 200); a body with a record lacking its
 * app or action is refused (400). While marked down (an outage) it answers 503.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StatsService {
    private static final List<Map<String, String>> records = new ArrayList<>();
    private static volatile boolean down;

    private StatsService() {
    }

    public static void start() throws IOException {
        StandInServer.route("stats.example", 80, "/sdk", StatsService::handle);
    }

    public static void setDown(boolean isDown) {
        down = isDown;
    }

    /** The records received so far with the given action, oldest first. */
    public static synchronized List<Map<String, String>> records(String action) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> r : records) {
            if (action.equals(r.get("action"))) {
                found.add(r);
            }
        }
        return found;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        if (down) {
            StandInServer.reply(exchange, 503, "down");
            return;
        }
        List<Map<String, String>> received = new ArrayList<>();
        for (String record : new String(StandInServer.body(exchange), StandardCharsets.UTF_8).split("&&")) {
            Map<String, String> fields = new LinkedHashMap<>();
            for (String field : record.split(":")) {
                String[] kv = field.split("=", 2);
                fields.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            if (!fields.containsKey("appid") || !fields.containsKey("action")) {
                StandInServer.reply(exchange, 400, "bad record: " + record);
                return;
            }
            received.add(fields);
        }
        synchronized (StatsService.class) {
            records.addAll(received);
        }
        StandInServer.reply(exchange, 200, "ok " + received.size());
    }
}
