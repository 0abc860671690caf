/*
 * Starts payments. Each pay method stores the product, the callback and a JSONObject of name,
 * money and desc in statics, checks the environment, shows a loading dialog and asks OrderClient
 * for an order id with its own pay type. OrderIdTask continues the flow for each channel, and
 * every result ends as a message on resultHandler, which the constructor points at
 * PayCallbackHandler. Because the state is static, only one payment can run at a time, and the
 * constructor must run first to set context and orderClient.
 */
package com.ck.android.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.net.URLEncoder;

import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.NetworkChecker;
import unnamed.AlipayPayer;
import unnamed.SdkUtils;

public class PayLauncher {
	static Context context;
	static String orderId;
	static PayCallback callback;
	static JSONObject orderInfo;
	static OrderClient orderClient;
	/**
	 * Set by payAlipay: 1 for Wi-Fi, 2 for mobile, 0 for no connection.
	 */
	public static int payState;
	static PayProduct product;
	static String productName;
	static String money;
	static int payType;
	private TelephonyManager telephonyManager;
	/**
	 * Static so that OrderIdTask and AlipayResultHandler can close it through dismissLoading.
	 */
	private static ProgressDialog loadingDialog = null;

	/**
	 * Target of all result messages. It is null until a PayLauncher is constructed, and the
	 * forward handlers drop messages while it is null.
	 */
	static Handler resultHandler = null;
	public static Handler callbackHandler = new PayCallbackHandler();
	public static Handler alipayHandler = new AlipayResultHandler();
	/**
	 * Reported as payChannel in onSuccess; these are separate from the 5, 100 and 20 codes passed
	 * to OrderClient.getOrderId.
	 */
	public static int TYPE_ALIPAY = 10000;
	public static int TYPE_UPOMP = 10001;
	public static int TYPE_SZF = 10002;

	public PayLauncher(Context context) {

		resultHandler = PayLauncher.callbackHandler;
		PayLauncher.context = context;
		orderClient = new OrderClient(PayLauncher.context);
		telephonyManager = (TelephonyManager) PayLauncher.context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * Nulls the field after dismissing, so a second call does nothing; an exception from dismiss
	 * is printed and ignored.
	 */
	public static void dismissLoading() {
		try {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void launchAlipay(String orderInfo) {
		// Uses what 1, the only case AlipayResultHandler processes.
		new AlipayPayer().pay(orderInfo, alipayHandler, 1, (Activity) context);
	}

	/**
	 * Signs the built order string, URL-encodes the signature and appends both with quoted values.
	 * For example, "a=1" with signature s becomes a=1&sign="s"&sign_type="RSA".
	 */
	public static void payAlipaySigned(String orderId, PayProduct payProduct) {
		PayLauncher.orderId = orderId;
		String orderStr = OrderBuilder.buildOrderInfo(orderId, payProduct);
		String sign = OrderBuilder.signContent(orderStr);
		sign = URLEncoder.encode(sign);
		String orderInfo = orderStr + "&" + "sign=" + "\"" + sign + "\"" + "&" + "sign_type=" + "\"" + "RSA" + "\"";
		launchAlipay(orderInfo);
	}

	/**
	 * Upomp channel, which uses pay type 100 and order type "50". If checkPayEnvironment returns
	 * false, the method stops before showing the dialog.
	 */
	public void payUpomp(PayProduct product, PayCallback payCallback) {
		callback = payCallback;
		PayLauncher.product = product;
		productName = product.getProductName();
		money = product.getMoney();
		payType = TYPE_UPOMP;
		orderInfo = new JSONObject();
		orderInfo = OrderClient.putJsonValue(orderInfo, "name", product.getProductName());
		orderInfo = OrderClient.putJsonValue(orderInfo, "money", product.getMoney());
		orderInfo = OrderClient.putJsonValue(orderInfo, "desc", product.getDesc());

		if (SdkUtils.checkPayEnvironment(context, orderInfo, resultHandler)) {
			loadingDialog = AppUtils.showProgressDialog(context, "请稍等", "正在获取订单信息…", false, false);

			orderClient.getOrderId(product, 100, "50", orderInfo, resultHandler);
		}
	}

	/**
	 * SZF channel, which uses pay type 20 and order type "96"; otherwise it follows the same steps
	 * as payUpomp.
	 */
	public void paySzf(PayProduct product, PayCallback payCallback) {
		callback = payCallback;
		productName = product.getProductName();
		PayLauncher.product = product;
		money = product.getMoney();
		payType = TYPE_SZF;
		orderInfo = new JSONObject();
		orderInfo = OrderClient.putJsonValue(orderInfo, "name", product.getProductName());
		orderInfo = OrderClient.putJsonValue(orderInfo, "money", product.getMoney());
		orderInfo = OrderClient.putJsonValue(orderInfo, "desc", product.getDesc());

		if (SdkUtils.checkPayEnvironment(context, orderInfo, resultHandler)) {
			loadingDialog = AppUtils.showProgressDialog(context, "请稍等", "正在获取订单信息…", false, false);
			orderClient.getOrderId(product, 20, "96", orderInfo, resultHandler);
		}
	}

	/**
	 * Alipay channel. It also checks the network: with neither Wi-Fi nor mobile data it sends
	 * 90004, which PayCallbackHandler reports as a failure, and requests no order. Otherwise it
	 * uses pay type 5 and order type "10".
	 */
	public void payAlipay(PayProduct product, PayCallback payCallback) {

		Log.d("guaiwu", "1");
		callback = payCallback;
		PayLauncher.product = product;
		productName = product.getProductName();
		money = product.getMoney();
		payType = TYPE_ALIPAY;
		orderInfo = new JSONObject();
		orderInfo = OrderClient.putJsonValue(orderInfo, "name", product.getProductName());
		orderInfo = OrderClient.putJsonValue(orderInfo, "money", product.getMoney());
		orderInfo = OrderClient.putJsonValue(orderInfo, "desc", product.getDesc());
		if (SdkUtils.checkPayEnvironment(context, orderInfo, resultHandler)) {
			NetworkChecker checker = new NetworkChecker(context);
			if (checker.isWifiConnected()) {
				payState = 1;
			} else if (checker.isMobileConnected()) {
				payState = 2;
			} else {
				payState = 0;
				Message resultMsg = new Message();
				resultMsg.what = 90004;
				resultMsg.obj = PayLauncher.orderInfo;
				resultHandler.sendMessage(resultMsg);
				return;
			}
			loadingDialog = AppUtils.showProgressDialog(context, "请稍等", "正在获取订单…", false, false);

			orderClient.getOrderId(product, 5, "10", orderInfo, resultHandler);
		}
	}

}
