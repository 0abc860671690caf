/*
 * Requests an order id in the background and routes the reply on the main thread by the
 * OrderClient's payType. For 5 it decodes the Alipay key and partner id into PayConstants and
 * calls PayLauncher.payAlipaySigned. For 100 it starts CKUpompActivity with the decoded order XML.
 * For 20 it decodes the sign key and merchant id into SdkConfig and starts ShenZhouFuActivity.
 * Failures reach OrderClient.resultHandler as 90001 or 79999. The task reads the statics that
 * OrderClient.getOrderId sets just before execute.
 */
package com.ck.android.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;

import com.ck.android.app.szf.ShenZhouFuActivity;
import com.ck.android.app.upomp.CKUpompActivity;

import java.util.HashMap;

import org.json.JSONObject;

import unnamed.PayConstants;
import unnamed.Base64Codec;
import unnamed.SdkUtils;

public class OrderIdTask  extends AsyncTask {
	/**
	 * Gives access to payType, orderType and product, which getOrderId keeps on the instance
	 * rather than in statics.
	 */
	final OrderClient orderClient;

	public OrderIdTask(OrderClient client) {
		this.orderClient = client;
	}

	/**
	 * Only products[0] is read. Each extras key that is missing or null is sent as an empty
	 * string. For example, extras {game_id: "7"} sends game_id "7" and coin_num "". A present
	 * non-String value throws ClassCastException on the background thread.
	 */
	protected String requestOrderId(PayProduct... products) {
		HashMap paramHashMap = new HashMap();
		paramHashMap.put("money", products[0].getMoney());
		paramHashMap.put("coin_type_id",products[0].getExtras().get("coin_type_id")==null?"":(String) products[0].getExtras().get("coin_type_id"));
		paramHashMap.put("coin_num",products[0].getExtras().get("coin_num")==null?"":(String) products[0].getExtras().get("coin_num"));
		paramHashMap.put("game_id",products[0].getExtras().get("game_id")==null?"":(String) products[0].getExtras().get("game_id"));
		paramHashMap.put("game_user_id",products[0].getExtras().get("game_user_id")==null?"":(String) products[0].getExtras().get("game_user_id"));
		paramHashMap.put("game_server_id",products[0].getExtras().get("game_server_id")==null?"":(String) products[0].getExtras().get("game_server_id"));
		paramHashMap.put("world_id",products[0].getExtras().get("world_id")==null?"":(String) products[0].getExtras().get("world_id"));
		paramHashMap.put("product_id",products[0].getExtras().get("product_id")==null?"":(String) products[0].getExtras().get("product_id"));
		paramHashMap.put("user_id",products[0].getExtras().get("user_id")==null?"":(String) products[0].getExtras().get("user_id"));
		paramHashMap.put("app_order_id",products[0].getExtras().get("app_order_id")==null?"":(String) products[0].getExtras().get("app_order_id"));
		
		paramHashMap.put("private_data", products[0].getExtras().get("private_data")==null?"":(String) products[0].getExtras().get("private_data"));
		
		paramHashMap.put("callback",products[0].getExtras().get("callback")==null?"":(String) products[0].getExtras().get("callback"));
		paramHashMap.put("product_name", products[0].getProductName());
		paramHashMap.put("order_type", this.orderClient.orderType);
		OrderClient.addCommonParams(paramHashMap);
		return ApiClient.postPayRequest(OrderClient.appKey, OrderClient.secretKey, "Order", "getOrderId",
				ApiClient.signAndEncode(paramHashMap), OrderClient.urlTo, OrderClient.timeDifference, OrderClient.general);
	}

