/*
 * Stand-in for the UnionPay UPOMP payment plugin. LaunchPlugin opens the plugin's screen for a
 * result; the screen reads the order XML and answers reply XML under "xml": respCode 0000 when
 * paid, 0001 for an order it can't read, and no code (the user left without paying) while unpaid.
 * Nothing is ever charged: it stays unpaid unless a test calls setPaid(true).
 */
package com.unionpay.upomp.lthj.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PluginHelper {
    private static volatile boolean paid;

    public static void setPaid(boolean value) {
        paid = value;
    }

    public static void LaunchPlugin(Activity activity, Bundle data) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtras(data);
        activity.startActivityForResult(intent, 0);
    }

    /** The plugin's pay screen. */
    public static class PayActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            byte[] xml = getIntent().getByteArrayExtra("xml");
            Matcher m = Pattern.compile("<merchantOrderId>([^<]+)</merchantOrderId>")
                    .matcher(xml == null ? "" : new String(xml, StandardCharsets.UTF_8));
            boolean order = m.find() && "cmd_pay_plugin".equals(getIntent().getStringExtra("action_cmd"));
            String reply = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><upomp application=\"LanchPay.Rsp\">"
                    + (order ? "<merchantOrderId>" + m.group(1) + "</merchantOrderId>" : "")
                    + (!order ? "<respCode>0001</respCode>" : paid ? "<respCode>0000</respCode>" : "")
                    + "</upomp>";
            setResult(RESULT_OK, new Intent().putExtra("xml", reply.getBytes(StandardCharsets.UTF_8)));
            finish();
        }
    }
}
