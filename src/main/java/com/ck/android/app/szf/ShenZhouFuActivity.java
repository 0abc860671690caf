/*
 * Runs one payment through the MobileGameRechargeMain activity and reports the outcome through a
 * ForwardHandler. onCreate reads the PayProduct and pay order id from the launching intent, fills
 * the request fields and a small order JSON, then calls startPay with the amount in fen. startPay
 * signs the request with MD5 and starts the recharge screen for a result. onActivityResult checks
 * the reply's MD5, maps the outcome to 90000, 90001 or 90002 and posts it with the order JSON,
 * then finishes.
 */
package com.ck.android.app.szf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ck.android.app.OrderClient;
import com.ck.android.app.PayProduct;
import com.ck.android.app.SdkConfig;
import com.ck.android.app.ForwardHandler;
import com.shenzhoufu.android.mobilegamerechargemain.MobileGameRechargeMain;

import org.json.JSONException;
import org.json.JSONObject;

public class ShenZhouFuActivity extends Activity {

	/**
	 * Static, so each onCreate replaces the handler that results are sent to; it must be set
	 * before onActivityResult runs.
	 */
	private static Handler messageHandler;
	JSONObject orderJson;
	String returnUrl = "http://u.pay.example/v5/ShenzhouPayNotice/shenzhoupayNotice";
	/**
	 * 签名密钥
	 */

	String signKey = SdkConfig.signKey;

	/**
	 * 商户编号
	 */
	String merId;
	/**
	 * 订单ID
	 */
	String orderId;
	/**
	 * 交易金额
	 */
	String payMoney;
	/**
	 * 商品名称
	 */
	String productName;
	/**
	 * 游戏账户
	 */
	String gameAccount;

	/**
	 * 私有字段
	 */
	String privateField;

	/**
	 * Scales a decimal yuan string by 100 and rounds to whole fen, e.g. "12.5" gives 1250.0 and
	 * returns "1250"; a non-numeric string throws NumberFormatException.
	 */
	private String yuanToFen(String yuan) {
		float y = Float.parseFloat(yuan);
		float f = y * 100;
		int i = Math.round(f);
		return String.valueOf(i);
	}

	public PayProduct getProductInfo() {
		return (PayProduct) this.getIntent().getSerializableExtra("productInfo");
	}

	public String getPayOrderId() {
		return this.getIntent().getStringExtra("szfPayOrderId");
	}

	/**
	 * payMoney here is the fen amount from onCreate, while merId, gameAccount, privateField and
	 * returnUrl are read from fields, so onCreate must set those first.
	 */
	public void startPay(String orderId, String payMoney, String productName) {
		Intent intent = new Intent();
		intent.setClass(this, MobileGameRechargeMain.class);
		Bundle bundle = new Bundle();
		bundle.putString("merId", this.merId);
		bundle.putString("orderId", orderId);
		bundle.putString("payMoney", payMoney);
		bundle.putString("productName", productName);
		bundle.putString("gameAccount", gameAccount);
		bundle.putString("returnUrl", this.returnUrl);
		bundle.putString("privateField", privateField);
		// Joins the same values in the same order as the bundle with "@", then appends signKey;
		// changing the order or any value changes the MD5 the other side checks.
		String md5String = this.merId + "@" + orderId + "@" + payMoney + "@" + productName + "@" + gameAccount + "@" + this.returnUrl + "@"
				+ this.privateField + "@" + signKey;
		bundle.putString("md5String", Md5Util.md5(md5String));
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK sends no message and only finishes.
		if (resultCode == Activity.RESULT_OK) {
			Message msg = new Message();
			// 90000 成功, 90001 失败, 90002 取消
			msg.what = 90001;
			msg.obj = orderJson;
			Bundle bundle = new Bundle();
			String responseResult = data.getExtras().getString("type");
			try {
				// 解析响应参数
				JSONObject jsonObject = new JSONObject(responseResult);
				String version = jsonObject.getString("version");
				String merId = jsonObject.getString("merId");
				String payMoney = jsonObject.getString("payMoney");
				String orderId = jsonObject.getString("orderId");
				String payResult = jsonObject.getString("payResult");
				String privateField = jsonObject.getString("privateField");
				String payDetails = jsonObject.getString("payDetails");
				String md5String = jsonObject.getString("md5String");
				String responseMsg = jsonObject.getString("responseMsg");

				// The reply signature covers these seven values concatenated with no separator,
				// then signKey; responseMsg is not part of it.
				String tempString = version + merId + payMoney + orderId + payResult + privateField + payDetails + signKey;
				tempString = Md5Util.md5(tempString).toLowerCase();
				// 验签
				if (tempString.equals(md5String)) {
					// payResult "1" maps to success, "0" to failure, and any other value to
					// cancel.
					if (payResult.equals("1")) {
						msg.what = 90000;
					} else if (payResult.equals("0")) {
						msg.what = 90001;
					} else {
						msg.what = 90002;
					}
					messageHandler.sendMessage(msg);
				} else {
					// On a signature mismatch the result is failure, unless responseMsg is the
					// cancel text, which maps to cancel.
					msg.what = 90001;
					if (responseMsg.equals("订单已取消")) {
						msg.what = 90002;
					}
					messageHandler.sendMessage(msg);
				}
			} catch (JSONException e) {
				// A reply missing any of the read keys lands here, so no message is sent.
				e.printStackTrace();
				this.finish();
			}
		}
		this.finish();
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		messageHandler = new ForwardHandler();
		orderJson = new JSONObject();
		orderJson = OrderClient.putJsonValue(orderJson, "name", this.getProductInfo().getProductName());
		orderJson = OrderClient.putJsonValue(orderJson, "money", this.getProductInfo().getMoney());
		orderJson = OrderClient.putJsonValue(orderJson, "desc", this.getProductInfo().getDesc());
		orderJson = OrderClient.putJsonValue(orderJson, "order_id", this.getPayOrderId());
		merId = SdkConfig.merchantId;
		orderId = this.getPayOrderId();
		payMoney = this.getProductInfo().getMoney();
		productName = this.getProductInfo().getProductName();
		gameAccount = (String) this.getProductInfo().getExtras().get("user_id");
		// An absent or empty user_id falls back to the pay order id as the game account.
		if (gameAccount == null || gameAccount == "" || gameAccount.length() == 0)
			gameAccount = orderId;
		// An absent private_data is sent as an empty string, so it still fills its slot in the
		// signed string.
		privateField = this.getProductInfo().getExtras().get("private_data") == null ? "" : (String) this.getProductInfo().getExtras().get("private_data");
		startPay(orderId, yuanToFen(payMoney), productName);
	}

}
