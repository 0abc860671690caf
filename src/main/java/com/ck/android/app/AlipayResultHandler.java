/*
 * Handles the string AlipayPayer posts back with what 1 (set in PayLauncher.launchAlipay), checks
 * its signature and reports 90000 or 90001 to PayLauncher.resultHandler, or cancels the order
 * through OrderClient. It reads the static PayLauncher.orderInfo, orderId, context and
 * resultHandler, so payAlipaySigned must have run first.
 */
package com.ck.android.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import unnamed.AppUtils;
import unnamed.PayResult;

class AlipayResultHandler extends Handler {
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		String strRet = (String) msg.obj;
		switch (msg.what) {
		case 1:
			PayLauncher.dismissLoading();
			try {
				String jsonData = "memo={";
				int startIndex = strRet.indexOf(jsonData);
				// Takes the text between "memo={" and "};result=" for the alert shown when the
				// signature result is neither 1 nor 2; a missing marker throws and ends in the
				// catch.
				jsonData = strRet.substring(startIndex + jsonData.length(), strRet.indexOf("};result="));
				String outTradeNo = "out_trade_no=\"";
				startIndex = strRet.indexOf(outTradeNo);
				outTradeNo = strRet.substring(outTradeNo.length() + startIndex, strRet.indexOf("\"&subject="));
				PayResult payResult = new PayResult(strRet);
				int signResult = payResult.checkSignature();
				Message resultMsg = new Message();
				resultMsg.what = 90001;
				PayLauncher.orderInfo = OrderClient.putJsonValue(PayLauncher.orderInfo, "order_id", PayLauncher.orderId);
				resultMsg.obj = PayLauncher.orderInfo;
				if (signResult == 1) {
					AppUtils.showAlertDialog((Activity) PayLauncher.context, "抱歉", "订单被非法篡改，支付失败。", android.R.drawable.ic_dialog_alert);
					PayLauncher.resultHandler.sendMessage(resultMsg);
				} else if (signResult == 2) {
					if (payResult.isPaySuccess()) {
						resultMsg.what = 90000;
						PayLauncher.resultHandler.sendMessage(resultMsg);
					} else
						OrderClient.cancelOrder(PayLauncher.orderId, PayLauncher.resultHandler);
				} else
					AppUtils.showAlertDialog((Activity) PayLauncher.context, "提示", jsonData, android.R.drawable.ic_dialog_alert);
			} catch (Exception e) {
				// Any parsing or signature exception cancels the order, whose outcome reaches
				// resultHandler through CancelOrderTask.
				OrderClient.cancelOrder(PayLauncher.orderId, PayLauncher.resultHandler);
			}
			break;
		}

	}
}
