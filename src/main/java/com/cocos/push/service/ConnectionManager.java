/*
 * Owns the single socket to the push server and turns its events into PushTask commands run on the
 * push execute thread: 2 on connect, 3 on failure or loss, 5 for a heartbeat answer and 4 for any
 * other packet. connect replaces any previous transport and forgets which queued requests were
 * written. send skips a queued request type whose seq was already written, so a resend does not
 * write it twice.
 */
package com.cocos.push.service;

import com.cocos.push.service.cache.PushLog;

import java.util.HashSet;
import java.util.Set;

/** The push server connection: one SocketTransport, whose events go to the push execute thread. */
class ConnectionManager {
	private static SocketTransport transport = null;
	/** Seqs of the queued requests (1003, 1004, 1005, 2002) written on this connection and awaiting their answer. */
	private static final Set<Integer> written = new HashSet<Integer>();

	static synchronized void connect(String host, int port) {
		// Stopping first keeps at most one live transport. Clearing written and queuedRegister
		// lets the new connection write cached requests again.
		stopTransport();
		written.clear();
		PushController.queuedRegister = null;
		transport = new SocketTransport();
		transport.setServer(host, port);
		transport.start();
	}

	/** A queued request already written on this connection is not written again. */
	static synchronized boolean send(PushPackage pack) {
		int type = pack.getType();
		boolean queued = type == 1003 || type == 1004 || type == 1005 || type == 2002;
		// Returns true without writing, so the caller sees success; e.g. a 1003 with seq 7 written
		// once is skipped until connect clears the set.
		if (queued && written.contains(pack.getSeq())) {
			return true;
		}
		boolean sent = transport != null && transport.write(pack.encode());
		if (sent && queued) {
			written.add(pack.getSeq());
		}
		return sent;
	}

	static synchronized void stopTransport() {
		if (transport != null) {
			transport.close();
			transport = null;
		}
	}

	static void onConnected() {
		TaskExecutor.execute(new PushTask(2));
	}

	static void onConnectFailed() {
		TaskExecutor.execute(new PushTask(3));
	}

	static void onMessageReceived(PushPackage pack) {
		TaskExecutor.execute(new PushTask(pack.getType() == 1002 ? 5 : 4, 0, 0, pack));
	}

	/** The link is lost (the server closed it, a read failed, heartbeats went unanswered): retried like a failed connect. */
	static void onConnectionLost() {
		PushLog.debug("push connection lost");
		// The heartbeat and answer timers are cancelled first, so neither fires on the dead link.
		TimerManager.getInstance(CCPushService.appContext).cancel(0);
		TimerManager.getInstance(CCPushService.appContext).cancel(2);
		CCPushService.onSocketDisconnect();
		TaskExecutor.execute(new PushTask(3));
	}
}
