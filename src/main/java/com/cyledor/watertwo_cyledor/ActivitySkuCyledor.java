/*
 * Hosts the game engine: a static block loads two native libraries when the class is first
 * initialized, before any instance exists. onCreate keeps the screen on, builds a Config, starts a
 * PurchaseReporter (which onStop stops) and initializes Cocos push. BaseActivity gets its hooks
 * from the create*Hook methods. createHostHook and createStateHook build their object on the first
 * call and return that same instance afterwards. createSceneHook returns the MigsPayment made in
 * configureServices, so it gives null if called before configureServices. exitGame is static and
 * reaches the activity through BaseActivity.getInstance().
 */
package com.cyledor.watertwo_cyledor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import cn.cmgame.billing.api.GameInterface;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameApp.App.Data.GameServices;
import com.evtetec.GameLib.Bridge.DeviceIO.BridgeTouchHandling;

import unnamed.Config;
import unnamed.JsonSettings;
import unnamed.MigsPayment;
import unnamed.PlatformSdk;
import unnamed.PurchaseReporter;
import unnamed.GameConfig;
import unnamed.UpdateManager;

/**
 * The game screen: loads the engine's native libraries and supplies BaseActivity's hooks. The
 * splash screens open it.
 */
public class ActivitySkuCyledor extends BaseActivity
{
	/**
	 * Runs once per class load, so the libraries are in place before onCreate or any native call;
	 * fmodex is loaded before walaber.
	 */
	static
	{
		System.loadLibrary("fmodex");
		System.loadLibrary("walaber");
	}
	/**
	 * SkuHandler keeps a reference to this activity and ignores every message it receives.
	 */
	private final Handler handler = new SkuHandler(this);
	private PlatformSdk platform = null;
	private GameConfig gameConfig = null;    
	private MigsPayment payment = null;
	private PurchaseReporter reporter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        new Config(this);
        
        // Started here and stopped in onStop.
        reporter = new PurchaseReporter(this);
        reporter.start();
        
        //init cocos message push sdk
        com.cocos.PushSdk.initPush(this.getApplicationContext());
	}


	/**
	 * The exit dialog is shown from the UI thread. Cancelling does nothing, and the game
	 * continues. Confirming passes true to the engine bridge.
	 */
	public static void exitGame() {
		BaseActivity.getInstance().runOnUiThread(new Runnable(){
			public void run() {
				 GameInterface.exit(BaseActivity.getInstance(), new GameInterface.GameExitCallback() {
					public void onCancelExit() {
					}
					public void onConfirmExit() {
						BridgeTouchHandling.yidongGameExitConfirm(true);
					}
				});
				
			}
		});

	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	@Override
	public void onResume()
	{
		super.onResume();
	}
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
        reporter.stop();
	}
	

	@Override
	public void configureServices(GameServices services, UpdateManager updates)
	{
		super.configureServices(services, updates);
		// Only this method assigns payment, and createSceneHook returns the same object, so the
		// registered instance and the scene hook are one object.
		this.payment = new MigsPayment();
		services.getRegistry().register(this.payment);
	}


	@Override
	public GameConfig createHostHook() {
		// Lazy creation means repeated hook calls share one GameConfig.
		if (this.gameConfig == null)
		{
			this.gameConfig = new GameConfig(20, "http://www.publisher.example/", "http://www.publisher.example/", "");
		}
		return this.gameConfig;
	}
	@Override
	public PlatformSdk createStateHook()
	{
		// Same lazy pattern: one PlatformSdk per activity instance, bound to this activity.
		if (this.platform == null) {
			this.platform = new PlatformSdk(this); 
		}
		return this.platform;
	}
	
	

	@Override
	public JsonSettings createSceneHook()
	{
		// The MigsPayment serves as the JsonSettings scene hook. It is null until
		// configureServices has run.
		return this.payment;
	}
	
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
}
