/*
 * Payment result callback; PayCallbackHandler calls one method for each result message.
 */
package com.ck.android.app;

public interface PayCallback {
	

    public void onSuccess(String productName, int payChannel, String price);

    public void onFailure();

    public void onCancel();
}
