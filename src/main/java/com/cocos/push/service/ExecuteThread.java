/*
 * Lazily starts one HandlerThread and wraps its looper in an ExecuteHandler shared by all callers.
 * getLooper blocks until the started thread has a looper.
 */
package com.cocos.push.service;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class ExecuteThread {
	private static HandlerThread thread = new HandlerThread("PushExecuteThread");
	private static Handler handler = null;

	public static Handler getHandler() {
		if (handler == null) {
			if (thread == null) {
				thread = new HandlerThread("PushExecuteThread");
			}
			if (!thread.isAlive()) {
				thread.start();
			}
			Looper looper = thread.getLooper();
			handler = new ExecuteHandler(looper);
		}
		return handler;
	}
	
	public static void quitThread() {
		thread.quit();
	}
}
