/*
 * Sends one HTTP POST per instance on a shared pool of 10 threads and hands the parsed JSON reply
 * to a callback. Callers set the URL, params and callback, then call execute. The params map, with
 * null values removed, becomes a JSON string sent UTF-8 url-encoded as the single form field
 * "migs-handshake". Every instance shares one static HttpClient, built on first use, and one
 * static Context, which each constructor call replaces. A reply must be JSON holding responseCode
 * and message: a responseCode of 200 reaches onResponse, and any other reaches onError.
 */
package com.cyledor.watertwo_cyledor.client;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class CyledorConnection {

	/**
	 * Static, so the most recently constructed instance's context is the one loadKeyStore uses.
	 */
	static private Context context;

	private String url;
	private HashMap params;

	/**
	 * Shared by every instance: at most 10 requests run at once, and further tasks wait in the
	 * pool's queue.
	 */
	private static ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors
			.newFixedThreadPool(10);

	private static HttpClient httpClient;

	public CyledorConnection(Context context) {
		CyledorConnection.context = context;
	}

	/**
	 * Removes null-valued entries from the caller's map itself, then serializes what remains. For
	 * example, {a=1, b=null} loses b and yields {"a":"1"}. A null or empty map yields an empty
	 * string.
	 */
	private String buildParamsJson() {
		String paramsJson = "";
		if (params != null && params.size() > 0) {
			// remove null params
			Iterator<Map.Entry> it = params.entrySet().iterator();
			while (it.hasNext()) {
				if (it.next().getValue() == null) {
					it.remove();
				}
			}

			// to json string
			JSONObject jsonObject = new JSONObject(params);
			paramsJson = jsonObject.toString();
		}
		return paramsJson;
	}

	/**
	 * When both asset paths are set, this reads a CA certificate and a client X.509 certificate
	 * from assets into an in-memory BKS store under the aliases ca and client. On any exception it
	 * logs the error and returns what trustStore holds at that point: null, or a partly filled
	 * store.
	 */
	private static KeyStore loadKeyStore() {
		KeyStore trustStore = null;

		String caPath = "";
		String clientPath = "";

		if (caPath != "" && clientPath != "") {
			AssetManager am = context.getAssets();
			InputStream caInput = null;
			InputStream clientInput = null;

			try {
				caInput = am.open(caPath);
				clientInput = am.open(clientPath);

				CertificateFactory cf = CertificateFactory
						.getInstance("X.509");

				Certificate ca = cf.generateCertificate(caInput);
				Certificate client = cf.generateCertificate(clientInput);

				trustStore = KeyStore.getInstance("BKS");
				trustStore.load(null, null);
				trustStore.setCertificateEntry("ca", ca);
				trustStore.setCertificateEntry("client", client);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != caInput) {
					try {
						caInput.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return trustStore;
	}

	/**
	 * Runs on a pool thread and blocks for the whole request. It returns null when the URL is
	 * empty, is the literal "null", or when any exception is thrown; otherwise it returns the raw
	 * response.
	 */
	final HttpResponse post() {

		HttpResponse response = null;

		if (TextUtils.isEmpty(url) || "null".equals(url)) {
			Log.e("CyledorConnection", "url is null");
		}

		else {

			try {

				HttpPost post = new HttpPost(url);

				httpClient = getHttpClient();

				List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

				// Without usable params, an empty form body is still posted. buildParamsJson runs
				// twice here; the second call finds no nulls left to remove.
				if (params != null && params.size() > 0
						&& !TextUtils.isEmpty(buildParamsJson()))
					nameValuePairs.add(new BasicNameValuePair("migs-handshake",
							buildParamsJson()));

				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
						nameValuePairs, HTTP.UTF_8);
				post.setEntity(formEntity);

				response = httpClient.execute(post);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return response;

	}

	/**
	 * Synchronized, so concurrent first requests from pool threads build only one client.
	 */
	public static synchronized HttpClient getHttpClient() {
		if (httpClient == null ) {

			HttpParams params = new BasicHttpParams();

			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			HttpProtocolParams.setUseExpectContinue(params, true);

			// Waits at most 5000 ms for a pooled connection. Lines below set 10000 ms to connect
			// and 15000 ms to wait for data.
			ConnManagerParams.setTimeout(params, 5000);

			HttpConnectionParams.setConnectionTimeout(params, 10000);
			HttpConnectionParams.setSoTimeout(params, 15000);

			SchemeRegistry schemeRegistry = new SchemeRegistry();

			schemeRegistry.register(new Scheme("http",
					PlainSocketFactory.getSocketFactory(), 80));

			KeyStore trustStore = loadKeyStore();

			SSLSocketFactory sslSocketFactory = null;
			// A null store means the library's default SSL factory is used; otherwise the factory
			// is built from the loaded store.
			if (trustStore == null) {
				sslSocketFactory = SSLSocketFactory.getSocketFactory();
			} else {
				try {
					sslSocketFactory = new SSLSocketFactory(trustStore);
				} catch (KeyManagementException e) {
					e.printStackTrace();
				} catch (UnrecoverableKeyException e) {
					e.printStackTrace();
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				} catch (KeyStoreException e) {
					e.printStackTrace();
				}
			}
			schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));

			// A thread-safe manager lets all pool threads share this one client.
			ThreadSafeClientConnManager connManager = new ThreadSafeClientConnManager(
					params, schemeRegistry);

			httpClient = new DefaultHttpClient(connManager, params);
		}

		return httpClient;
	}

	/**
	 * When null, the response is neither parsed nor reported.
	 */
	ResponseCallback callback;

	/**
	 * url, params and callback are read when the pool task runs, not when execute is called. The
	 * callback runs on the pool thread, not the UI thread.
	 */
	public void execute() {

		executor.execute(new Runnable() {

			@Override
			public void run() {

				HttpResponse response = post();
				// parse respond

				if (callback != null) {
					// A failed or skipped request reaches onResponse with a null object, not
					// onError.
					if (response == null) {
						callback.onResponse(CyledorConnection.this, null);
					} else {
						try {
							String body = EntityUtils.toString(
									response.getEntity(), HTTP.UTF_8);
							JSONObject obj = new JSONObject(body);

							int responseCode = obj.getInt("responseCode");
							String msg = obj.getString("message");

							// This 200 is the responseCode field in the JSON body, not the HTTP
							// status. {"responseCode":200,"message":"ok"} goes to onResponse with
							// the object; {"responseCode":404,"message":"x"} calls onError(404,
							// "x").
							if (responseCode == 200)
								callback.onResponse(CyledorConnection.this, obj);
							else
								callback.onError(responseCode, msg);

						} catch (Exception e) {
							// An unreadable body or a missing key reports onResponse with a null
							// object, as a failed request does.
							e.printStackTrace();
							callback.onResponse(CyledorConnection.this, null);
						}
					}
				} else if (response != null) {
					// Nothing reads the body, so it is consumed here to give the connection back
					// to the pool.
					try {
						response.getEntity().consumeContent();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		});
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * The map is kept by reference, and buildParamsJson later removes its null-valued entries.
	 */
	public void setParams(HashMap params) {
		this.params = params;
	}

	public void setCallback(ResponseCallback callback) {
		this.callback = callback;
	}
}
