/*
 * Talks to the payment backend and signs order data. postPayRequest posts a form carrying a
 * time-based token and a JSON payload, and returns the response body. signAndEncode turns an order
 * map into a signed JSON string, encoded with Base64Codec and then URL-escaped. Both rely on the
 * static secretKey: postPayRequest and SdkInitializer.init write it and buildSignedJson reads it,
 * so signing before either has run appends the text "null" in place of the secret.
 */
package com.ck.android.app;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import unnamed.Base64Codec;
import unnamed.Utils;


/**
 * 向支付后台发送请求，并对订单参数签名编码
 * 
 */
public class ApiClient {

    /**
     * Shared secret read by buildSignedJson; written by postPayRequest and SdkInitializer.init.
     */
    public static String secretKey;

    // token为 app_key + "." + md5前16位 + "." + 当前秒级时间戳 的base64编码，timestamp参数未使用
    public static String generateToken(String appKey, String secretKey,
                                        long timestamp) {
    	 // Seconds since the epoch as text; the same string goes into the hash input and into the
    	 // token itself.
    	 String  dateSetTime=String.valueOf(System.currentTimeMillis()/1000);
    	// Hash input order is time, appKey, secretKey; only the first 16 characters of Utils.md5's
    	// result are kept.
    	String prefixSign = Utils.md5(dateSetTime + appKey + secretKey)
                .substring(0, 16);
    	
    	 String sign = Base64Codec.encode((appKey + "." + prefixSign + "." + dateSetTime).getBytes());
         
    	return sign;
    }

    public static String postPayRequest(String appKey, String secretKey,
                                        String path, String urlStr, String jsonData, String payMethod,
                                        long timestamp, String devMode) {
        // Stays "0" when the status is not 200 or the request throws.
        String result = "0";
        // Checked first, so with devMode "0" neither the network nor the static secretKey is
        // touched.
        if ("0".equals(devMode)) {
            return "SWITCH IS OFF";
        }
        ApiClient.secretKey = secretKey;
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = null;
        // A null or empty payMethod omits the url_to query; otherwise it is appended as given,
        // e.g. path "p", urlStr "u", payMethod "m" ends in /p/u?url_to=m.
        if ("".equals(payMethod) || payMethod == null) {
        	
        	 httpPost = new HttpPost("http://pay-api.example/v5/"
                    + path + "/" + urlStr);	
        }else{
        	
        	 httpPost = new HttpPost("http://pay-api.example/v5/"
                     + path + "/" + urlStr+"?url_to="+payMethod);
        }


        try {

            // Exactly two form fields are sent: token and json_data.
            List<NameValuePair> nvps = new ArrayList<NameValuePair>(2);

            nvps.add(new BasicNameValuePair("token", generateToken(appKey, secretKey, timestamp)));

            nvps.add(new BasicNameValuePair("json_data", jsonData));
            httpPost.setEntity(new UrlEncodedFormEntity(nvps));
            HttpResponse response = httpClient.execute(httpPost);
            // Only a 200 response has its body read; any other status returns "0".
            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(response.getEntity());
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }
        // Reached after success and after caught exceptions, releasing the connections of the
        // client created for this call.
        httpClient.getConnectionManager().shutdown();

        return result;

    }

    /**
     * Adds a "sign" entry to the caller's own map before encoding it.
     */
    public static String signAndEncode(HashMap order) {
        return buildSignedJson(order);
    }


    //将HashMap转成Json并且签名并且编码
    private static String buildSignedJson(HashMap order) {

        // Keys are compared by their toString form, so non-String keys sort as text.
        String [] keyObjects = new String[order.size()];
        Object [] keys = order.keySet().toArray();
        for(int i=0;i<keys.length;i++){
            keyObjects[i] = keys[i].toString();
        }

        Arrays.sort(keyObjects);

        StringBuffer tmp = new StringBuffer();

        // Only values are joined, with no separators, in key order; e.g. {b=2, a=1} gives "12". A
        // non-String value throws ClassCastException, and a "sign" entry already in the map is
        // hashed too.
        for(int i=0;i<keyObjects.length ;i++){
            //按键排序后连接成字符串
            tmp.append((String) order.get(keyObjects[i]));
        }

        String sign = Utils.md5(tmp.toString());
        // Final sign is md5(md5(joined values) + secretKey); put overwrites any earlier sign.
        order.put("sign", Utils.md5(sign+secretKey));

        // The JSON holds the new sign entry alongside all order fields.
        JSONObject json = new JSONObject(order);
        String jsonStr = json.toString();
        /**
         * 编码
         */
        jsonStr = Base64Codec.encode(jsonStr.getBytes());
        /**
         * url转义
         */
        jsonStr = Utils.urlEncode(jsonStr);

        return jsonStr;
    }


}
