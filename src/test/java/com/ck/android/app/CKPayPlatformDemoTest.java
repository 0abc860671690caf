/*
 * Robolectric tests that drive the pay demo activity through its buttons against PayOrderServer
 * and the channel SDK screens, checking the toast each outcome shows and the order states on the
 * server. Each test starts the order server and a fresh demo, and tearDown puts back the shared
 * static flags and the RSA verify key, so the next test begins unpaid and uninitialised. Work that
 * finishes on other threads is awaited by waitFor, which runs the main looper between polls.
 */
package com.ck.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ck.android.app.szf.ShenZhouFuActivity;
import com.ck.android.app.upomp.CKUpompActivity;
import com.cyledor.watertwo_cyledor.R;
import com.shenzhoufu.android.mobilegamerechargemain.MobileGameRechargeMain;
import com.unionpay.upomp.lthj.util.PluginHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Supplier;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.PayOrderServer;
import unnamed.AlipayPayer;
import unnamed.PayConstants;

@RunWith(RobolectricTestRunner.class)
public class CKPayPlatformDemoTest {
	/**
	 * The key is saved before any test changes it, so tearDown can restore it.
	 */
	private static final String VERIFY_KEY = PayConstants.rsaVerifyKey;
	private CKPayPlatformDemo demo;

	@Before
	public void setUp() throws Exception {
		PayOrderServer.start();
		// checkActivities makes starting an activity that the manifest does not declare fail, so
		// every channel screen must be declared.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		demo = Robolectric.buildActivity(CKPayPlatformDemo.class).setup().get();
	}

	@After
	public void tearDown() {
		// These static switches outlive a single test; without the reset a paid run would carry
		// over into the next test.
		AlipayPayer.setPaid(false);
		PluginHelper.setPaid(false);
		MobileGameRechargeMain.setPaid(false);
		PayConstants.rsaVerifyKey = VERIFY_KEY;
		CKPayPlatformDemo.sdkReady = false;
	}

	@Test
	public void initStoresTheKeysAndReportsSuccess() {
		// The default hostname verifier is captured first so the test can check that init leaves
		// it unchanged.
		HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();
		// btn1 runs init; afterwards the keys must be in the CYLEDOR_SDK preferences that
		// SdkUtils.checkPayEnvironment reads.
		click(R.id.btn1);
		SharedPreferences prefs = demo.getSharedPreferences("CYLEDOR_SDK", Context.MODE_PRIVATE);
		assertEquals("YOUR_APP_KEY", prefs.getString("app_key", null));
		assertEquals("YOUR_APP_SECRET", prefs.getString("secret_key", null));
		assertEquals("初始化成功！", ShadowToast.getTextOfLatestToast());
		assertSame(verifier, HttpsURLConnection.getDefaultHostnameVerifier());
	}

	@Test
	public void alipayUnpaidIsCancelledOnTheOrderServerAndPaidSucceeds() throws Exception {
		click(R.id.btn1);
		click(R.id.btn2);
		// An unpaid Alipay run shows the cancel toast and leaves its order cancelled on the
		// server.
		waitForToast("取消支付！");
		assertEquals("cancelled", PayOrderServer.state(PayOrderServer.lastOrderId()));
		// Cancelling the already cancelled order again must end in the failure toast.
		OrderClient.cancelOrder(PayOrderServer.lastOrderId(), PayLauncher.resultHandler);
		waitForToast("支付失败！");

		AlipayPayer.setPaid(true);
		// The verify key is set to the payer's public key so that the paid result is accepted.
		PayConstants.rsaVerifyKey = AlipayPayer.publicKey();
		String before = PayOrderServer.lastOrderId();
		click(R.id.btn2);
		waitForToast("支付成功！");
		// A new order id shows that the paid run placed its own order, and that order stays open
		// on the server after success.
		assertNotEquals(before, PayOrderServer.lastOrderId());
		assertEquals("open", PayOrderServer.state(PayOrderServer.lastOrderId()));
	}

	@Test
	public void upompUnpaidCancelsAndPaidSucceeds() throws Exception {
		click(R.id.btn1);
		click(R.id.btn4);
		// btn4 starts the UPOMP channel; handOn plays the plugin screen's answer back into the
		// channel screen.
		handOn(CKUpompActivity.class, PluginHelper.PayActivity.class);
		waitForToast("取消支付！");

		PluginHelper.setPaid(true);
		click(R.id.btn4);
		handOn(CKUpompActivity.class, PluginHelper.PayActivity.class);
		waitForToast("支付成功！");
	}

