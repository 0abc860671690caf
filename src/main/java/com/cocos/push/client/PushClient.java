package com.cocos.push.client;

import android.content.Context;
import android.content.Intent;

import com.cocos.push.service.PushPackage;
import com.cocos.push.service.cache.PushLog;
import com.cocos.push.service.cache.PushMessageCodec;
import com.cocos.push.service.cache.PushUtils;

import java.util.List;

import unnamed.AliasRequest;
import unnamed.AppSettings;
import unnamed.ClientApi;

/** The push client: start-up, tags and alias. Requests are queued in the push service. */
public class PushClient {
	private static final ClientApi api = new PushClientInitializer();

	public static void init(Context context) {
		api.init(context);
	}

	public static void setTags(Context context, List<String> tags) {
		sendTags(context, "set", tags);
	}

	public static void delTags(Context context, List<String> tags) {
		sendTags(context, "del", tags);
	}

	/** An empty alias deletes it. */
	public static void setAlias(Context context, String alias) {
		AliasRequest request = new AliasRequest();
		request.setAppId(PushUtils.getAppId(context));
		request.setPkg(PushUtils.getAppKey(context));
		request.setAlias(alias);
		sendPackage(context, new PushPackage(1005, PushMessageCodec.serializeRequest(1005, request)));
	}

	private static void sendTags(Context context, String cmd, List<String> tags) {
		AppSettings request = new AppSettings();
		request.setName(PushUtils.getAppId(context));
		request.setUrl(cmd);
		request.setToken(PushUtils.getAppKey(context));
		request.setTags(tags);
		sendPackage(context, new PushPackage(1004, PushMessageCodec.serializeRequest(1004, request)));
	}

	/** Hands a request to the push service (command 1), which sends it once connected. */
	public static void sendPackage(Context context, PushPackage pack) {
		Intent intent = PushUtils.buildServiceIntent(context);
		intent.putExtra("command", 1);
		intent.putExtra("debug", PushLog.isDebugEnabled());
		intent.putExtra("package", pack);
		context.startService(intent);
	}
}