	/**
	 * Runs on the main thread and dismisses the loading dialog first, so the dialog closes on
	 * every path.
	 */
	protected void onOrderIdResult(String result) {
		PayLauncher.dismissLoading();
		Message resultMsg = new Message();
		if(result != "0") {
			// When handleErrorResponse returns true it has already dealt with the reply, so
			// nothing more is sent here.
			if (!SdkUtils.handleErrorResponse(result, resultMsg, OrderClient.resultHandler)) {
				// Default code for the non-success and exception paths. The success branches send
				// nothing here; the payment screen or AlipayResultHandler reports later.
				resultMsg.what = 90001;
				try {
					JSONObject job = new JSONObject(result);
					Object object = job.get("data");
					//判断是否正常返回
					if(SdkUtils.isSuccess(job)) {
						JSONObject data = new JSONObject(object.toString());
						// Stores order_id statically and adds it to orderInfo, so the later 90000
						// and 90001 messages carry it.
						OrderClient.orderId = data.get("order_id").toString();
						OrderClient.orderInfo = OrderClient.putJsonValue(OrderClient.orderInfo, "order_id", OrderClient.orderId);
						
						// In the 5 and 20 branches, expand01 and expand02 are Base64-decoded, made
						// into a String with the default charset and passed through
						// SdkUtils.decodeValue. A missing field makes data.get throw, which the
						// catch below reports as 90001.
						if (5 == this.orderClient.payType) {
							Object object1 = data.get("expand01");
							byte bb[] = Base64Codec.decode(object1.toString());
							PayConstants.rsaPublicKey = SdkUtils.decodeValue(new String(bb));
							Object object2 = data.get("expand02");
							byte cc[] = Base64Codec.decode(object2.toString());
							// The same decoded value goes into both partnerId and appId.
							PayConstants.partnerId = PayConstants.appId = SdkUtils.decodeValue(new String(cc));
							PayLauncher.payAlipaySigned(OrderClient.orderId, this.orderClient.product);
						} else if (100 == this.orderClient.payType) {
							OrderClient.orderExpand = data.get("order_expand").toString();
							// For 100, order_expand is only Base64-decoded, and the raw bytes
							// become the "xml" extra.
							OrderClient.orderXml = Base64Codec.decode(OrderClient.orderExpand);
							Intent intent = new Intent();
							intent.putExtra("xml", OrderClient.orderXml);
							intent.putExtra("action_cmd", "cmd_pay_plugin");
							intent.setClass(OrderClient.context, CKUpompActivity.class);
							OrderClient.context.startActivity(intent);
						} else if (20 == this.orderClient.payType) {
							Object object1 = data.get("expand01");
							byte bb[] = Base64Codec.decode(object1.toString());
							SdkConfig.signKey = SdkUtils.decodeValue(new String(bb));
							Object object2 = data.get("expand02");
							byte cc[] = Base64Codec.decode(object2.toString());
							SdkConfig.merchantId = SdkUtils.decodeValue(new String(cc));
							Intent intent = new Intent();
							// PayProduct is Serializable, which lets it travel as an Intent extra.
							intent.putExtra("productInfo", this.orderClient.product);
							intent.putExtra("szfPayOrderId", OrderClient.orderId);
							intent.setClass(OrderClient.context, ShenZhouFuActivity.class);
							intent.putExtra("szfPaySupport", this.orderClient.payType);
							OrderClient.context.startActivity(intent);
						}
					}
					else{
						resultMsg.obj = OrderClient.orderInfo;
						OrderClient.resultHandler.sendMessage(resultMsg);
					}
				} catch (Exception e) {
					resultMsg.what = 90001;
					OrderClient.resultHandler.sendMessage(resultMsg);
					e.printStackTrace();
				}
			}
		}
		else {
			// PayCallbackHandler turns 79999 into a network-failure toast followed by onFailure.
			resultMsg.what = 79999;
			OrderClient.resultHandler.sendMessage(resultMsg);
		}

	}

	protected Object doInBackground(Object... args) {
		return requestOrderId((PayProduct[]) args);
	}

	protected void onPostExecute(Object result) {
		onOrderIdResult((String) result);
	}
}
