/*
 * Turns result codes into callback calls on the main thread. 90000 calls onSuccess with the
 * product name, payType and money from PayLauncher, and 90002 calls onCancel. 90001, 90004, 80000
 * and 79999 call onFailure, while 80001 and 80002 go to SdkInitializer.initListener. Other codes
 * are ignored.
 */
package com.ck.android.app;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class PayCallbackHandler extends Handler {
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 90000:
			// payChannel receives PayLauncher.payType, which is one of TYPE_ALIPAY, TYPE_UPOMP or
			// TYPE_SZF.
			PayLauncher.callback.onSuccess(PayLauncher.productName, PayLauncher.payType, PayLauncher.money);
			break;
		case 90001:
			PayLauncher.callback.onFailure();
			break;
		case 90002:
			PayLauncher.callback.onCancel();
			break;
		case 90004:
			PayLauncher.callback.onFailure();
			break;
		case 80000:
			PayLauncher.callback.onFailure();
			break;
		case 80001:
			SdkInitializer.initListener.onSuccess();
			break;
		case 80002:
			SdkInitializer.initListener.onFailure();
			break;
		case 79999:
			Toast.makeText(PayLauncher.context, "获取订单失败，请确保网络通畅", Toast.LENGTH_SHORT).show();
			PayLauncher.callback.onFailure();
			break;
		}
	}
}
