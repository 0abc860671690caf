/*
 * Posts a cancelOrder request for OrderClient.orderId in the background and reports the outcome to
 * OrderClient.resultHandler; OrderClient.cancelOrder sets both statics before starting the task.
 */
package com.ck.android.app;

import android.os.AsyncTask;
import android.os.Message;

import java.util.HashMap;

import unnamed.SdkUtils;

class CancelOrderTask extends AsyncTask {

	/**
	 * The params passed to execute are ignored; the only order-specific field sent is the static
	 * orderId.
	 */
	protected String requestCancelOrder(String... params) {
		HashMap paramHashMap = new HashMap();
		paramHashMap.put("order_id", OrderClient.orderId);
		OrderClient.addCommonParams(paramHashMap);
		return ApiClient.postPayRequest(OrderClient.appKey, OrderClient.secretKey, "Order", "cancelOrder",
				ApiClient.signAndEncode(paramHashMap), OrderClient.urlTo, OrderClient.timeDifference, OrderClient.general);
	}

	protected void onCancelResult(String resultStr) {
		super.onPostExecute(resultStr);
		Message resultMsg = new Message();
		// When handleErrorResponse returns true it has dealt with the reply, so nothing is sent
		// here.
		if (!SdkUtils.handleErrorResponse(resultStr, resultMsg, OrderClient.resultHandler)) {
			// A success reply becomes 90002, which PayCallbackHandler turns into onCancel;
			// anything else becomes 90001, a failure.
			resultMsg.what = SdkUtils.isSuccess(resultStr) ? 90002 : 90001;
			if (OrderClient.orderId != null) {
				resultMsg.obj = OrderClient.orderInfo;
			} else {
				resultMsg.obj = "no_order_id";
			}
			OrderClient.resultHandler.sendMessage(resultMsg);
		}

	}

	protected Object doInBackground(Object... args) {
		return requestCancelOrder((String[]) args);
	}

	protected void onPostExecute(Object result) {
		onCancelResult((String) result);
	}
}
