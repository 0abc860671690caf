/*
 * Dispatches each packet from the push server by type. 1001 answers the handshake, 1002 a
 * heartbeat, 1003 to 1005 and 2002 answer cached requests, and 1006 carries a pushed message. An
 * answer to a cached request removes it from the cache by seq and then calls sendNextCachePackage,
 * so cached requests go out one after another. showPush turns a 1006 payload into a notification,
 * a stored app message or a broadcast to other apps.
 */
package com.cocos.push.service;

import android.content.Context;
import android.text.TextUtils;

import com.cocos.push.service.cache.BroadcastSender;
import com.cocos.push.service.cache.CacheManager;
import com.cocos.push.service.cache.MessageDispatcher;
import com.cocos.push.service.cache.IconLoader;
import com.cocos.push.service.cache.PushLog;
import com.cocos.push.service.cache.PushMessageCodec;
import com.cocos.push.service.cache.SaveCallback;

import org.json.JSONObject;

import java.util.List;

import unnamed.AccountInfo;
import unnamed.AppListUploader;
import unnamed.AppMsg;
import unnamed.CounterSet;
import unnamed.NotifyMessage;
import unnamed.PushConfig;
import unnamed.StatRecord;
import unnamed.StatusInfo;
import unnamed.SwitchConfig;

/** Handles every packet the push server sends. */
public class PackageHandler {

	public static void handleMessage(PushPackage pack) {
		Context context = CCPushService.appContext;
		PushLog.debug("PackageHandler.handleMessage type=" + pack.getType() + ", seq=" + pack.getSeq());
		switch (pack.getType()) {
			case 1001: {
				StatRecord result = (StatRecord) PushMessageCodec.parseResponse(1001, pack.getData());
				// A missing or nonzero answer only arms init retry timer 4; no state changes, so a
				// later 1001 can still succeed.
				if (result == null || result.getId() != 0) {
					PushController.startTimerTask(4);
					break;
				}
				// Handshake accepted: flags set, retryRound reset to 0, and the reconnect (1) and
				// init retry (4) timers stopped.
				PushExecutor.initDone = true;
				PushExecutor.cacheReady = true;
				PushExecutor.retryRound = 0;
				TimerManager manager = TimerManager.getInstance(context);
				manager.cancel(1);
				manager.cancel(4);
				// A zero count keeps the stored strategy. Otherwise count, sent and retries become
				// interval, timeout and allowed misses; e.g. 60, 10, 3 means a beat every 60 s,
				// which must be answered within 10 s, with the link dropped after 3 misses.
				if (result.getCount() > 0) {
					CounterSet strategy = new CounterSet();
					strategy.setSuccessCount(result.getCount());
					strategy.setFailCount(result.getSent());
					strategy.setPendingCount(result.getRetries());
					CacheManager.saveHeartBeatStrategy(context, strategy);
				}
				// Order: the miss count is cleared before the heartbeat starts, then a pending
				// register is queued and the first cached request is sent.
				HeartbeatTask.missed = 0;
				PushController.startTimerTask(0);
				PushController.onAppTouch(context);
				CCPushService.sendNextCachePackage();
				break;
			}
			case 1002:
				// Any answer clears the miss count and cancels answer timer 2, so this beat is
				// never counted.
				HeartbeatTask.missed = 0;
				TimerManager.getInstance(context).cancel(2);
				break;
			case 1003:
			case 1004:
			case 1005: {
				// Removed by seq first, so the answer frees its cache entry even when the body
				// fails to parse.
				CCPushService.removeCachePackage(pack.getSeq());
				int code = -1;
				String pkg = null;
				try {
					JSONObject body = new JSONObject(pack.getData());
					code = body.optInt("ret_code", -1);
					pkg = body.optString("pkg", null);
					// Only a successful register answer moves that app's task from pending to
					// succeeded; onAppTouch then queues the next pending register.
					if (pack.getType() == 1003 && code == 0 && "register".equals(body.optString("action"))) {
						PushConfig task = CacheManager.readOneAppRegisterTaskById(context, body.optString("appid"));
						if (task != null) {
							CacheManager.saveOneSuccessAppRegisterInCache(context, task);
							CacheManager.removeOneAppRegisterTask(context, task.getAppId());
							PushController.onAppTouch(context);
						}
					}
				} catch (Exception e) {
					PushLog.error("PackageHandler bad answer " + pack.getType() + " " + e.getMessage());
				}
				// Sent even when parsing failed, with code -1 and no package, so the app hears
				// that its request was answered.
				BroadcastSender.sendResult(context, "com.cocos.push.service.action.MESSAGE", 2, code, pack.getType(),
						pack.getData(), TextUtils.isEmpty(pkg) ? null : pkg);
				CCPushService.sendNextCachePackage();
				break;
			}
			case 1006: {
				SwitchConfig msg = (SwitchConfig) PushMessageCodec.parseResponse(1006, pack.getData());
				if (msg == null) {
					break;
				}
				// The ack echoes the message's server url, app key and token, and it reuses the
				// push's seq.
				NotifyMessage ack = PushMessageCodec.buildMsgRequest(context);
				ack.setId(0);
				ack.setPkg("ok");
				ack.setAppId(msg.getServerUrl());
				ack.setMsgId(msg.getAppKey());
				ack.setAppMsg(msg.getToken());
				PushPackage reply = new PushPackage(1006, PushMessageCodec.serializeRequest(1006, ack));
				reply.setSeq(pack.getSeq());
				ConnectionManager.send(reply);
				// relay is true here, so a push with no target package goes to the other apps as
				// MESSAGE_V2 instead of being shown.
				showPush(context, msg, 1006, pack.getData(), true);
				break;
			}
			case 2002: {
				CCPushService.removeCachePackage(pack.getSeq());
				StatusInfo status = (StatusInfo) PushMessageCodec.parseResponse(2002, pack.getData());
				// Only a success with a message marks every device submit task as done, stamped
				// with the current time; otherwise the tasks stay for a later send.
				if (status != null && status.getCode() == 0 && status.getMessage() != null) {
					List<AccountInfo> apps = AppListUploader.readTasks(context);
					for (AccountInfo app : apps) {
						app.setTimestamp(System.currentTimeMillis());
						CacheManager.saveOneSuccessDeviceSubmitInCache(context, app);
						CacheManager.removeOneDeviceSubmitTask(context, app.getAppId());
					}
				}
				CCPushService.sendNextCachePackage();
				break;
			}
		}
	}

