/*
 * Stand-in for the ShenZhouFu mobile game recharge SDK's screen. It checks the request's
 * md5String with the sign key of the merchant (registered through addMerchant by the order
 * server stand-in) and answers the SDK's result JSON under "type", signed with that key. No
 * card is ever charged: payResult is "0" (failed) unless a test calls setPaid(true).
 */
package com.shenzhoufu.android.mobilegamerechargemain;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileGameRechargeMain extends Activity {
    private static final Map<String, String> merchants = new ConcurrentHashMap<>();
    private static volatile boolean paid;

    public static void setPaid(boolean value) {
        paid = value;
    }

    public static void addMerchant(String merId, String signKey) {
        merchants.put(merId, signKey);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getIntent().getExtras();
        String merId = b.getString("merId"), orderId = b.getString("orderId"), payMoney = b.getString("payMoney");
        String key = merchants.getOrDefault(merId, "");
        boolean signed = !key.isEmpty() && md5(merId + "@" + orderId + "@" + payMoney + "@" + b.getString("productName") + "@"
                + b.getString("gameAccount") + "@" + b.getString("returnUrl") + "@" + b.getString("privateField") + "@" + key)
                .equalsIgnoreCase(b.getString("md5String"));
        String payResult = signed && paid ? "1" : "0";
        JSONObject reply = new JSONObject();
        try {
            reply.put("version", "3").put("merId", merId).put("payMoney", payMoney).put("orderId", orderId)
                    .put("payResult", payResult).put("privateField", b.getString("privateField")).put("payDetails", "")
                    .put("responseMsg", !signed ? "签名错误" : paid ? "支付成功" : "支付失败")
                    .put("md5String", md5("3" + merId + payMoney + orderId + payResult + b.getString("privateField") + key));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        setResult(RESULT_OK, new Intent().putExtra("type", reply.toString()));
        finish();
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", x & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
