package com.ck.android.app;

import java.io.Serializable;
import java.util.HashMap;

public class PayProduct implements Serializable {
	private String desc;
	private String money;
	private String productName;
	private HashMap extras = new HashMap();

	public PayProduct() {
	}

	@SuppressWarnings("unchecked")
	public PayProduct(HashMap paramHashMap) {
		this.desc = (paramHashMap.get("product_desc") == null ? "" : (String) paramHashMap.get("product_desc"));
		this.money = (paramHashMap.get("money") == null ? "" : (String) paramHashMap.get("money"));
		this.productName = (paramHashMap.get("product_name") == null ? "" : (String) paramHashMap.get("product_name"));
		this.extras = paramHashMap;
	}

	public String getDesc() {
		return this.desc;
	}

	public HashMap getExtras() {
		return this.extras;
	}

	public void setDesc(String paramString) {
		this.desc = paramString;
	}

	public String getMoney() {
		return this.money;
	}

	public void setMoney(String paramString) {
		this.money = paramString;
	}

	public String getProductName() {
		return this.productName;
	}

	public void setProductName(String paramString) {
		this.productName = paramString;
	}
}
