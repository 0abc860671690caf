/*
 * Forwards every message on the executor looper to PushExecutor.dispatch, so all dispatching runs
 * on one thread.
 */
package com.cocos.push.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ExecuteHandler extends Handler {
	ExecuteHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		PushExecutor.dispatch(msg);
	}
}
