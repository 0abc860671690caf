package com.cocos.push.service;

import com.cocos.push.service.cache.PushLog;

/** The push server connection: one SocketTransport, whose events go to the push execute thread. */
class ConnectionManager {
	private static SocketTransport transport = null;

	static synchronized void connect(String host, int port) {
		stopTransport();
		transport = new SocketTransport();
		transport.setServer(host, port);
		transport.start();
	}

	static synchronized boolean send(PushPackage pack) {
		return transport != null && transport.write(pack.encode());
	}

	static synchronized void stopTransport() {
		if (transport != null) {
			transport.close();
			transport = null;
		}
	}

	static void onConnected() {
		TaskExecutor.execute2(new PushTask(2));
	}

	static void onConnectFailed() {
		TaskExecutor.execute2(new PushTask(3));
	}

	static void onMessageReceived(PushPackage pack) {
		TaskExecutor.execute2(new PushTask(pack.getType() == 1002 ? 5 : 4, 0, 0, pack));
	}

	/** The link is lost (the server closed it, a read failed, heartbeats went unanswered): retried like a failed connect. */
	static void onConnectionChanged() {
		PushLog.debug("push connection lost");
		TimerManager.getInstance(CCPushService.appContext).cancel(0);
		TimerManager.getInstance(CCPushService.appContext).cancel(2);
		CCPushService.onSocketDisconnect();
		TaskExecutor.execute2(new PushTask(3));
	}
}
