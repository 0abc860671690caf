/*
 * Builds Android broadcast intents for push results, notifications and local timer events, and
 * sends them with Context.sendBroadcast. Each method puts a fixed set of extras under fixed keys.
 * Most of them also limit delivery to a target package.
 */
package com.cocos.push.service.cache;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import unnamed.SwitchConfig;

/** 消息广播发送类 */
public class BroadcastSender
{
	/** 普通消息广播 */
	public static void sendResult(Context context, String action, int send_flag, int error_code, int msg_id,
			String package_body, String pkg)
	{	
		// When pkg is null no package is set, so any receiver registered for the action gets the
		// intent.
		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtra("send_flag", send_flag);
		intent.putExtra("error_code", error_code);
		intent.putExtra("msg_id", msg_id);
		intent.putExtra("package_body", package_body);
		if (pkg != null) {
			intent.setPackage(pkg);
		}
		context.sendBroadcast(intent);
	}

	/**
	 * Unlike sendResult, the package is always set here, and the silent-time operation type is
	 * added.
	 */
	@SuppressWarnings("unused")
	public static void sendSilentResult(Context context, String action, int send_flag, int error_code, 
			int msg_id, String package_body, String pkg, int silentTimeOperateType) {

		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtra("send_flag", send_flag);
		intent.putExtra("error_code", error_code);
		intent.putExtra("msg_id", msg_id);
		intent.putExtra("package_body", package_body);
		intent.putExtra("silentTimeOperateType", silentTimeOperateType);
		intent.setPackage(pkg);

        context.sendBroadcast(intent);
	}

	/** 通知广播 */
	public static void sendNotification(Context context, String action, SwitchConfig appMsg)
    {
        // Copies the SwitchConfig getters into extras under these keys. The package both limits
        // delivery and is checked against the silent period.
        Intent pushMsg = new Intent();
        pushMsg.setAction(action);
        pushMsg.putExtra("is_local_timer", false);
        pushMsg.setPackage(appMsg.getRegion());
        pushMsg.putExtra("notify_title", appMsg.getDeviceId());
        pushMsg.putExtra("notify_text", appMsg.getChannel());
        pushMsg.putExtra("package", appMsg.getRegion());
        pushMsg.putExtra("notify_Appid", appMsg.getServerUrl());
        pushMsg.putExtra("notify_Msgid", appMsg.getToken());
        pushMsg.putExtra("notify_on_click_open_url", appMsg.getVersion());
        pushMsg.putExtra("notify_on_click_confirm", appMsg.isEnablePush());
		// 判断当前时间是否在免打扰时间段内
		if (!PushManager.getInstance(context).isInSilentPeriod(appMsg.getRegion())){
			// Outside the silent period the alert flags come from appMsg.
			pushMsg.putExtra("notify_custom_alert", appMsg.isEnableReport());
			pushMsg.putExtra("notify_alert_sound", appMsg.isEnableStats());
			pushMsg.putExtra("notify_alert_vibrate", appMsg.isEnableCrash());
		}else {
			// Inside the silent period the alert stays on but sound and vibration are turned off.
			pushMsg.putExtra("notify_custom_alert", true);
			pushMsg.putExtra("notify_alert_sound", false);
			pushMsg.putExtra("notify_alert_vibrate", false);
		}
        pushMsg.putExtra("notify_alert_delete", appMsg.isEnableLocation());
        // 自定义通知图标
		if (!TextUtils.isEmpty(appMsg.getSecret())) {
			// The icon extra is added only when the value is non-empty, so receivers must handle
			// its absence.
			pushMsg.putExtra("notifyCustomIconUrl", appMsg.getSecret());
		}
        context.sendBroadcast(pushMsg);
	}

	/** 本地定时器消息通知广播 */
	public static void sendLocalTimerNotify(Context context, String action, String notify_title, String notify_text,
			String custom_param, String bundleName) {

		// Local timer notifications use fixed values: no open URL, no confirm, and sound, vibrate
		// and delete all on.
		Intent localNotify = new Intent();
		localNotify.setAction(action);
		localNotify.putExtra("is_local_timer", true);
		localNotify.putExtra("notify_title", notify_title);
		localNotify.putExtra("notify_text", notify_text);
		localNotify.putExtra("notify_custom_param", custom_param);
		localNotify.putExtra("package", bundleName);
		localNotify.putExtra("notify_on_click_open_url", "");
		localNotify.putExtra("notify_on_click_confirm", false);
		localNotify.putExtra("notify_alert_sound", true);
		localNotify.putExtra("notify_alert_vibrate", true);
		localNotify.putExtra("notify_alert_delete", true);

		localNotify.setPackage(bundleName);
		context.sendBroadcast(localNotify);
	}

	/** 本地定时器Notify消息返回广播 */
	public static void sendLocalTimerNotifyBroadcastCallback(Context context, String action, int send_flag,
			int error_code, String customParam, String bundleName) {
		Intent broadAppCallBack = new Intent();
		broadAppCallBack.setAction(action);
		broadAppCallBack.putExtra("send_flag", send_flag);
		broadAppCallBack.putExtra("error_code", error_code);
		// The message id is fixed at 1007 and the body is empty; the custom parameter identifies
		// the timer.
		broadAppCallBack.putExtra("msg_id", 1007);
		broadAppCallBack.putExtra("package_body", "");
		broadAppCallBack.putExtra("notify_custom_param", customParam);

		broadAppCallBack.setPackage(bundleName);
		context.sendBroadcast(broadAppCallBack);
	}
}
