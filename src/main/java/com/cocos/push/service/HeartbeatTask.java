/*
 * Implements both heartbeat timers for TimerManager. Each instance reads the stored strategy when
 * built, and all instances share the missed counter, which the 1001 and 1002 handlers reset.
 */
package com.cocos.push.service;

import com.cocos.push.service.cache.CacheManager;
import com.cocos.push.service.cache.PushLog;

import unnamed.CounterSet;

/**
 * Heartbeat timers, from the server's strategy (interval, timeout, retrys): id 0 sends a 1002
 * every interval and arms id 2; id 2 counts a beat unanswered within timeout, and after retrys
 * such beats the connection is dropped and retried.
 */
class HeartbeatTask implements PushTimerTask {
	/**
	 * Static so a newly built answer timer continues the count left by the previous one.
	 */
	static volatile int missed = 0;
	private final int id;
	private final CounterSet strategy;

	HeartbeatTask(TimerManager owner, int id) {
		this.id = id;
		this.strategy = CacheManager.readHeartBeatStrategy(owner.context);
	}

	@Override
	public int getId() { return id; }

	@Override
	public long getDelayMs() {
		// The strategy counts are seconds: the success count for id 0 and the fail count for id 2,
		// e.g. 30 gives 30000 ms.
		return (id == 0 ? strategy.getSuccessCount() : strategy.getFailCount()) * 1000L;
	}

	@Override
	public boolean fire() {
		if (id == 0) {
			if (ConnectionManager.send(new PushPackage(1002, null))) {
				// The answer timer is armed only when the beat was actually written.
				PushController.startTimerTask(2);
			}
			// True makes TimerManager rearm the beat; the answer timer returns false and fires
			// once.
			return true;
		}
		missed++;
		PushLog.debug("heartbeat not answered " + missed);
		if (missed >= strategy.getPendingCount()) {
			missed = 0;
			ConnectionManager.onConnectionLost();
		}
		return false;
	}

	@Override
	public int getStep() { return 0; }
}
