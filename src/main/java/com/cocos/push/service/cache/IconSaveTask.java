/*
 * Runs on whatever thread it is posted to, logs that thread's name, and hands the stored boolean
 * to the owner's callback.
 */
package com.cocos.push.service.cache;

import android.util.Log;

class IconSaveTask implements Runnable {
    final boolean result;
    final IconLoader owner;
    IconSaveTask(IconLoader owner, boolean result) {
        this.owner = owner;
        this.result = result;
    }
    @Override
    public void run() {
        Log.d("ccc","getIconAndSaveToCache CCWorkThread.execute() mHandler.post() " + Thread.currentThread().getName());
        owner.callback.onResult(result);
    }
}
