/*
 * Dispatches push broadcasts to abstract callbacks that a subclass implements. A MESSAGE_V2 action
 * is decoded as a 1006 SwitchConfig and shown only when its target id matches this app's id, with
 * the current package added to the body. Other actions are routed by send_flag: 1 carries service
 * feedback as raw JSON, 2 carries user notifications decoded by PushMessageCodec; within each,
 * msg_id selects login/logout, alias, tag, message or custom-notification callbacks.
 */
package com.cocos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.cocos.push.service.PackageHandler;
import com.cocos.push.service.cache.PushLog;
import com.cocos.push.service.cache.PushMessageCodec;
import com.cocos.push.service.cache.PushUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.MsgInfo;
import unnamed.MsgRecord;
import unnamed.ReportData;
import unnamed.SwitchConfig;

public abstract class CCPushRecevier extends BroadcastReceiver {

	/**
	 * Filled lazily on the first MESSAGE_V2 broadcast and reused by later ones on this instance.
	 */
	private String appId = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		String currentAppId = PushUtils.getPackageName(context);
		Log.d("ccc", "Receive push broadcast. Action=" + intent.getAction() + ", current app packge=" + currentAppId);
		// Missing extras default to -1, which matches no send flag or command, so such a broadcast
		// triggers no callback.
		int sendFlag = intent.getIntExtra("send_flag", -1);
		int resultCode = intent.getIntExtra("error_code", -1);
		int cmdId = intent.getIntExtra("msg_id", -1);
		String body = intent.getStringExtra("package_body");
		PushLog.info("sendFlag:" + sendFlag + ", retCode:" + resultCode + ", msgId=" + cmdId);

