/*
 * Stand-in for the MIGS profile server (CyledorClient's staging base
 * http://notice.staging.example:20002/), which can't be had here. It keeps each player's
 * gameFields per game, platform and platform id, and answers v1/user/get-profile and
 * v1/user/update-profile: a form POST whose field migs-handshake holds the JSON request,
 * replied with JSON carrying responseCode 200 (400 for a request it can't use).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class ProfileService {
    private static final Map<String, String> profiles = new ConcurrentHashMap<>();

    private ProfileService() {
    }

    public static void start() throws IOException {
        StandInServer.route("notice.staging.example", 20002, "/v1/user/get-profile", e -> handle(e, false));
        StandInServer.route("notice.staging.example", 20002, "/v1/user/update-profile", e -> handle(e, true));
    }

    /** The gameFields kept for a player, or null. */
    public static String get(String gameId, String platformId) {
        return profiles.get(gameId + "/cyledor/" + platformId);
    }

    /** Keeps gameFields for a player, as an upload from another device would. */
    public static void put(String gameId, String platformId, String gameFields) {
        profiles.put(gameId + "/cyledor/" + platformId, gameFields);
    }

    private static void handle(HttpExchange exchange, boolean update) throws IOException {
        JSONObject reply = new JSONObject();
        try {
            JSONObject request = null;
            for (String field : new String(StandInServer.body(exchange), StandardCharsets.UTF_8).split("&")) {
                String[] kv = field.split("=", 2);
                if (kv.length == 2 && kv[0].equals("migs-handshake")) {
                    request = new JSONObject(URLDecoder.decode(kv[1], "UTF-8"));
                }
            }
            if (request == null || !request.has("gameId") || !request.has("platform") || !request.has("platform_id")
                    || (update && request.optJSONObject("gameFields") == null)) {
                reply.put("responseCode", 400).put("message", "incomplete migs-handshake")
                        .put("querySuccess", false).put("dataPresent", false);
            } else {
                String key = request.getString("gameId") + "/" + request.getString("platform") + "/"
                        + request.getString("platform_id");
                if (update) {
                    profiles.put(key, request.getJSONObject("gameFields").toString());
                }
                String fields = profiles.get(key);
                reply.put("responseCode", 200).put("message", update ? "profile updated" : "profile read")
                        .put("querySuccess", true).put("dataPresent", fields != null);
                if (fields != null && !update) {
                    reply.put("gameFields", new JSONObject(fields));
                }
            }
        } catch (Exception e) {
            StandInServer.reply(exchange, 400, "{\"responseCode\":400,\"message\":\"" + e.getClass().getSimpleName() + "\"}");
            return;
        }
        StandInServer.reply(exchange, 200, reply.toString());
    }
}
