/*
 * Exercises in-app purchase through the engine's BridgeDisMoMigs. Each test starts the game
 * activity, takes the bridge that MigsManager holds, and calls its jni methods by name through
 * EngineLog.call, as the engine would. Tests set a SIM operator code and make one billing class
 * (GameInterface, Unipay or cn.egame.terminal.paysdk.a) answer paid or not, then read the purchase
 * results back from EngineLog.
 */
package com.cyledor.watertwo_cyledor.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.cmgame.billing.api.GameInterface;

import com.cyledor.watertwo_cyledor.ActivitySkuCyledor;
import com.cyledor.watertwo_cyledor.ActivitySplashLianTong;
import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameLib.Bridge.EngineLog;
import com.evtetec.GameLib.Bridge.DisMoLibs.BridgeDisMoMigs;
import com.unicom.Unipay;

import unnamed.MigsManager;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {
	/**
	 * Prefix of the purchase callback line: per the assertions, "0 0 id" follows an unpaid answer
	 * and "1 1 id" a paid one.
	 */
	private static final String RESULT = "BridgeDisMoMigs.jniNotifyNewMigsInfoStoreProductPurchased ";
	private BridgeDisMoMigs bridge;

	@Before
	public void startGame() throws Exception {
		// The game activity's create ends with PayManager.getInstance().initAll().
		Robolectric.buildActivity(ActivitySkuCyledor.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// The engine's bridge, as MigsManager (created by the game's SystemRegistry) holds it.
		Field held = MigsManager.class.getDeclaredField("bridge");
		// Read by reflection because the test must call the very bridge instance whose callbacks
		// get logged.
		held.setAccessible(true);
		bridge = (BridgeDisMoMigs) held.get(MigsManager.getInstance());
		EngineLog.drain();
	}

	@After
	public void unpaid() {
		GameInterface.setAnswerPaid(false);
		Unipay.setAnswerPaid(false);
		cn.egame.terminal.paysdk.a.setAnswerPaid(false);
	}

	private Object engine(String name, Object... args) throws Exception {
		return EngineLog.call(bridge, name, args);
	}

	/** What the engine hears after it asks the bridge to buy the products with this SIM. */
	private String buy(String simOperator, String... productIds) throws Exception {
		shadowOf((TelephonyManager) BaseActivity.getInstance().getSystemService(Context.TELEPHONY_SERVICE))
				.setSimOperator(simOperator);
		for (String productId : productIds) {
			engine("jniMigsRequestPurchaseProduct", productId);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return EngineLog.drain(RESULT);
	}

	@Test
	public void chinaMobileSimBillsThroughGameInterfaceSetUpAtGameStart() throws Exception {
		// Without a paid answer the product is reported unpaid; once paid, the same id is reported
		// paid.
		assertEquals(RESULT + "0 0 102938\n", buy("46000", "102938"));
		GameInterface.setAnswerPaid(true);
		assertEquals(RESULT + "1 1 102938\n", buy("46000", "102938"));
		// Two purchases before the UI thread runs: each bills and answers its own id.
		assertEquals(RESULT + "1 1 102939\n" + RESULT + "1 1 102940\n", buy("46000", "102939", "102940"));
		assertEquals(true, engine("jniMigsRequestIsIAPAvailable"));
		// No carrier SIM: nothing to bill through.
		assertEquals(RESULT + "0 0 102938\n", buy("", "102938"));
		assertEquals(false, engine("jniMigsRequestIsIAPAvailable"));
	}

	@Test
	public void chinaUnicomSimPaysThroughUnipaySetUpByItsSplash() throws Exception {
		// Building ActivitySplashLianTong first is the set-up these purchases rely on.
		Robolectric.buildActivity(ActivitySplashLianTong.class).setup();
		assertEquals(RESULT + "0 0 135289\n", buy("46001", "135289"));
		Unipay.setAnswerPaid(true);
		assertEquals(RESULT + "1 1 135289\n", buy("46001", "135289"));
	}

	@Test
	public void chinaTelecomSimPaysThroughPayItemMapperForEveryStoreItem() throws Exception {
		assertEquals(RESULT + "0 0 5010484\n", buy("46003", "5010484"));
		cn.egame.terminal.paysdk.a.setAnswerPaid(true);
		// Every id in the engine's storeItems list must be billable, and reported paid, under this
		// operator.
		JSONArray items = new JSONObject((String) engine("jniMigsImmediateStoreGetStoreItemsInfo")).getJSONArray("storeItems");
		for (int i = 0; i < items.length(); i++) {
			String id = items.getJSONObject(i).getString("id");
			assertEquals(RESULT + "1 1 " + id + "\n", buy("46003", id));
		}
	}

	@Test
	public void restoreHandsTheEngineThePaidProducts() throws Exception {
		// The first purchase is unpaid and the next two are paid, so the restore below should
		// report 2.
		buy("46000", "102938");
		GameInterface.setAnswerPaid(true);
		buy("46000", "102939");
		buy("46000", "102940");
		engine("jniMigsRequestRestorePurchases");
		String heard = "";
		// The restore answer comes without a looper idle, so the test sleeps and drains for up to
		// 30 s until a line appears.
		for (int i = 0; i < 600 && heard.isEmpty(); i++) {
			Thread.sleep(50);
			heard = EngineLog.drain("BridgeDisMoMigs.jniNotifyNewMigsInfoStoreProductToRestore");
		}
		assertEquals("BridgeDisMoMigs.jniNotifyNewMigsInfoStoreProductToRestore 2\n", heard);
	}
}
