package com.ck.android.app;

import android.content.Context;
import android.content.SharedPreferences;

import unnamed.Utils;

public class SdkInitializer {
public  SharedPreferences prpf;
	
	public static InitListener initListener;
	
	Context context;
	
	private OrderClient storage;
	
	public SdkInitializer(Context context){
		this.storage = new OrderClient(context);
		this.context = context;
	}
	
	
	public  void init(String appKey, String secretKey,InitListener _initListener){
		
		this.initListener = _initListener;
		
		if(Utils.isReady(context,PayLauncher.callbackHandler)){
			
		prpf = context.getSharedPreferences("CYLEDOR_SDK", Context.MODE_PRIVATE);
		prpf.edit().putString("app_key", appKey).commit();
		prpf.edit().putString("secret_key", secretKey).commit();
		
		ApiClient.secretKey = secretKey ; 
		
		SdkInitializer.initListener.onSuccess();
		}
	}
}
