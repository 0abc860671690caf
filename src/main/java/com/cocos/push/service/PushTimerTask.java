/*
 * Contract that TimerManager relies on; HeartbeatTask and the retry delay tasks implement it.
 */
package com.cocos.push.service;

/**
 * A push timer kept by TimerManager under its id: getDelayMs is the wait before it fires,
 * fire does its work when the timer fires and tells whether it is armed again, getStep is the
 * current back-off a following task continues from.
 */
public interface PushTimerTask {
	int getId();

	long getDelayMs();

	boolean fire();

	int getStep();
}
