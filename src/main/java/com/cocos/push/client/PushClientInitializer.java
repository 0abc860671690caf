/*
 * Starts the push client: resolves and validates the app id and channel, stores them, then
 * launches background registration that ends by starting the push service.
 */
package com.cocos.push.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cocos.push.service.cache.ConfigPrefs;
import com.cocos.push.service.cache.PushLog;
import com.cocos.push.service.cache.PushUtils;

import unnamed.Analyse;
import unnamed.ClientApi;
import unnamed.Logger;

public class PushClientInitializer implements ClientApi {

    @Override
    public void init(Context context) {
        if (context == null) {
            PushLog.error("CCPushClient.init() context is null");
            return;
        }

        // init takes the app id and channel from PushUtils and leaves all checks to
        // initWithAppIdAndChannel.
        this.initWithAppIdAndChannel(context, PushUtils.getAppId(context), PushUtils.getChannel(context));
    }

    public void initWithAppIdAndChannel(Context context, String appId, String channel) {
        if (context == null) {
            PushLog.error("CCPushClient.init() context is null");
            return;
        }

        // An empty app id aborts before anything is stored or started; a null channel is stored as
        // an empty string instead.
        if (TextUtils.isEmpty(appId)) {
            PushLog.error("CCPushClient.init() appId is null");
            return;
        }

        if (channel == null) {
            channel = "";
        }

        Logger.setDebugMode(false);
        Analyse.init(context, appId, channel);

        SharedPreferences.Editor editor = ConfigPrefs.getConfigPrefs(context).edit();
        editor.putString("appId", appId);
        editor.putString("channel", channel);
        // commit writes synchronously, so appId and channel are saved before the cache refresh and
        // the registration task start.
        editor.commit();

        PushLog.info("init cocos push, version : " + "1.0.4" + ", appId : " + appId + ", channel : " + channel);

        PushUtils.refreshCache(context);
        // A new task is created on every call, as an AsyncTask instance runs only once.
        new RegisterTask(this).execute(context);
    }
}