	@Test
	public void shenZhouFuUnpaidFailsAndPaidSucceedsWithTheAmountInFen() throws Exception {
		click(R.id.btn1);
		click(R.id.btn3);
		handOn(ShenZhouFuActivity.class, MobileGameRechargeMain.class);
		waitForToast("支付失败！");

		MobileGameRechargeMain.setPaid(true);
		List<String> calls = new ArrayList<>();
		HashMap<String, String> order = new HashMap<>();
		order.put("product_name", "金币");
		// The price 1.05 must reach the SDK screen as 105 fen, while the callback gets channel
		// 10002 and the price as given.
		order.put("money", "1.05");
		new PayLauncher(demo).paySzf(new PayProduct(order), new PayCallback() {
			public void onSuccess(String productName, int payChannel, String price) {
				calls.add(productName + " " + payChannel + " " + price);
			}

			public void onFailure() {
				calls.add("failure");
			}

			public void onCancel() {
				calls.add("cancel");
			}
		});
		Intent toSdk = handOn(ShenZhouFuActivity.class, MobileGameRechargeMain.class);
		assertEquals("105", toSdk.getStringExtra("payMoney"));
		// Waits until the callback has recorded something; exactly one success entry is expected.
		waitFor(() -> calls.isEmpty() ? null : calls);
		assertEquals("[金币 10002 1.05]", calls.toString());
	}

	@Test
	public void keysKeptFromAnEarlierRunSignTheOrderRequest() throws Exception {
		demo.getSharedPreferences("CYLEDOR_SDK", Context.MODE_PRIVATE).edit()
				.putString("app_key", "YOUR_APP_KEY").putString("secret_key", "YOUR_APP_SECRET").commit();
		// Clearing ApiClient's secret leaves only the keys stored in the preferences, as after an
		// earlier run, to sign the order request.
		ApiClient.secretKey = null;
		HashMap<String, String> order = new HashMap<>();
		order.put("product_name", "union");
		order.put("money", "0.01");
		new PayLauncher(demo).payUpomp(new PayProduct(order), demo.payListener);
		handOn(CKUpompActivity.class, PluginHelper.PayActivity.class);
		waitForToast("取消支付！");
	}

	@Test
	public void alipayWithoutNetworkReportsFailure() throws Exception {
		click(R.id.btn1);
		ConnectivityManager cm = (ConnectivityManager) demo.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the order must fail before reaching the server, so the last order
		// id stays the same.
		shadowOf(cm).setActiveNetworkInfo(null);
		String before = PayOrderServer.lastOrderId();
		click(R.id.btn2);
		waitForToast("支付失败！");
		assertEquals(before, PayOrderServer.lastOrderId());
	}

	private void click(int id) {
		demo.findViewById(id).performClick();
		// Runs queued main-thread work so the click's effects are visible to the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the channel screen the order started, lets the channel SDK's screen answer it; returns what the SDK got. */
	private Intent handOn(Class<? extends Activity> screen, Class<? extends Activity> sdkScreen) throws Exception {
		// The channel screen may be started later from other work, so it is polled for.
		Intent toScreen = waitFor(() -> shadowOf(demo).getNextStartedActivity());
		assertEquals(screen.getName(), toScreen.getComponent().getClassName());
		Activity channel = Robolectric.buildActivity(screen, toScreen).setup().get();
		Intent toSdk = shadowOf(channel).getNextStartedActivity();
		Activity sdk = Robolectric.buildActivity(sdkScreen, toSdk).setup().get();
		// The SDK screen's result code and data are fed back to the channel screen as its activity
		// result.
		shadowOf(channel).receiveResult(toSdk, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
		return toSdk;
	}

	private void waitForToast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()) ? text : null);
	}

	private static <T> T waitFor(Supplier<T> value) throws Exception {
		// Polls every 10 ms for up to 30 s and idles the main looper each time so posted toasts
		// and callbacks run; the first non-null value ends the wait.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			T t = value.get();
			if (t != null) {
				return t;
			}
			Thread.sleep(10);
		}
		// Reaching the deadline fails the test.
		throw new AssertionError("timed out");
	}
}
