/*
 * Stand-in for the pay platform's order server (pay-api.example, API v5) that com.ck.android.app
 * calls: POST /v5/Order/getOrderId and /v5/Order/cancelOrder, form fields token and json_data.
 * It checks the token (app key, MD5 prefix with the app's secret, time) and the MD5 sign over the
 * request values, issues order ids and keeps them, cancels them, and hands out per order what
 * the channel needs: the Alipay partner and merchant RSA key, the UPOMP order XML, the
 * ShenZhouFu merchant id and sign key. Its merchant accounts are registered with the channel
 * stand-ins (AlipayPayer, MobileGameRechargeMain) at start. Replies {"status":1|0,"msg","data"}.
 */
package standin;

import com.shenzhoufu.android.mobilegamerechargemain.MobileGameRechargeMain;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

import unnamed.AlipayPayer;

public final class PayOrderServer {
    /** App key to secret: the demo app's account. */
    private static final Map<String, String> apps = new ConcurrentHashMap<>(Map.of("YOUR_APP_KEY", "YOUR_APP_SECRET"));
    /** Order id to "open" or "cancelled". */
    private static final Map<String, String> orders = new ConcurrentHashMap<>();
    private static final Map<String, String> orderApps = new ConcurrentHashMap<>();
    private static final AtomicLong nextOrder = new AtomicLong(System.currentTimeMillis() / 1000 * 1000);
    private static volatile String lastOrderId;
    private static String alipayPartner, alipayKey, szfMerchant, szfKey;
    private static boolean started;

    private PayOrderServer() {
    }

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        alipayPartner = "2088" + (100000000000L + nextOrder.get() % 900000000000L);
        alipayKey = Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded());
        AlipayPayer.addPartner(alipayPartner, Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));
        szfMerchant = String.valueOf(100000 + nextOrder.get() % 900000);
        szfKey = UUID.randomUUID().toString().replace("-", "");
        MobileGameRechargeMain.addMerchant(szfMerchant, szfKey);
        StandInServer.route("pay-api.example", 80, "/v5/Order/", PayOrderServer::handle);
        started = true;
    }

    /** "open", "cancelled", or null for an order never issued. */
    public static String state(String orderId) {
        return orderId == null ? null : orders.get(orderId);
    }

    public static String lastOrderId() {
        return lastOrderId;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(StandInServer.body(exchange), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        JSONObject reply;
        try {
            reply = answer(exchange.getRequestURI().getPath(), form);
        } catch (Exception e) {
            reply = error("bad request: " + e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        StandInServer.reply(exchange, 200, reply.toString());
    }

    private static JSONObject answer(String path, Map<String, String> form) throws Exception {
        String[] token = new String(Base64.getDecoder().decode(form.get("token")), StandardCharsets.UTF_8).split("\\.");
        String app = token[0], secret = apps.get(app);
        if (secret == null || !md5(token[2] + app + secret).substring(0, 16).equals(token[1])
                || Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(token[2])) > 600) {
            return error("bad token");
        }
        String json = URLDecoder.decode(form.get("json_data"), StandardCharsets.UTF_8);
        JSONObject params = new JSONObject(new String(Base64.getDecoder().decode(json), StandardCharsets.UTF_8));
        TreeSet<String> keys = new TreeSet<>();
        params.keys().forEachRemaining(keys::add);
        StringBuilder values = new StringBuilder();
        for (String key : keys) {
            if (!key.equals("sign")) {
                values.append(params.getString(key));
            }
        }
        if (!md5(md5(values.toString()) + secret).equals(params.optString("sign")) || !app.equals(params.optString("app"))) {
            return error("bad sign");
        }
        JSONObject data = new JSONObject();
        if (path.endsWith("/getOrderId")) {
            String orderId = "CK" + nextOrder.incrementAndGet();
            String type = params.getString("order_type");
            if (type.equals("10")) {
                data.put("expand01", base64(alipayKey)).put("expand02", base64(alipayPartner));
            } else if (type.equals("96")) {
                data.put("expand01", base64(szfKey)).put("expand02", base64(szfMerchant));
            } else if (type.equals("50")) {
                String fen = new BigDecimal(params.getString("money")).movePointRight(2).toBigInteger().toString();
                data.put("order_expand", base64("<?xml version=\"1.0\" encoding=\"UTF-8\"?><upomp application=\"LanchPay.Req\" version=\"1.0.0\">"
                        + "<merchantOrderId>" + orderId + "</merchantOrderId><merchantOrderTime>"
                        + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "</merchantOrderTime><merchantOrderAmt>" + fen
                        + "</merchantOrderAmt></upomp>"));
            } else {
                return error("unknown order type");
            }
            orders.put(orderId, "open");
            orderApps.put(orderId, app);
            lastOrderId = orderId;
            data.put("order_id", orderId);
        } else if (path.endsWith("/cancelOrder")) {
            String orderId = params.optString("order_id");
            if (!app.equals(orderApps.get(orderId)) || !orders.replace(orderId, "open", "cancelled")) {
                return error("no open order " + orderId);
            }
            data.put("order_id", orderId);
        } else {
            return error("no such call");
        }
        return new JSONObject().put("status", 1).put("msg", "ok").put("data", data);
    }

    private static JSONObject error(String msg) {
        try {
            return new JSONObject().put("status", 0).put("msg", msg).put("data", new JSONObject());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(String s) {
        return StandInServer.md5(s.getBytes(StandardCharsets.UTF_8));
    }
}
