/*
 * Reacts to connectivity broadcasts by comparing the network type before and after updating the
 * shared NetworkMonitor. Going from offline to online starts a connect (PushTask 0) unless already
 * connected. Going from online to offline stops every timer and the transport, and tells the
 * service.
 */
package com.cocos.push.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.cocos.push.service.cache.NetworkMonitor;

/** 网络变化: connects when the network comes back, drops the connection when it goes. */
class ConnectivityReceiver extends BroadcastReceiver {
	final CCPushService service;

	ConnectivityReceiver(CCPushService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkMonitor monitor = NetworkMonitor.getInstance();
		// Read before setNetworkInfo so only transitions act; a switch from wifi to mobile keeps
		// both flags true and does nothing.
		boolean wasOnline = !"none".equals(monitor.getNetworkType());
		monitor.setNetworkInfo(cm.getActiveNetworkInfo());
		boolean online = !"none".equals(monitor.getNetworkType());
		if (online && !wasOnline && !PushExecutor.connected) {
			TaskExecutor.execute(new PushTask(0));
		} else if (!online && wasOnline) {
			PushController.disconnect();
			CCPushService.onSocketDisconnect();
		}
	}
}
