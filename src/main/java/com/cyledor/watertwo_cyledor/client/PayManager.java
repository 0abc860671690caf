/*
 * Singleton that runs purchase steps on the main looper through DispatchTask action numbers.
 * purchase stores the product id and runs action 0. loadStoreConfig reads the carrier from the
 * SIM, and payByEdition maps it to action 2, 3, 4 or 5 for China Mobile, China Unicom, China
 * Telecom or none. Each billing call reports to the bridge through onPayResult, so setBridge must
 * come before any result.
 */
package com.cyledor.watertwo_cyledor.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.cmgame.billing.api.BillingResult;
import cn.cmgame.billing.api.GameInterface;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameLib.Bridge.DisMoLibs.BridgeDisMoMigs;
import com.unicom.Unipay;

import unnamed.PayItemMapper;
import unnamed.PurchaseRestorer;

/**
 * Carrier billing router. A purchase runs as DispatchTask steps on the UI thread: the store
 * config (the carrier of the SIM) is read, the product is billed through that carrier's SDK, and
 * the result goes back to the engine through the bridge.
 */
public class PayManager
{
	private static final String TAG = "PayManager";
	private static PayManager instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private BridgeDisMoMigs bridge;
	private CarrierType carrier;
	/**
	 * The pending purchase. Each billing method copies it to a final local before calling its SDK,
	 * so the callback reports that id even if a later purchase changes the field.
	 */
	String productId;

	public static synchronized PayManager getInstance()
	{
		if (instance == null) {
			instance = new PayManager();
		}
		return instance;
	}

	/** The China Unicom SDK is set up by its splash screen. */
	public static void initUnipay(Context context)
	{
		Unipay.init(context);
	}

	/** Called at the end of the game activity's create. */
	public void initAll()
	{
		// Posted, so setup runs after the activity's create returns.
		handler.post(new DispatchTask(this, 1));
	}

	public void setBridge(BridgeDisMoMigs bridge)
	{
		this.bridge = bridge;
	}

	/** May be called from any thread; the steps of this purchase run together on the UI thread. */
	public void purchase(final String productId)
	{
		handler.post(new Runnable() {
			public void run() {
				// Set and run in the same posted runnable, so purchases queued back to back each
				// see their own id.
				PayManager.this.productId = productId;
				new DispatchTask(PayManager.this, 0).run();
			}
		});
	}

	/** In-app purchase needs a carrier SIM to bill through. */
	public static boolean isIAPAvailable(Context context)
	{
		CarrierType type = readCarrier(context);
		// A failed lookup counts as unavailable, the same as having no SIM.
		return type != CarrierType.ETypeNO && type != CarrierType.ETypeError;
	}

	/** Sets up China Mobile's SDK, which the exit dialog, music setting and more games also need. */
	void onStart()
	{
		GameInterface.initializeApp(BaseActivity.getInstance());
	}

	void loadStoreConfig()
	{
		carrier = readCarrier(BaseActivity.getInstance());
	}

	void payByEdition(String productId)
	{
		Log.i(TAG, "pay " + productId + " through " + carrier);
		int action;
		// ETypeNO and ETypeError both fall to action 5, which reports an error.
		switch (carrier) {
			case ETypeCMCC:
				action = 2;
				break;
			case ETypeCUCC:
				action = 3;
				break;
			case ETypeCTCC:
				action = 4;
				break;
			default:
				action = 5;
				break;
		}
		// Run directly rather than posted, so it finishes within the current main-thread step.
		new DispatchTask(this, action).run();
	}

	/** China Mobile. */
	void doBilling()
	{
		final String id = productId;
		GameInterface.doBilling(BaseActivity.getInstance(), id, new GameInterface.IPayCallback() {
			public void onResult(int resultCode, String billingIndex) {
				onPayResult(id, resultCode == BillingResult.SUCCESS ? CallBackCode.ECallBcakSuccess : CallBackCode.ECallBackFaild);
			}
		});
	}

	/** China Unicom. */
	void payUnipay()
	{
		final String id = productId;
		Unipay.pay(id, new Unipay.PayListener() {
			public void onResult(String payCode, boolean paid) {
				onPayResult(id, paid ? CallBackCode.ECallBcakSuccess : CallBackCode.ECallBackFaild);
			}
		});
	}

	/** China Telecom. */
	void payEgame()
	{
		final String id = productId;
		PayItemMapper.pay(BaseActivity.getInstance(), id, 1, new cn.egame.terminal.paysdk.b() {
			public void paySuccess(String alias) {
				onPayResult(id, CallBackCode.ECallBcakSuccess);
			}

			public void payFailed(String alias, int errorCode) {
				onPayResult(id, CallBackCode.ECallBackFaild);
			}
		});
	}

	/** No carrier SIM to bill through. */
	void startPay()
	{
		onPayResult(productId, CallBackCode.ECallBackError);
	}

	private void onPayResult(String id, CallBackCode code)
	{
		boolean success = code == CallBackCode.ECallBcakSuccess;
		// Only a success is recorded for restoring; failure and error both report false.
		if (success) {
			new PurchaseRestorer().record(id);
		}
		// The success flag fills both boolean arguments.
		bridge.NotifyNewMigsInfo_StoreProductPurchased(success, success, id);
	}

	/** The carrier from the SIM's operator code (MCC and MNC). */
	private static CarrierType readCarrier(Context context)
	{
		try {
			// An empty or unlisted operator code, such as with no SIM, maps to ETypeNO.
			String operator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
			if ("46000".equals(operator) || "46002".equals(operator) || "46007".equals(operator)) {
				return CarrierType.ETypeCMCC;
			}
			if ("46001".equals(operator) || "46006".equals(operator)) {
				return CarrierType.ETypeCUCC;
			}
			if ("46003".equals(operator) || "46005".equals(operator) || "46011".equals(operator)) {
				return CarrierType.ETypeCTCC;
			}
			return CarrierType.ETypeNO;
		} catch (RuntimeException e) {
			return CarrierType.ETypeError;
		}
	}
}
