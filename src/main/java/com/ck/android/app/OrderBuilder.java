/*
 * Builds a payment order string from PayConstants ids, a trade number and a PayProduct's name,
 * description and money, and signs text with RsaSignature.
 */
package com.ck.android.app;

import unnamed.PayConstants;
import unnamed.RsaSignature;

public class OrderBuilder {

	 public static String signContent(String content) {

	        return RsaSignature.sign(content, PayConstants.rsaPublicKey);

	    }

	 /**
	  * Fields come in fixed order partner, seller, out_trade_no, subject, body, total_fee,
	  * notify_url, each as key="value" joined by &; values are inserted as given.
	  */
	 public static String buildOrderInfo(String tradeNo, PayProduct product) {

	        String signInfo = "";

	        signInfo += "partner=\"" + PayConstants.appId + "\"";

	        signInfo += "&";

	        signInfo += "seller=\"" + PayConstants.partnerId + "\"";

	        signInfo += "&";

	        signInfo += "out_trade_no=\"" + tradeNo + "\"";


	        signInfo += "&";

	        signInfo += "subject=\"" + product.getProductName() + "\"";

	        signInfo += "&";

	        signInfo += "body=\"" + product.getDesc() + "\"";

	        signInfo += "&";


	        signInfo += "total_fee=\"" + product.getMoney() + "\"";

	        signInfo += "&";

	        signInfo += "notify_url=\"" + "http://pay-api.example/v5/payNotice/alipayNotice" + "\"";

	        return signInfo;

	    }
	
}