		if ("com.cocos.push.service.action.MESSAGE_V2".equalsIgnoreCase(intent.getAction())) {
			if (appId == null) {
				appId = PushUtils.getAppId(context);
			}
			// 来源于客户端，且属于同一工程ID
			SwitchConfig msg = (SwitchConfig) PushMessageCodec.parseResponse(1006, body);
			if (msg != null) {
				String targetAppId = msg.getServerUrl();
				// getServerUrl is compared case-insensitively with the app id; a null or different
				// value drops the push silently.
				if (targetAppId != null && targetAppId.equalsIgnoreCase(appId)) {
					msg.setRegion(currentAppId);
					try {
						body = withPackage(body, currentAppId);
					} catch (JSONException e) {
						// A body that is not a JSON object stops handling, so nothing is shown.
						return;
					}
					PackageHandler.showPush(context, msg, cmdId, body, false);
				}
			}
		} else {
			if (sendFlag == 1) { // service 层请求反馈
				// 1003 : {"action":""}
				// 1004 : {"cmd":"", "tags":[]}
				// 1005 : {"alias":""}
				switch (cmdId) {
				case 1003:
					if (!TextUtils.isEmpty(body)) {
						try {
							JSONObject json = new JSONObject(body);
							String action;
							if (json.has("action")) {
								// A non-string action throws ClassCastException, caught below, so
								// no callback runs.
								action = (String) json.get("action");
								if ("register".equals(action)) {
									// 注册无回调
								} else if ("login".equals(action)) {
									this.onLoginBound(context, resultCode);
								} else if ("logout".equals(action)) {
									this.onLogout(context, resultCode);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				case 1005:
					if (!TextUtils.isEmpty(body)) {
						try {
							JSONObject obj = new JSONObject(body);
							if (obj.has("alias")) {
								String alias = (String) obj.get("alias");
								if (!TextUtils.isEmpty(alias)) {
									this.onAliasSet(context, resultCode, alias);
								} else {
									// No alias means it was deleted.
									this.onAliasDeleted(context, resultCode);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				case 1004:
					if (!TextUtils.isEmpty(body)) {
						try {
							JSONObject obj = new JSONObject(body);
							if (obj.has("cmd")) {
								String cmd = (String) obj.get("cmd");
								List<String> changedTags = new ArrayList<String>();
								// getJSONArray throws when "tags" is absent, so a body without
								// tags reaches the catch and no tag callback fires.
								JSONArray array = obj.getJSONArray("tags");
								if (array != null && array.length() > 0) {
									for (int i = 0; i < array.length(); i++) {
										changedTags.add(array.getString(i));
									}
								}
								if ("set".equals(cmd)) {
									// In this feedback path the success list is always null and
									// the changed tags go in the failed-tags slot.
									this.onTagsSet(context, resultCode, null, changedTags);
								} else if ("del".equals(cmd)) {
									this.onTagsDeleted(context, resultCode, null, changedTags);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				}
			} else if (sendFlag == 2) {
				// 用户消息通知信息
				switch (cmdId) {
				case 1003:
					MsgInfo mo = (MsgInfo) PushMessageCodec.parseResponse(1003, body);
					if (mo != null) {
						if ("register".equals(mo.getAppMsg())) {
							// 注册无回调
						} else if ("login".equals(mo.getAppMsg())) {
							this.onLoginBound(context, mo.getId());
						} else if ("logout".equals(mo.getAppMsg())) {
							this.onLogout(context, mo.getId());
						}
					}
					break;
				case 1005:
					MsgRecord msg = (MsgRecord) PushMessageCodec.parseResponse(1005, body);
					if (msg != null) {
						// A non-empty MsgId is the alias; an empty one means deletion.
						if (!TextUtils.isEmpty(msg.getMsgId())) {
							this.onAliasSet(context, msg.getId(), msg.getMsgId());
						} else {
							// No alias means it was deleted.
							this.onAliasDeleted(context, msg.getId());
						}
					}
					break;
				case 1004:
					ReportData data = (ReportData) PushMessageCodec.parseResponse(1004, body);
					if (data != null) {
						// Reports 0 whenever the item list is non-empty and falls back to
						// data.getCode() only when it is null or empty, e.g. zero items with code
						// 5 gives 5.
						int retCode = 0;
						if (data.getItems() != null && data.getItems().size() > 0) {
							retCode = 0;
						} else {
							retCode = data.getCode();
						}
						if ("set".equals(data.getUrl())) {
							this.onTagsSet(context, retCode, data.getItems(), data.getLinks());
						} else if ("del".equals(data.getUrl())) {
							this.onTagsDeleted(context, retCode, data.getItems(), data.getLinks());
						}
					}
					break;
				case 1006: {
					SwitchConfig switchCache = (SwitchConfig) PushMessageCodec.parseResponse(1006, body);
					if (switchCache != null) {
						this.onMessageArrived(context, switchCache.getUserId());
					}
				}
					break;
				case 1007: {
					// The custom content comes from its own extra, not from package_body.
					String customContent = intent.getStringExtra("notify_custom_param");
					this.onCustomNotification(context, customContent);
				}
					break;
				}
			}
		}
	}

	/**
	 * Parses the body and adds a "pkg" key with the package name, e.g. {"a":1} becomes an object
	 * with keys a and pkg; non-JSON input throws JSONException.
	 */
	public static String withPackage(String packageBody, String pkg) throws JSONException {
		JSONObject obj = new JSONObject(packageBody);
		obj.putOpt("pkg", pkg);
		return obj.toString();
	}

	public abstract void onAliasDeleted(Context context, int errorCode);

	public abstract void onAliasSet(Context context, int errorCode, String alias);

	public abstract void onTagsDeleted(Context context, int errorCode, List successTags, List failedTags);

	public abstract void onCustomNotification(Context context, String customContent);

	public abstract void onLoginBound(Context context, int errorCode);

	public abstract void onTagsSet(Context context, int errorCode, List successTags, List failedTags);

	public abstract void onMessageArrived(Context context, String message);

	public abstract void onLogout(Context context, int errorCode);

}
