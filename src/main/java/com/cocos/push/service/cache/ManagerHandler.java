/*
 * Turns the boolean results that ScheduleTask (what 1) and QueryTask (what 2) post into a receive
 * broadcast for this package, with error code 0 on success and 20000 on failure; other what values
 * are ignored.
 */
package com.cocos.push.service.cache;

import android.os.Handler;
import android.os.Message;

class ManagerHandler extends Handler {
    final PushManager manager;

    ManagerHandler(PushManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        int error_code = (Boolean) msg.obj ? 0 : 20000;
        switch (msg.what) {
            case 1:
                BroadcastSender.sendSilentResult(manager.context, "com.cocos.push.service.action.RECEIVE",1,error_code, 1008, "", PushUtils.getPackageName(manager.context),1);
                break;
            case 2:
                BroadcastSender.sendSilentResult(manager.context, "com.cocos.push.service.action.RECEIVE",1,error_code, 1008, "",  PushUtils.getPackageName(manager.context),2);
                break;
        }
    }
}
