package com.cocos.push.service.cache;

import android.os.Message;

/**
 * Fields take the start hour, start minute, end hour and end minute in that order, as passed by
 * PushManager.saveSilentTime.
 */
class ScheduleTask implements Runnable {
    final PushManager manager;
    final String appId;
    final int startHour;
    final int startMinute;
    final int endHour;
    final int endMinute;

    ScheduleTask(PushManager manager, String appId, int startHour, int startMinute, int endHour, int endMinute) {
        this.manager = manager;
        this.appId = appId;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
    }

    @Override
    public void run() {
        boolean result = CacheManager.saveOneSilentTime(manager.context, appId, startHour, startMinute, endHour, endMinute);
        // Message 1 tells ManagerHandler the outcome belongs to a save; obj carries the boolean
        // result.
        Message msg = manager.handler.obtainMessage(1);
        msg.obj = result;
        manager.handler.sendMessage(msg);
    }
}
