/*
 * Runs registration bookkeeping off the main thread and then starts the push service.
 * doInBackground delegates to register, which queues an app-register record and a device record
 * with CacheManager unless each is already in its success cache; onPostExecute then starts the
 * service with command 0. The context from the first execute argument is kept in a field, set in
 * the background step and read afterwards on the main thread.
 */
package com.cocos.push.client;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.cocos.push.service.cache.CacheManager;
import com.cocos.push.service.cache.PushLog;
import com.cocos.push.service.cache.PushMessageCodec;
import com.cocos.push.service.cache.PushUtils;

import unnamed.AccountInfo;
import unnamed.PushConfig;

class RegisterTask extends AsyncTask<Context, Void, Boolean> {
    final PushClientInitializer owner;

    private Context context;

    RegisterTask(PushClientInitializer owner) {
        this.owner = owner;
    }

    protected Boolean register(Context... context) {
        this.context = context[0];
        PushConfig appRegister = PushMessageCodec.buildAppInfo(this.context);

        // The channel is overwritten with "register" before the cache check, so the check and the
        // queued task both see that value.
        appRegister.setChannel("register");

        if (!CacheManager.isAppRegisterInSuccessCache(this.context, appRegister)) {
            CacheManager.saveOneAppRegisterTask(this.context, appRegister);
        }

        AccountInfo deviceItem = PushMessageCodec.buildAppItem(this.context);
        if (!CacheManager.isDeviceSubmitInSuccessCache(this.context, deviceItem)) {
            CacheManager.saveOneDeviceSubmitTask(this.context, deviceItem);
        }

        // The result is always true and is only passed through to onPostExecute.
        return true;
    }

    protected void startPushService(Boolean aBoolean) {
        Intent intent = PushUtils.buildServiceIntent(context);
        intent.putExtra("command", 0);
        intent.putExtra("debug", PushLog.isDebugEnabled());
        intent.putExtra("apppackage", PushUtils.getAppPackage(context));
        intent.putExtra("pushversion", 17005);

        context.startService(intent);
        super.onPostExecute(aBoolean);
    }

    @Override
    protected Boolean doInBackground(Context... context) {
        return register(context);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        startPushService(aBoolean);
    }
}
