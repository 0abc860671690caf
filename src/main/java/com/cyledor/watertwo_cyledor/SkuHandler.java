/*
 * Handler that keeps a reference to the game activity; handleMessage has only a default case, so
 * every message is ignored.
 */
package com.cyledor.watertwo_cyledor;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class SkuHandler extends Handler {
	final ActivitySkuCyledor activity;

	SkuHandler(ActivitySkuCyledor activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			break;
		}
	}

}
