/*
 * A retry timer with a backoff like RetryDelayLong's, but a shorter first step. On firing it
 * queues a PushTask(0) on the single-thread TaskExecutor unless NetworkMonitor reports "none", and
 * it always returns false.
 */
package com.cocos.push.service;

import android.content.Context;

import com.cocos.push.service.cache.NetworkMonitor;
import com.cocos.push.service.cache.PushLog;

import java.util.Random;

public class RetryDelayShort implements PushTimerTask
{
	public int delaySeconds = 0;
	private Context context;
	final TimerManager owner;

	public RetryDelayShort(TimerManager owner,Context context, int timeout)
	{
		this.owner = owner;
		this.context = context;
		delaySeconds = timeout;
	}

	@Override
	public int getId() { return 1; }
	@Override
	public long getDelayMs()
	{
		// Calls advance the step: 0 becomes a random 1 to 5 seconds, any value from 1 to 13
		// becomes 60, then 180, 300, and 600 from then on.
		if (delaySeconds == 0) {

			delaySeconds = new Random().nextInt(5) + 1;
		}
		else if (delaySeconds >= 1
				&& delaySeconds <= 13) {
			delaySeconds = 60;
		}
		else if (delaySeconds == 60) {
			delaySeconds =3*60;
		}else if(delaySeconds == 3*60){
			delaySeconds =5*60;
		}else if(delaySeconds == 5*60){
			delaySeconds =10*60;
		}
		else {
			delaySeconds = 10*60;
		}
		return delaySeconds *1000;
	}

	@Override
	public boolean fire() {
		// With no network the connect attempt is skipped; the next try is left to whatever
		// schedules this task again.
		if( NetworkMonitor.getInstance().getNetworkType() != "none" ){
			PushLog.debug("start connect");
			TaskExecutor.execute(new PushTask(0));
		}
		return false;
	}
	@Override
	public int getStep() { return delaySeconds; }
};
