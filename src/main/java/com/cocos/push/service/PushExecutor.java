/*
 * Runs on the executor thread and turns handler messages into connection steps: connect, mark
 * success and send init, stop the transport and arm a retry timer, handle received packages, send
 * client packages, send the register package, and fire timer tasks. The static flags are shared
 * with CCPushService, which reads connected and cacheReady and clears all three on disconnect.
 * Each connect attempt takes the next server from a list. That list comes from a test override,
 * the cache, a remote update or a built-in fallback.
 */
package com.cocos.push.service;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.cocos.push.service.cache.CacheManager;
import com.cocos.push.service.cache.NetworkMonitor;
import com.cocos.push.service.cache.PushLog;
import com.cocos.push.service.cache.PushMessageCodec;
import com.cocos.push.service.cache.PushUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.LevelRecord;
import unnamed.ServerListUpdater;

public class PushExecutor {
	public static volatile boolean connected = false;
	public static volatile boolean cacheReady = false;
	public static volatile boolean initDone = false;

	/**
	 * Servers left to try in this round; each connect attempt removes the head.
	 */
	public static volatile List servers = null;
	/**
	 * Goes up each time the last server in the list is taken.
	 */
	public static volatile int retryRound = 0;    // retry counts

	public static void dispatch(Message msg) {
		PushLog.debug("CCExecute.handle() message.what=" + msg.what);
		switch (msg.what) {
		case 0:
			PushLog.debug("execute on init");
			onInitConnect();
			break;
		case 3:
			PushLog.debug("execute connect failed");
			ConnectionManager.stopTransport();
			PushController.startTimerTask(1);
			break;
		case 2:
			PushLog.debug("execute connect succ");
			connected = true;			
			PushUtils.markConnected(CCPushService.appContext);
			PushController.sendInit();
			break;
		case 4:
			PushLog.debug("execute receive message");
			PackageHandler.handleMessage((PushPackage)msg.obj);
			break;
		case 5:
			PushLog.debug("execute heartbeat");
			PackageHandler.handleMessage((PushPackage)msg.obj);
			break;
		case 7:
			PushLog.debug("execute client message");
			ConnectionManager.send((PushPackage)msg.obj);
			break;
		case 8:
			PushLog.debug("execute send init msg");
			sendInitPackage();
			break;
		case 100:
		case 101:
		case 102:
		case 103:
		case 104:
			// Maps what 100–104 to timer index 0–4, so 102 fires task 2.
			TimerManager.getInstance(CCPushService.appContext).fireTask(msg.what - 100);
			break;
		}
	}

	private static void sendInitPackage() {
		// The register package (type 1001) is sent only when there is a network; a failed send
		// arms timer task 4 to retry.
		if (NetworkMonitor.getInstance().getNetworkType() != "none") {
			if (!ConnectionManager.send((new PushPackage(1001, 
								PushMessageCodec.serializeRequest(1001, 
									PushMessageCodec.buildRegisterInfo(CCPushService.appContext)))))) {
				PushLog.debug("init failed");
				PushController.startTimerTask(4);
			}
		}
	}
	
	private static void onInitConnect() {
		Log.d("ccc", "CCExecute.onInitConnect() ===========================roundOfRerty=" + retryRound);
		if (NetworkMonitor.getInstance().getNetworkType() != "none") {
			//是测试的服务器，读取配置文件中的进行连接，并且不进行服务器列表的更新
			String dataInfo = CacheManager.readTestServerList(CCPushService.appContext);
			// A test entry of the form host:9000 overrides the list and skips server-list updates.
			// The text after the first colon must parse as an int, or parseInt throws.
			if(!TextUtils.isEmpty(dataInfo) && dataInfo.contains(":")){
				int index = dataInfo.indexOf(":");
				ConnectionManager.connect(dataInfo.substring(0, index), Integer.parseInt(dataInfo.substring(index + 1)));
				return;
			}
			
			// In round 0 the cache is tried before a remote update, and the fallback address is
			// used only when both give nothing.
			if (retryRound == 0) {
				if (servers == null || servers.size() == 0) {
					// read from cache, or from pre-define
					servers = CacheManager.readServerList(CCPushService.appContext);
					if (servers == null || servers.size() <= 0) {
						// update server list
						ServerListUpdater.getInstance(CCPushService.appContext).update();
						// read from cache, updated from remote
						servers = CacheManager.readServerList(CCPushService.appContext);
						if (servers == null || servers.size() == 0) {
							servers = new ArrayList();
							servers.add(new LevelRecord("203.0.113.10", 8091));
							Log.d("ccc", "CCExecute.onInitConnect() use defualt add");
						}
					} else
						Log.d("ccc", "CCExecute.onInitConnect() use cache add");			
				}
			} else {
				// In later rounds the remote update runs only in round 1; rounds 2 and up just
				// reread the cache.
				if (servers == null || servers.size() == 0) {
					if (retryRound == 1)
						ServerListUpdater.getInstance(CCPushService.appContext).update();

					servers = CacheManager.readServerList(CCPushService.appContext);
					if (servers == null || servers.size() <= 0) {
						servers = new ArrayList();
						servers.add(new LevelRecord("203.0.113.10", 8091));
						Log.d("ccc", "CCExecute.onInitConnect() use defualt add");
					} else
						Log.d("ccc", "CCExecute.onInitConnect() use cache add");
				}
			}

			// With cached [A, B] in round 0, the first attempt connects to A. The next takes B,
			// empties the list and moves to round 1, so the attempt after that refreshes the list
			// remotely.
			if (servers != null && servers.size() > 0) {
				LevelRecord server = (LevelRecord)servers.get(0);
				servers.remove(0);
				if (servers.size() == 0)
					retryRound++;

				ConnectionManager.connect(server.getHost(), server.getPort());
			}
		}
	}
}
