/*
 * Wraps a handler message as a Runnable. When run, it posts the message to the executor handler so
 * PushExecutor.dispatch handles it on the executor thread. The one-argument form sends a message
 * with only what set.
 */
package com.cocos.push.service;

import android.os.Handler;
import android.os.Message;

public class PushTask implements Runnable {
	private int what = 0;
	private Message message = null;

	PushTask(int what) {
		this.what = what;
	}

	PushTask(int what, int arg1, int arg2, Object obj) {
		this.message = new Message();
		this.message.what = what;
		this.message.arg1 = arg1;
		this.message.arg2 = arg2;
		this.message.obj = obj;
	}

	@Override
	public void run() {
		Handler handler = ExecuteThread.getHandler();
		if (message != null) 
			handler.sendMessage(this.message);
		else {
			Message msg = new Message();
			msg.what = this.what;
			handler.sendMessage(msg);
		}
	}
}