	/**
	 * Presents a pushed message to its app: the notification (title and text), and the app message
	 * stored and handed to the app's receiver. A push for the whole app id (no package) is relayed
	 * to every app as MESSAGE_V2 when relay is set; each app then shows it for itself.
	 */
	public static void showPush(final Context context, final SwitchConfig msg, int msgId, String body, boolean relay) {
		if (relay && TextUtils.isEmpty(msg.getRegion())) {
			BroadcastSender.sendResult(context, "com.cocos.push.service.action.MESSAGE_V2", 2, 0, msgId, body, null);
			return;
		}
		// Upload-enabled messages are silent: nothing is shown or stored.
		if (msg.isEnableUpload()) {
			PushLog.debug("silent push " + msg.getToken());
			return;
		}
		// A notification needs a device id or a channel. When it names an icon secret that is not
		// cached, the icon is downloaded first and the notification is sent from the callback,
		// whatever the download result.
		if (!TextUtils.isEmpty(msg.getDeviceId()) || !TextUtils.isEmpty(msg.getChannel())) {
			if (!TextUtils.isEmpty(msg.getSecret()) && CacheManager.readIcon(context, msg.getSecret()) == null) {
				new IconLoader(context, msg.getSecret(), new SaveCallback() {
					@Override
					public void onResult(boolean result) {
						BroadcastSender.sendNotification(context, "com.cocos.push.service.action.notification.SHOW", msg);
					}
				}).start();
			} else {
				BroadcastSender.sendNotification(context, "com.cocos.push.service.action.notification.SHOW", msg);
			}
		}
		// The user id holds the app message body. It is dispatched to the region's package only
		// when saving it succeeded.
		if (!TextUtils.isEmpty(msg.getUserId())) {
			AppMsg appMsg = new AppMsg();
			appMsg.setPkg(msg.getRegion());
			appMsg.setAppId(msg.getServerUrl());
			appMsg.setMsgId(msg.getToken());
			appMsg.setAppMsg(msg.getUserId());
			if (CacheManager.saveOneAppMsgToDB(context, appMsg)) {
				MessageDispatcher.getInstance(context).dispatch(msg.getRegion());
			}
		}
	}
}
