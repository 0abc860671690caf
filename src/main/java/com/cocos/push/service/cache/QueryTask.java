/*
 * Deletes one app's silent time window on a worker thread and posts the boolean outcome to the
 * manager's handler as message 2.
 */
package com.cocos.push.service.cache;

import android.os.Message;

class QueryTask implements Runnable {
    final PushManager manager;
    final String appId;

    QueryTask(PushManager manager, String appId) {
        this.manager = manager;
        this.appId = appId;
    }

    @Override
    public void run() {
        boolean result = CacheManager.delOneSilentTime(manager.context, appId);
        Message msg = manager.handler.obtainMessage(2);
        msg.obj = result;
        manager.handler.sendMessage(msg);

    }
}
