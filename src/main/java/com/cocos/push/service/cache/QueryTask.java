package com.cocos.push.service.cache;

import android.os.Message;

class QueryTask implements Runnable {
    final PushManager manager;
    final String alias;

    QueryTask(PushManager manager, String alias) {
        this.manager = manager;
        this.alias = alias;
    }

    @Override
    public void run() {
        boolean result = CacheManager.delOneSilentTime(manager.context, alias);
        // Message 2 marks a delete result for ManagerHandler.
        Message msg = manager.handler.obtainMessage(2);
        msg.obj = result;
        manager.handler.sendMessage(msg);

    }
}
