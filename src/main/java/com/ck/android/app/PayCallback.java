package com.ck.android.app;

public abstract interface PayCallback {
	

    public abstract void onSuccess(String productName, int payChannel, String price);

    public abstract void onFailure();

    public abstract void onCancel();
}
