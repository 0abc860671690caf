package com.cocos.push.service.cache;

import android.content.Context;
import android.os.Handler;

import com.cocos.push.service.TaskExecutor;

public class ChannelListener {
    private static ChannelListener instance = null;

    Context context;
    Handler handler = new MessageHandler(this);


    public ChannelListener(Context context) {
        this.context = context;
    }

    public synchronized static ChannelListener getInstance(Context context) {
        if (instance == null) {
            instance = new ChannelListener(context);
        }

        return instance;
    }

    public void dispatch(String cid) {
        TaskExecutor.execute2(new LoadTask(this, cid));
    }
}
