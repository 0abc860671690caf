/*
 * Singleton that persists local notification timers through CacheManager and arms each on a
 * main-looper handler, keeping the armed runnables in a map keyed by the timer's fields. start
 * rearms the cached timers, and schedule saves a timer and then arms it. cancel and cancelAll
 * remove both the cached entry and the pending runnable. A timer that fires is removed from the
 * cache, then shown as a notification and announced by a MESSAGE broadcast.
 */
package com.cocos.push.service.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import unnamed.AppRecord;

/** 本地定时通知: keeps the timers in the localTimer cache and shows each one when its time comes. */
public class LocalTimerScheduler {
	private static LocalTimerScheduler instance = null;
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Keys begin with the timer name and "|". cancelAll matches keys by pkg + "|", so it only
	 * reaches timers whose name equals that package.
	 */
	private final Map<String, Runnable> armed = new HashMap<String, Runnable>();

	private LocalTimerScheduler(Context context) {
		this.context = context;
	}

	public static synchronized LocalTimerScheduler getInstance(Context context) {
		if (instance == null) {
			instance = new LocalTimerScheduler(context);
		}
		return instance;
	}

	/** Arms the timers kept in the cache. */
	public synchronized void start() {
		ArrayList timers = CacheManager.readLocalTimerFromCache(context);
		for (Object timer : timers) {
			arm((AppRecord) timer);
		}
	}

	public synchronized void schedule(AppRecord timer) {
		CacheManager.saveOneLocalTimerInCache(context, timer);
		arm(timer);
	}

	public synchronized void cancel(AppRecord timer) {
		CacheManager.delOneLocalTimerFromCache(context, timer);
		// Looked up by the field key, so a separately built timer with the same name, time, param,
		// title and text cancels the armed one.
		Runnable fire = armed.remove(key(timer));
		if (fire != null) {
			handler.removeCallbacks(fire);
		}
	}

	public synchronized void cancelAll(String pkg) {
		CacheManager.delAllLocalTimerFromCache(context, pkg);
		for (Iterator<Map.Entry<String, Runnable>> it = armed.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry<String, Runnable> entry = it.next();
			if (entry.getKey().startsWith(pkg + "|")) {
				handler.removeCallbacks(entry.getValue());
				it.remove();
			}
		}
	}

	/** A timer whose time passed fires at once if timeoutAvailable, else it is dropped. */
	private void arm(final AppRecord timer) {
		final String key = key(timer);
		long delay = timer.getTimestamp() - System.currentTimeMillis();
		// E.g. a timer that was due 5 s ago is dropped from the cache, unless it is enabled, in
		// which case it fires at once with delay 0.
		if (delay < 0 && !timer.isEnabled()) {
			CacheManager.delOneLocalTimerFromCache(context, timer);
			return;
		}
		// The key check keeps a start after schedule, or a second start, from posting the same
		// timer twice.
		if (armed.containsKey(key)) {
			return;
		}
		Runnable fire = new Runnable() {
			@Override
			public void run() {
				synchronized (LocalTimerScheduler.this) {
					// The map entry is cleared before delivery, so an equal timer scheduled later
					// is armed again.
					armed.remove(key);
				}
				CacheManager.delOneLocalTimerFromCache(context, timer);
				BroadcastSender.sendLocalTimerNotify(context, "com.cocos.push.service.action.notification.SHOW",
						timer.getNotifyTitle(), timer.getNotifyText(), timer.getCustomParam(), timer.getName());
				BroadcastSender.sendLocalTimerNotifyBroadcastCallback(context, "com.cocos.push.service.action.MESSAGE",
						2, 0, timer.getCustomParam(), timer.getName());
			}
		};
		armed.put(key, fire);
		// Timed by uptime, which stops in deep sleep, so the wall-clock delay computed here can
		// run late after sleep.
		handler.postAtTime(fire, SystemClock.uptimeMillis() + Math.max(delay, 0));
	}

	/**
	 * Null text fields become empty, so null and "" give the same key.
	 */
	private static String key(AppRecord timer) {
		return timer.getName() + "|" + timer.getTimestamp() + "|" + nz(timer.getCustomParam()) + "|"
				+ nz(timer.getNotifyTitle()) + "|" + nz(timer.getNotifyText());
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}
}
