/*
 * Process-wide holder of the last NetworkInfo given to it, which the connectivity receiver
 * updates. getNetworkType derives the type on each call.
 */
package com.cocos.push.service.cache;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** 推送服务的网络状态: "none" when offline, else "wifi" or "mobile". */
public class NetworkMonitor {
	private static NetworkMonitor instance = null;
	private volatile NetworkInfo networkInfo = null;

	public static synchronized NetworkMonitor getInstance() {
		if (instance == null) {
			instance = new NetworkMonitor();
		}
		return instance;
	}

	public void setNetworkInfo(NetworkInfo networkInfo) {
		this.networkInfo = networkInfo;
	}

	/** Callers compare with the literal "none". */
	public String getNetworkType() {
		NetworkInfo info = networkInfo;
		// Null info, as before the first broadcast, counts as offline; any connected type other
		// than wifi, such as ethernet, reports "mobile".
		if (info == null || !info.isConnected()) {
			return "none";
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}
}
