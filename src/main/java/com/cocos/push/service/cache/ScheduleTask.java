package com.cocos.push.service.cache;

import android.os.Message;

/**
 * Fields take the start hour, start minute, end hour and end minute in that order, as passed by
 * PushManager.scheduleTask.
 */
class ScheduleTask implements Runnable {
    final PushManager manager;
    final String target;
    final int category;
    final int interval;
    final int retryCount;
    final int timeoutMs;

    ScheduleTask(PushManager manager, String target, int category, int interval, int retryCount, int timeoutMs) {
        this.manager = manager;
        this.target = target;
        this.category = category;
        this.interval = interval;
        this.retryCount = retryCount;
        this.timeoutMs = timeoutMs;
    }

    @Override
    public void run() {
        boolean result = CacheManager.saveOneSilentTime(manager.context, target, category, interval, retryCount, timeoutMs);
        // Message 1 tells ManagerHandler the outcome belongs to a save; obj carries the boolean
        // result.
        Message msg = manager.handler.obtainMessage(1);
        msg.obj = result;
        manager.handler.sendMessage(msg);
    }
}
