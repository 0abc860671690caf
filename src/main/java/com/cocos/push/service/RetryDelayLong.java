/*
 * A retry timer whose delay backs off on each getDelayMs call and whose firing calls
 * PushController.sendInit, always returning false from fire.
 */
package com.cocos.push.service;

import android.content.Context;

import java.util.Random;

public class RetryDelayLong implements PushTimerTask
{
	public int delaySeconds = 0;
	private Context context;
	final TimerManager owner;
	
	public RetryDelayLong(TimerManager owner,Context context, int timeout)
	{
		this.owner = owner;
		this.context = context;
		delaySeconds = timeout;
	}

	@Override
	public int getId() { return 4; }
	@Override
	public long getDelayMs()
	{
		// Each call advances the step, so call it once per scheduling: 0 becomes a random 3 to 12
		// seconds, then 60, 180, 300, and it stays at 600.
		if (delaySeconds == 0)
			delaySeconds = new Random().nextInt(10) + 3;
		else if (delaySeconds >= 3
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
		return delaySeconds * 1000;
	}

	@Override
	public boolean fire() {
		PushController.sendInit();
		return false;
	}
	@Override
	public int getStep() { return delaySeconds; }
};
