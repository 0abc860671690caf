/*
 * Singleton that queues a LoadTask for a package on the push TaskExecutor; it keeps the context
 * and a MessageHandler built on itself.
 */
package com.cocos.push.service.cache;

import android.content.Context;
import android.os.Handler;

import com.cocos.push.service.TaskExecutor;

public class MessageDispatcher {
    private static MessageDispatcher instance = null;

    Context context;
    Handler handler = new MessageHandler(this);


    /**
     * Public, so instances can also exist apart from the singleton.
     */
    public MessageDispatcher(Context context) {
        this.context = context;
    }

    public synchronized static MessageDispatcher getInstance(Context context) {
        if (instance == null) {
            instance = new MessageDispatcher(context);
        }

        return instance;
    }

    public void dispatch(String pkg) {
        TaskExecutor.execute(new LoadTask(this, pkg));
    }
}
