/*
 * Static controls the service and the handlers call. disconnect stops all timers and the
 * transport. onAppTouch queues a register request at most once per distinct payload per
 * connection. sendInit hands the handshake to the execute thread. startTimerTask builds the task
 * for each timer id.
 */
package com.cocos.push.service;

import android.content.Context;

import com.cocos.push.client.PushClient;
import com.cocos.push.service.cache.CacheManager;
import com.cocos.push.service.cache.PushMessageCodec;

import unnamed.PushConfig;

/** Connection control of the push service: handshake start, timers, app registration. */
public class PushController {

	/** Stops every timer and the connection. */
	public static void disconnect() {
		TimerManager.getInstance(CCPushService.appContext).cancelAll();
		ConnectionManager.stopTransport();
	}

	/** The register request queued on this connection; ConnectionManager.connect clears it. */
	static String queuedRegister = null;

	/** Queues the register request an app left in the cache, once for a connection. */
	public static synchronized void onAppTouch(Context context) {
		PushConfig task = CacheManager.readOneAppRegisterTask(context);
		String data = task == null ? null : PushMessageCodec.serializeRequest(1003, task);
		// Compared by serialized payload, so the same cached task is not queued twice on one
		// connection; a different task, or a reconnect that clears queuedRegister, sends again.
		if (data != null && !data.equals(queuedRegister)) {
			queuedRegister = data;
			// Goes through PushClient, whose command 1 has the service send it once connected.
			PushClient.sendPackage(context, new PushPackage(1003, data));
		}
	}

	/** Starts the handshake (1001) on the push execute thread. */
	public static void sendInit() {
		TaskExecutor.execute(new PushTask(8));
	}

	/** Arms timer id: 0 heartbeat, 1 reconnect, 2 heartbeat answer, 4 init retry. */
	public static void startTimerTask(int id) {
		TimerManager manager = TimerManager.getInstance(CCPushService.appContext);
		switch (id) {
			case 0:
			case 2:
				manager.schedule(new HeartbeatTask(manager, id));
				break;
			case 1:
				// Each retry task starts from the step of the last task with the same id, read
				// before schedule replaces it, so back-off carries across retries. Id 3 and any
				// other id schedule nothing.
				manager.schedule(new RetryDelayShort(manager, CCPushService.appContext, manager.getStep(1)));
				break;
			case 4:
				manager.schedule(new RetryDelayLong(manager, CCPushService.appContext, manager.getStep(4)));
				break;
		}
	}
}
