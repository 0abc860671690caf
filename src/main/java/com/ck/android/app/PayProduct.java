/*
 * Serializable product data that is sent with order requests and passed between activities as an
 * Intent extra.
 */
package com.ck.android.app;

import java.io.Serializable;
import java.util.HashMap;

public class PayProduct implements Serializable {
	private String desc;
	private String money;
	private String productName;
	/**
	 * Starts as an empty map, so products built with the no-argument constructor still work with
	 * OrderIdTask's getExtras().get calls.
	 */
	private HashMap extras = new HashMap();

	public PayProduct() {
	}

	/**
	 * Keeps the given map itself as extras, so later changes to params show in getExtras. A
	 * missing or null product_desc, money or product_name becomes an empty string, and a
	 * non-String value throws ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	public PayProduct(HashMap params) {
		this.desc = (params.get("product_desc") == null ? "" : (String) params.get("product_desc"));
		this.money = (params.get("money") == null ? "" : (String) params.get("money"));
		this.productName = (params.get("product_name") == null ? "" : (String) params.get("product_name"));
		this.extras = params;
	}

	public String getDesc() {
		return this.desc;
	}

	public HashMap getExtras() {
		return this.extras;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getMoney() {
		return this.money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getProductName() {
		return this.productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}
}
