/*
 * Static entry points for the push client: initPush registers through PushClient.init, and
 * setDebugMode toggles PushLog debug output.
 */
package com.cocos;

import android.content.Context;

import com.cocos.push.client.PushClient;
import com.cocos.push.service.cache.PushLog;

public class PushSdk {

	public static void initPush(Context context) {
		// 注册初始化
		PushClient.init(context);
	}

	/**
	 * 设置推送调试模式
	 */
	public static void setDebugMode(boolean debugMode) {
		PushLog.setDebugEnabled(debugMode);
	}
}
