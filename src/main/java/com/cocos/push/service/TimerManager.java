/*
 * Keeps one task per id in a five-slot array and arms it as delayed message 100 + id on the
 * execute thread's handler; fireTask runs that slot's task when the message is handled. schedule
 * and cancel replace or clear a slot together with its pending message, so an id never has two
 * live timers.
 */
package com.cocos.push.service;

import android.content.Context;
import android.os.Handler;

/**
 * Push timers, one per id (0 heartbeat, 1 reconnect, 2 heartbeat answer, 4 init retry): each
 * fires as message 100 + id on the push execute thread.
 */
public class TimerManager {
	private static TimerManager instance = null;
	final Context context;
	/**
	 * Indexed by id, so ids must be 0 to 4.
	 */
	private final PushTimerTask[] tasks = new PushTimerTask[5];

	private TimerManager(Context context) {
		this.context = context;
	}

	public static synchronized TimerManager getInstance(Context context) {
		if (instance == null) {
			instance = new TimerManager(context);
		}
		return instance;
	}

	synchronized void schedule(PushTimerTask task) {
		Handler handler = ExecuteThread.getHandler();
		// Removing the pending message first makes a reschedule restart the delay instead of
		// adding a second firing.
		handler.removeMessages(100 + task.getId());
		tasks[task.getId()] = task;
		handler.sendEmptyMessageDelayed(100 + task.getId(), task.getDelayMs());
	}

	/** Back-off step of the last task with this id, 0 if none. */
	synchronized int getStep(int id) {
		return tasks[id] == null ? 0 : tasks[id].getStep();
	}

	synchronized void cancel(int id) {
		ExecuteThread.getHandler().removeMessages(100 + id);
		tasks[id] = null;
	}

	synchronized void cancelAll() {
		for (int id = 0; id < tasks.length; id++) {
			cancel(id);
		}
	}

	/** Fires the task with this id; a repeating one is armed again. */
	public void fireTask(int id) {
		PushTimerTask task;
		synchronized (this) {
			task = tasks[id];
		}
		// fire runs outside the lock because it may itself schedule or cancel (the heartbeat arms
		// timer 2, a lost connection cancels 0 and 2).
		if (task != null && task.fire()) {
			synchronized (this) {
				// Rearms only if the slot still holds this task, so a task cancelled or replaced
				// during fire does not come back.
				if (tasks[id] == task) {
					ExecuteThread.getHandler().sendEmptyMessageDelayed(100 + id, task.getDelayMs());
				}
			}
		}
	}
}
