/*
 * Keeps one silent time window per app id. Saves and deletes run on TaskExecutor through
 * ScheduleTask and QueryTask, which report back through the handler as messages 1 and 2. The check
 * reads the cache directly on the calling thread.
 */
package com.cocos.push.service.cache;

import android.content.Context;
import android.os.Handler;

import java.util.Calendar;

import com.cocos.push.service.TaskExecutor;

import unnamed.LevelProgress;

public class PushManager {

    private static PushManager instance;
    Context context;
    /**
     * A no-argument Handler binds to the Looper of the constructing thread, so that thread needs
     * one; task results are handled there.
     */
    Handler handler = new ManagerHandler(this);

    public PushManager(Context context) {
        this.context = context;
    }

    /**
     * The first caller's context is kept; later calls return that instance and ignore their
     * context.
     */
    public static synchronized PushManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushManager(context);
        }
        return instance;
    }
    public void deleteSilentTime(String appId) {
        TaskExecutor.execute(new QueryTask(this,appId));
    }

    /**
     * True only strictly inside the stored window. For 9:30 to 11:15: 9:30 gives false, 9:31 true,
     * 10:00 true, 11:14 true, 11:15 false. A window that ends before it starts runs over midnight.
     */
    public boolean isInSilentPeriod(String appId) {
        LevelProgress data = CacheManager.readOneSilentTime(context,appId);
        if (data != null) {
            int start_hour = data.getStartHour();
            int start_minute = data.getStartMinute();
            int end_hour = data.getEndHour();
            int end_minute = data.getEndMinute();

            Calendar calendar = Calendar.getInstance();

            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            // Times become minutes since midnight: 22:00 to 6:00 gives start 1320 and end 360, so
            // 23:00 (1380) and 5:00 (300) match, 12:00 (720) does not; equal start and end never
            // match.
            int now = hour * 60 + minute, start = start_hour * 60 + start_minute, end = end_hour * 60 + end_minute;
            if (start <= end ? (now > start && now < end) : (now > start || now < end)) {
                return true;
            }
        }
        return false;
    }

    public void saveSilentTime(final String appId, final int start_hour, final int start_minute, final int end_hour, final int end_minute) {
        TaskExecutor.execute(new ScheduleTask(this,appId,start_hour,start_minute,end_hour,end_minute));
    }

}
