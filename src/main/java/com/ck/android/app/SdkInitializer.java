/*
 * Initializes the SDK: if Utils.isReady accepts the context and PayLauncher.callbackHandler, it
 * stores both keys in the private CYLEDOR_SDK preferences, copies the secret into
 * ApiClient.secretKey and calls onSuccess.
 */
package com.ck.android.app;

import android.content.Context;
import android.content.SharedPreferences;

import unnamed.Utils;

public class SdkInitializer {
public  SharedPreferences prefs;
	
	public static InitListener initListener;
	
	Context context;
	
	private OrderClient orderClient;
	
	public SdkInitializer(Context context){
		this.orderClient = new OrderClient(context);
		this.context = context;
	}
	
	
	public  void init(String appKey, String secretKey,InitListener listener){
		
		initListener = listener;
		
		// When the check fails no listener method runs, so callers get no callback at all.
		if(Utils.isReady(context,PayLauncher.callbackHandler)){
			
		prefs = context.getSharedPreferences("CYLEDOR_SDK", Context.MODE_PRIVATE);
		prefs.edit().putString("app_key", appKey).commit();
		prefs.edit().putString("secret_key", secretKey).commit();
		
		ApiClient.secretKey = secretKey ; 
		
		SdkInitializer.initListener.onSuccess();
		}
	}
}
