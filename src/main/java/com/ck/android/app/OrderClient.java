/*
 * Holds the payment session in static fields shared with OrderIdTask, CancelOrderTask and the
 * handlers, and starts those tasks. The constructor loads the server address, keys and clock
 * offset from the private "CYLEDOR_SDK" preferences and copies the secret key into ApiClient.
 * getOrderId and cancelOrder store the handler and order data in statics before starting their
 * AsyncTask, which reads them back when it runs. addCommonParams appends the device fields both
 * requests send, and downloadFile copies a URL to a file, going through the carrier proxy on
 * mobile data.
 */
package com.ck.android.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.util.HashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.SdkUtils;

public class OrderClient {
	private int connectTimeout = 30000;
	private int readTimeout = 30000;
	Proxy proxy = null;
	String loginToken = null;
	String heartbeat = null;
	/**
	 * Clock offset read from preferences (0 if absent) and passed to every
	 * ApiClient.postPayRequest call.
	 */
	static long timeDifference;
	public SharedPreferences prefs;
	String orderType = null;
	int payType;
	PayProduct product;

	/**
	 * These are static, so only one session works at a time: a second getOrderId or cancelOrder
	 * overwrites them before the first task reads them.
	 */
	static JSONObject orderInfo;
	static Context context;
	static String urlTo, orderId = null, appKey = null, secretKey = null, general = null, orderExpand = null;
	static byte[] orderXml = null;
	static Handler resultHandler = null;

	/**
	 * Sets the static context that addCommonParams and both tasks use, so an OrderClient must be
	 * built before either task runs; PayLauncher's constructor does this.
	 */
	public OrderClient(Context context) {
		OrderClient.context = context;
		prefs = OrderClient.context.getSharedPreferences("CYLEDOR_SDK", Context.MODE_PRIVATE);
		OrderClient.timeDifference = prefs.getLong("timeDifference", 0);
		loginToken = prefs.getString("login_token", null);
		OrderClient.urlTo = prefs.getString("url_to", null);
		OrderClient.appKey = prefs.getString("app_key", null);
		OrderClient.secretKey = prefs.getString("secret_key", null);
		ApiClient.secretKey = OrderClient.secretKey;
		OrderClient.general = prefs.getString("general", null);
		heartbeat = prefs.getString("heartbeat", null);

	}

	/**
	 * Adds the device and app fields to params in place and returns the same map. imsi, phonenum
	 * and ip become empty strings when their getter returns null, while the other values are
	 * stored as returned. The fixed "test" and "fshv" values go with every request.
	 */
	public static HashMap addCommonParams(HashMap params) {
		params.put("uid", SdkUtils.getUid(context));
		params.put("ost", SdkUtils.getOst(context));
		params.put("gps", SdkUtils.getGps(context));
		params.put("dt", SdkUtils.getDeviceType());
		params.put("osv", SdkUtils.getOsVersion());
		params.put("jb", SdkUtils.getJailbreak());
		params.put("test", "1");
		params.put("fshv", "0");
		params.put("sr", SdkUtils.getScreenResolution(context));
		params.put("ori", SdkUtils.getOrientation(context));
		params.put("net", SdkUtils.getNetworkType(context));
		params.put("app", appKey);
		params.put("appv", SdkUtils.getAppVersion(context));
		params.put("os", SdkUtils.getOs());
		params.put("cc", SdkUtils.getCountryCode());
		params.put("lang", SdkUtils.getLanguage());
		params.put("sdk", SdkUtils.getSdkVersion());
		params.put("ckid", SdkUtils.getCkid(context));
		params.put("wmac", SdkUtils.getWifiMac(context));
		params.put("isp", SdkUtils.getIsp(context));
		params.put("imsi", SdkUtils.getImsi(context) == null ? "" : SdkUtils.getImsi(context));
		params.put("phonenum", SdkUtils.getPhoneNumber(context) == null ? "" : SdkUtils.getPhoneNumber(context));
		params.put("ip", SdkUtils.getIpAddress() == null ? "" : SdkUtils.getIpAddress());
		return params;
	}

	/**
	 * Puts the pair into jsonObject and returns the same object so calls can be chained. A
	 * JSONException is printed and the object is returned without the pair.
	 */
	public static JSONObject putJsonValue(JSONObject jsonObject, String key, String value) {
		try {
			jsonObject.put(key, value);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Assigns proxy only when the active network is mobile and a default proxy host exists; in
	 * every other case proxy keeps its previous value, which starts as null.
	 */
	private void setupProxy() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
		// On a mobile connection, route through the carrier's default HTTP proxy if one is set
		if (networkinfo != null && networkinfo.isAvailable() && networkinfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			String host = android.net.Proxy.getDefaultHost();
			int port = android.net.Proxy.getDefaultPort();
			if (host != null) {
				SocketAddress addr = new InetSocketAddress(host, port);
				proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, addr);
			}
		}
	}

	/**
	 * Stores orderId and the handler for CancelOrderTask, which reads them when it runs; the
	 * String array passed to execute carries nothing the task uses.
	 */
	public static void cancelOrder(String orderId, Handler resultHandler) {
		OrderClient.orderId = orderId;
		OrderClient.resultHandler = resultHandler;
		new CancelOrderTask().execute(new String[] { null, null, null });
	}

	private void setupHostnameVerifier() {
		HostnameVerifier hv = new HostnameVerifier() {
			@Override
			public boolean verify(String s, SSLSession sslsession) {
				return false;
			}
		};
		HttpsURLConnection.setDefaultHostnameVerifier(hv);
	}

	/**
	 * Sets urlTo to null, so this request passes null as the server address to ApiClient. payType
	 * decides what OrderIdTask does on success: PayLauncher passes 5 for Alipay, 100 for Upomp and
	 * 20 for SZF.
	 */
	public void getOrderId(PayProduct product, int payType, String orderType, JSONObject orderInfo, Handler resultHandler) {
		this.product = product;
		OrderClient.resultHandler = resultHandler;
		OrderClient.urlTo = null;
		this.payType = payType;
		this.orderType = orderType;
		OrderClient.orderInfo = orderInfo;
		new OrderIdTask(this).execute(new PayProduct[] { product, null, null });
	}

	/**
	 * Copies the response of url into the file at path dir and returns true only when the whole
	 * stream was written. Any IOException is printed and gives false. FileOutputStream truncates
	 * an existing file.
	 */
	public boolean downloadFile(Context context, String url, String dir) {
		boolean result = false;
		InputStream input = null;
		setupProxy();
		try {
			URL fileUrl = new URL(url);
			HttpURLConnection connection = null;

			if (proxy != null) {
				connection = (HttpURLConnection) fileUrl.openConnection(proxy);
			} else {
				connection = (HttpURLConnection) fileUrl.openConnection();
			}
			connection.setConnectTimeout(this.connectTimeout);
			connection.setReadTimeout(this.readTimeout);
			connection.setDoInput(true);
			connection.connect();
			input = connection.getInputStream();
			File file = new File(dir);
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			byte buf[] = new byte[1024];
			int len;
			while ((len = input.read(buf)) > 0) {
				fos.write(buf, 0, len);
			}
			fos.close();
			input.close();
			result = true;
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return result;
	}
}
