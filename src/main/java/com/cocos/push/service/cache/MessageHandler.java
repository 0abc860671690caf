/*
 * Runs on the dispatcher's handler thread and handles message 1 from LoadTask. Each cached AppMsg
 * becomes a code-1006 broadcast to its own package, followed by an analytics event. Other message
 * codes are ignored.
 */
package com.cocos.push.service.cache;

import android.os.Handler;
import android.os.Message;

import com.cocos.push.service.CCPushService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.Analyse;
import unnamed.AppMsg;
import unnamed.SwitchConfig;

class MessageHandler extends Handler
{
	final MessageDispatcher dispatcher;
	
	MessageHandler(MessageDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: {
			// A null list is skipped. Each AppMsg is copied into a SwitchConfig and serialized by
			// PushMessageCodec under code 1006. It is then sent with send_flag 0x02 and error_code
			// 0, to that app's package only.
			ArrayList<AppMsg> apps = (ArrayList<AppMsg>) msg.obj;

			if (apps != null) {
				for (AppMsg app : apps) {			
					SwitchConfig pcmsg = new SwitchConfig();
					pcmsg.setServerUrl(app.getAppId());
					pcmsg.setRegion(app.getPkg());
					pcmsg.setToken(app.getMsgId());
					pcmsg.setUserId(app.getAppMsg());
										
					String jsonmsg = PushMessageCodec.serializeResponse(1006, pcmsg);
					BroadcastSender.sendResult(CCPushService.appContext, 
							"com.cocos.push.service.action.MESSAGE", 
							0x02, 
							0, 
							1006, 
							jsonmsg,
							app.getPkg());
					
					// One analytics event is logged per broadcast message, keyed by app and
					// message id.
					Map<String, Object> param = new HashMap<String, Object>();
					param.put("appId", app.getAppId());
					param.put("msgId", app.getMsgId());
					Analyse.getSdkLogger().logEvent("cc_push_message_broadcast", "", param, true);
				}
			}

		}
			break;

		default:
			break;
		}
	}
}
