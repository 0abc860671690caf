/*
 * Drives the payment SDK from four buttons. The first runs initSdk, whose InitListener sets
 * sdkReady. Each of the other three fills a fixed order map, wraps it in a PayProduct and starts a
 * payment through a new PayLauncher with a different pay method, reporting the outcome through
 * payListener toasts. The static instance, set in onCreate, is the Context handed to toasts,
 * SdkInitializer and PayLauncher, so onCreate must run before any handler.
 */
package com.ck.android.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.cyledor.watertwo_cyledor.R;

import java.util.HashMap;

public class CKPayPlatformDemo extends Activity implements OnClickListener {

	/**
	 * Last created activity; null until onCreate runs.
	 */
	static CKPayPlatformDemo instance;
	
	private static String appKey="YOUR_APP_KEY";
    private static String appSecret="YOUR_APP_SECRET";
	
    /**
     * Static, so it survives activity recreation within the process; written only by the init
     * callbacks.
     */
    public static boolean sdkReady = false;
    
    private PayLauncher payExecutor;
    private PayProduct firstOrder;
    private PayProduct thirdOrder;
    private PayProduct secondOrder;
    /**
     * Order maps are reused across clicks; each click puts the same keys again, overwriting the
     * previous values.
     */
    private HashMap firstOrderParams = new HashMap();
    private HashMap thirdOrderParams = new HashMap();
    private HashMap secondOrderParams = new HashMap();
    
    /**
     * Shows one toast per outcome; onSuccess ignores its product, channel and price arguments.
     */
    public PayCallback payListener = new PayCallback() {
 
		@Override
		public void onFailure() {
			Toast.makeText(instance, "支付失败！", Toast.LENGTH_SHORT).show();
		}
 
		@Override
		public void onSuccess(String productName, int payChannel,
				String price) {
			Toast.makeText(instance, "支付成功！", Toast.LENGTH_SHORT).show();
		}
 
		@Override
		public void onCancel() {
			Toast.makeText(instance, "取消支付！", Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * A new SdkInitializer is made on each call; the outcome arrives later through the listener.
	 */
	public void initSdk() {
		SdkInitializer initExecutor = new SdkInitializer(instance);
		
		initExecutor.init(appKey, appSecret, new InitListener() {
 
			@Override
			public void onSuccess() {
				// Opens the payment buttons for the rest of the process.
				sdkReady = true;
				Toast.makeText(instance, "初始化成功！",
						Toast.LENGTH_SHORT).show();
			}
 
			@Override
			public void onFailure() {
				sdkReady = false;
				Toast.makeText(instance, "初始化失败！",
						Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; ids other than btn1 to btn4 fall through to default
		// and do nothing.
		switch (v.getId()) {
		case R.id.btn1:
			initSdk();
			break;
		case R.id.btn2:
			// Payment starts only after a successful init; otherwise the user is told to
			// initialize first.
			if(sdkReady) {
				
				firstOrderParams.put("product_name", "啊呀呀0.01");
				firstOrderParams.put("money", "0.01");
				firstOrderParams.put("product_desc", "这次我传中文啦");
				
				firstOrderParams.put("coin_type_id", "哇哈哈");
				firstOrderParams.put("coin_num", "1000");
				
				firstOrderParams.put("game_id", "GM119");
				firstOrderParams.put("game_user_id", "HELLOWORD");
				firstOrderParams.put("game_server_id", "SEVER110");
				firstOrderParams.put("world_id", "2");
				
				firstOrderParams.put("product_id", "1246546546");
				firstOrderParams.put("user_id", "HELLOWORD119");
				firstOrderParams.put("app_order_id", "DD1321325461324");
				firstOrderParams.put("private_data", "CUSTOM32132132432132431321");
				firstOrderParams.put("callback", "http://www.baidu.com");
				
				firstOrder = new PayProduct(firstOrderParams);
	 
				// A fresh PayLauncher per click, replacing any earlier one in payExecutor.
				payExecutor = new PayLauncher(instance);
	 
				payExecutor.payAlipay(firstOrder, payListener);
			} else {
				Toast.makeText(this, "未初始化，请先初始化插件",Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn3:
			if(sdkReady) {
				
				secondOrderParams.put("product_name", "union");
				secondOrderParams.put("money", "1");
				secondOrderParams.put("product_desc", "神州付测试");
				
				secondOrderParams.put("coin_type_id", "这是神州付测试");
				secondOrderParams.put("coin_num", "1001");
				
				secondOrderParams.put("game_id", "GM120");
				secondOrderParams.put("game_user_id", "HELLOWORD");
				secondOrderParams.put("game_server_id", "SEVER111");
				secondOrderParams.put("world_id", "3");
				
				secondOrderParams.put("product_id", "1246546sss546");
				secondOrderParams.put("user_id", "HELLOWORD120");
				// Same app_order_id as the first and third orders.
				secondOrderParams.put("app_order_id", "DD1321325461324");
				secondOrderParams.put("private_data", "CUSTOM3213213241321asdasd21");
				secondOrderParams.put("callback", "http://callback.example/callbacktest/callback.php");
				
				secondOrder = new PayProduct(secondOrderParams);
	 
				payExecutor = new PayLauncher(instance);
	 
				payExecutor.paySzf(secondOrder, payListener);
			} else {
				Toast.makeText(this, "未初始化，请先初始化插件",Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn4:
			if(sdkReady) {
				thirdOrderParams.put("product_name", "union");
				
				thirdOrderParams.put("money", "0.01");
				thirdOrderParams.put("product_desc", "我又传中文啦");
				thirdOrderParams.put("coin_type_id", "哇哈哈哈哈");
				thirdOrderParams.put("coin_num", "1001");
				thirdOrderParams.put("game_id", "GM120");
				
				thirdOrderParams.put("game_user_id", "HELLOWORD");
				thirdOrderParams.put("game_server_id", "SEVER111");
				thirdOrderParams.put("world_id", "3");
				thirdOrderParams.put("product_id", "1246546sss546");
				
				thirdOrderParams.put("user_id", "HELLOWORD120");
				thirdOrderParams.put("app_order_id", "DD1321325461324");
				thirdOrderParams.put("private_data", "CUSTOM3213213241321asdasd21");
				thirdOrderParams.put("callback", "http://www.baidu.com");
				
				thirdOrder = new PayProduct(thirdOrderParams);
	 
				payExecutor = new PayLauncher(instance);
	 
				payExecutor.payUpomp(thirdOrder, payListener);
			} else {
				Toast.makeText(this, "未初始化，请先初始化插件",Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_cyledor);
		
		// Set before listeners are registered, since every handler uses instance as its Context.
		instance = this;
		
		/*注册按钮点击监听*/
		instance.findViewById(R.id.btn1).setOnClickListener(this);
		// The layout must contain btn1 to btn4; a missing id makes findViewById return null and
		// the call on it throw NullPointerException.
		instance.findViewById(R.id.btn3).setOnClickListener(this);
		instance.findViewById(R.id.btn2).setOnClickListener(this);
		instance.findViewById(R.id.btn4).setOnClickListener(this);
	}
}
