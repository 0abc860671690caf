package com.cocos.push.service;

/**
 * A push timer kept by TimerManager under its id: getDelayMs is the wait before it fires,
 * isRepeat does its work when it fires and tells whether it is armed again, getStep is the
 * current back-off a following task continues from.
 */
public interface TimerTask2 {
	int getId();

	long getDelayMs();

	boolean isRepeat();

	int getStep();
}
