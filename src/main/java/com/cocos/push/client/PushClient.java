/*
 * Entry point the host app calls. init delegates to a PushClientInitializer held in a static
 * field. sendPackage wraps a PushPackage in a service intent that carries command 1 and the
 * current debug flag, and starts the push service with it.
 */
package com.cocos.push.client;

import android.content.Context;
import android.content.Intent;

import com.cocos.push.service.PushPackage;
import com.cocos.push.service.cache.PushLog;
import com.cocos.push.service.cache.PushUtils;

import unnamed.ClientApi;

/** The push client: start-up, and requests handed to the push service. */
public class PushClient {
	private static final ClientApi api = new PushClientInitializer();

	public static void init(Context context) {
		api.init(context);
	}

	/** Hands a request to the push service (command 1), which sends it once connected. */
	public static void sendPackage(Context context, PushPackage pack) {
		// Targets the package of an already running CCPushService if one is found, else this app's
		// own package.
		Intent intent = PushUtils.buildServiceIntent(context);
		intent.putExtra("command", 1);
		intent.putExtra("debug", PushLog.isDebugEnabled());
		intent.putExtra("package", pack);
		context.startService(intent);
	}
}
