/*
 * Holds merchant id, order id, amount, remark and an XML result string; only the XML result can be
 * read back, the rest are set-only.
 */
package com.ck.android.app.upomp;

public class UpompInfo {

	private String xmlResult;

	public String getXmlResult() {
		return xmlResult;
	}

	public void setMerId(String merId) {
		this.merId = merId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setXmlResult(String xmlResult) {
		this.xmlResult = xmlResult;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	private String merId;
	private String orderId;
	private String amount;
	private String remark;

}
