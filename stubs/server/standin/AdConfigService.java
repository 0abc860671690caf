/*
 * Stand-in for the ad config server (AdConfigLoader's http://config.example/bydr/), which
 * can't be had here. The first GET (?gameconfig/getConfig/appid=..&channel=..) names the
 * config file of that app and channel; the second GET serves it as
 * {"isOpenAd":n,"Status":1}, with the ad switch an operator set for the app and channel
 * (off until set).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AdConfigService {
    private static final Map<String, Integer> openAd = new ConcurrentHashMap<>();

    private AdConfigService() {
    }

    public static void start() throws IOException {
        StandInServer.route("config.example", 80, "/bydr/", AdConfigService::getConfig);
        StandInServer.route("config.example", 80, "/bydr/config/", AdConfigService::configFile);
    }

    /** The operator's ad switch for an app and channel (0 = no ads). */
    public static void setOpenAd(String appId, String channel, int isOpenAd) {
        openAd.put(appId + "_" + channel, isOpenAd);
    }

    private static void getConfig(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String field : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = field.split("=", 2);
            query.put(kv[0].substring(kv[0].lastIndexOf('/') + 1), kv.length > 1 ? kv[1] : "");
        }
        if (raw == null || !raw.startsWith("gameconfig/getConfig/") || query.get("appid") == null || query.get("channel") == null) {
            StandInServer.reply(exchange, 400, "{\"error\":\"appid and channel wanted\"}");
            return;
        }
        String file = query.get("appid") + "_" + query.get("channel") + "." + query.getOrDefault("file", "txt");
        StandInServer.reply(exchange, 200, "{\"url\":\"http://config.example/bydr/config/" + file + "\"}");
    }

    private static void configFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/bydr/config/".length());
        String key = name.replaceFirst("\\.[^.]*$", "");
        StandInServer.reply(exchange, 200, "{\"isOpenAd\":" + openAd.getOrDefault(key, 0) + ",\"Status\":1}");
    }
}
