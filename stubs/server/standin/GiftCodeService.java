/*
 * Stand-in for the gift-code server of the stats SDK (http://codes.example/), which can't be
 * had here. It issues codes, each worth an amount, and answers RedeemManager's
 * GET ?exchangecode/codeVerifi/code=..&timestamp=..&canal=..&appid=..&uid=..&status=..&sign=..
 * with one JSON line {"status","info","sign"}: it checks the request's sign, answers "ok"
 * with the amount signed over "info,timestamp" for a code not yet used, "code used" for a
 * used one, and refuses unknown codes; status=used marks a code used. The sign is the
 * SDK's own 28-bit hash, sent as a decimal.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class GiftCodeService {
    private static final Map<String, Integer> amounts = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> used = new ConcurrentHashMap<>();
    private static final Random random = new Random();

    private GiftCodeService() {
    }

    public static void start() throws IOException {
        StandInServer.route("codes.example", 80, "/", GiftCodeService::handle);
    }

    /** Issues a new code worth the amount. */
    public static String issue(int amount) {
        String code = Long.toString(Math.abs(random.nextLong()), 36).toUpperCase();
        amounts.put(code, amount);
        return code;
    }

    public static boolean isUsed(String code) {
        return used.containsKey(code);
    }

    static long sign(String s) {
        if (s.isEmpty()) {
            return 1;
        }
        long h = 0;
        for (int i = s.length() - 1; i >= 0; i--) {
            int c = s.charAt(i);
            h = ((h << 6) & 0xFFFFFFF) + c + (c << 14);
            long g = h & 0xFE00000;
            if (g != 0) {
                h ^= g >> 21;
            }
        }
        return h;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String field : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = field.split("=", 2);
            q.put(kv[0].substring(kv[0].lastIndexOf('/') + 1), kv.length > 1 ? kv[1] : "");
        }
        String code = q.get("code");
        String timestamp = q.get("timestamp");
        String status = q.get("status");
        JSONObject reply = new JSONObject();
        try {
            String signed = code + "," + timestamp + "," + q.get("canal") + "," + q.get("appid") + "," + q.get("uid") + "," + status;
            if (code == null || timestamp == null || !String.valueOf(sign(signed)).equals(q.get("sign"))) {
                reply.put("status", "sign error").put("info", "the request's sign doesn't match");
            } else if (!amounts.containsKey(code)) {
                reply.put("status", "invalid").put("info", "no such code");
            } else if (used.containsKey(code)) {
                reply.put("status", "code used").put("info", "the code has been used");
            } else if ("used".equals(status)) {
                used.put(code, true);
                reply.put("status", "ok").put("info", "recorded");
            } else {
                String info = String.valueOf(amounts.get(code));
                reply.put("status", "ok").put("info", info).put("sign", String.valueOf(sign(info + "," + timestamp)));
            }
        } catch (Exception e) {
            StandInServer.reply(exchange, 500, String.valueOf(e));
            return;
        }
        StandInServer.reply(exchange, 200, reply.toString() + "\n");
    }
}
