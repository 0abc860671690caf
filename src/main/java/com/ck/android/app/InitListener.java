/*
 * Callback interface reporting whether SDK initialization succeeded or failed.
 */
package com.ck.android.app;

public interface InitListener {

	public void onSuccess();
	
	public void onFailure();
}
