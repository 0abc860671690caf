/*
 * Works like ForwardHandler but forwards only 90000 to 90002 and drops msg.obj, so
 * PayLauncher.resultHandler receives each code with a null obj.
 */
package com.ck.android.app;

import android.os.Handler;
import android.os.Message;

public class PartialForwardHandler extends Handler {
	public void handleMessage(Message msg) {
		if (msg == null || PayLauncher.resultHandler == null)
			return;
		Message resultMsg = new Message();
		switch (msg.what) {
		case 90000:
			resultMsg.what = 90000;
			PayLauncher.resultHandler.sendMessage(resultMsg);
			break;
		case 90001:
			resultMsg.what = 90001;
			PayLauncher.resultHandler.sendMessage(resultMsg);
			break;
		case 90002:
			resultMsg.what = 90002;
			PayLauncher.resultHandler.sendMessage(resultMsg);
			break;
		}
	}
}
