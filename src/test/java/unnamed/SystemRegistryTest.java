/*
 * Checks the systems the game activity registers with its main controller, as the engine sees
 * them: accelerometer events only between resume and pause, localized text and currency
 * formatting, network type and URL opening, account login status, battery callbacks and the time
 * passed to updates. Each test starts a fresh activity, with an accelerometer added before setup,
 * and drains the engine log. Where the engine makes a call, bridgeOf finds the bridge owned by the
 * registered system and engineCalls invokes its private jni method.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;

import com.cyledor.watertwo_cyledor.ActivitySkuCyledor;
import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameLib.Bridge.EngineLog;
import com.evtetec.GameLib.Bridge.Social.BridgeSocial_Facebook;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class SystemRegistryTest {
	private ActivityController<ActivitySkuCyledor> controller;
	private ActivitySkuCyledor activity;

	@Before
	public void start() {
		controller = Robolectric.buildActivity(ActivitySkuCyledor.class);
		activity = controller.get();
		// The accelerometer is added before setup, so it is present when the activity is created
		// and resumed.
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		controller.setup();
		EngineLog.drain();
	}

	/** The bridge the engine calls back: the one the registered system of that type owns. */
	private static Object bridgeOf(Class<?> system) throws Exception {
		// Takes the first component of the given class and returns its first declared field whose
		// type name starts with "Bridge"; if no such pair exists, it ends in an AssertionError.
		for (Object part : (ArrayList<?>) BaseActivity.getServices().getMainController().components)
			if (system.isInstance(part))
				for (Field f : system.getDeclaredFields())
					if (f.getType().getSimpleName().startsWith("Bridge")) {
						f.setAccessible(true);
						return f.get(part);
					}
		throw new AssertionError(system + " not registered");
	}

	/**
	 * Unlike EngineLog.call, this resolves the method by its exact parameter types, so float and
	 * String must be given as declared.
	 */
	private static Object engineCalls(Object bridge, String method, Class<?>[] types, Object... args) throws Exception {
		Method m = bridge.getClass().getDeclaredMethod(method, types);
		m.setAccessible(true);
		return m.invoke(bridge, args);
	}

	@Test
	public void accelerometerReachesTheEngineBetweenResumeAndPause() {
		SensorManager manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager sensors = shadowOf(manager);
		SensorEvent event = SensorEventBuilder.newBuilder(manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				new float[] {1, 2, 3}).build();
		sensors.sendSensorEventToListeners(event);
		// While the activity is resumed, the reading 1, 2, 3 must reach the engine with two
		// decimals each.
		assertEquals("BridgeSensorHandling.jniAccelerometerChanged 1.00 2.00 3.00\n", EngineLog.drain("BridgeSensorHandling"));
		// After pause the same event must produce no BridgeSensorHandling line; the drain in
		// between throws away what pause itself sent.
		controller.pause();
		EngineLog.drain();
		sensors.sendSensorEventToListeners(event);
		assertEquals("", EngineLog.drain("BridgeSensorHandling"));
	}

	@Test
	public void textAndCurrencyForTheEngine() throws Exception {
		assertEquals("Tap again to skip", InputSystem.getString("CINEMATIC_SKIP_PROMPT"));
		Object text = bridgeOf(InputSystem.class);
		// A bare "en" locale only has to show 2.50 somewhere, while "en_US" must give exactly
		// "$2.50".
		String price = (String) engineCalls(text, "jniFormatCurrencyForLocale", new Class<?>[] {float.class, String.class}, 2.5f, "en");
		assertTrue(price, price.contains("2.50"));
		assertEquals("$2.50", engineCalls(text, "jniFormatCurrencyForLocale", new Class<?>[] {float.class, String.class}, 2.5f, "en_US"));
	}

	@Test
	public void networkTypeAndOpenUrlForTheEngine() throws Exception {
		Object net = bridgeOf(NetworkMonitor.class);
		Class<?>[] none = new Class<?>[0];
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Each row is a network type, a roaming flag and the code jniIsConnectedToNetwork must
		// return: wifi gives 2, mobile gives 1, roaming mobile gives 3, and no active network
		// gives 0.
		int[][] cases = {{ConnectivityManager.TYPE_WIFI, 0, 2}, {ConnectivityManager.TYPE_MOBILE, 0, 1}, {ConnectivityManager.TYPE_MOBILE, 1, 3}};
		for (int[] c : cases) {
			NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, c[0], 0, true, NetworkInfo.State.CONNECTED);
			info.setRoaming(c[1] == 1);
			shadowOf(cm).setActiveNetworkInfo(info);
			assertEquals(c[2], engineCalls(net, "jniIsConnectedToNetwork", none));
		}
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(0, engineCalls(net, "jniIsConnectedToNetwork", none));

		engineCalls(net, "jniOpenURL", new Class<?>[] {String.class}, "http://www.publisher.example/");
		// The looper is idled so that any start posted by jniOpenURL runs before the started
		// activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.publisher.example/", view.getDataString());
	}

	@Test
	public void accountLogsInAndOutAndTellsTheEngine() throws Exception {
		// The expected log runs as follows: asking for the id while logged out gives an error; a
		// silent login gives 0; a login with UI gives 1; a second silent login gives 1 again; the
		// id then resolves to the installation id; logout gives 0.
		BridgeSocial_Facebook social = (BridgeSocial_Facebook) bridgeOf(SaveSystem.class);
		String id = activity.getPreferences(Context.MODE_PRIVATE).getString("installationId", "");
		social.requestFacebookId();
		social.loginAndAllowUI(false);
		assertFalse(social.isLoggedIn());
		social.loginAndAllowUI(true);
		assertTrue(social.isLoggedIn());
		social.loginAndAllowUI(false);
		social.requestFacebookId();
		social.logout();
		assertFalse(social.isLoggedIn());
		assertEquals("BridgeSocial_Facebook.jniNotifyFacebookError\n"
				+ "BridgeSocial_Facebook.jniNotifyFacebookLoginStatus 0\n"
				+ "BridgeSocial_Facebook.jniNotifyFacebookLoginStatus 1\n"
				+ "BridgeSocial_Facebook.jniNotifyFacebookLoginStatus 1\n"
				+ "BridgeSocial_Facebook.jniNotifyFacebookId " + id + "\n"
				+ "BridgeSocial_Facebook.jniNotifyFacebookLoginStatus 0\n", EngineLog.drain("BridgeSocial_Facebook"));
	}

	@Test
	public void batteryEventsReachAListener() {
		final List<String> heard = new ArrayList<String>();
		BatteryMonitor.getInstance().addListener(new BatteryListener() {
			public void onLowBattery() {
				heard.add("low");
			}

			public void onChargingChanged(boolean status) {
				heard.add("charging " + status);
			}
		});
		// Each row is a level out of 100 and a status. Level 4 discharging gives low, 3 charging
		// gives only "charging true", and 50 discharging gives "charging false".
		int[][] readings = {{4, BatteryManager.BATTERY_STATUS_DISCHARGING}, {3, BatteryManager.BATTERY_STATUS_CHARGING},
				{50, BatteryManager.BATTERY_STATUS_DISCHARGING}};
		for (int[] r : readings) {
			activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, r[0])
					.putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, r[1]));
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("[low, charging true, charging false]", heard.toString());
	}

	@Test
	public void updatesGetTheTimeBetweenTicks() throws Exception {
		// Updates run on the controller's own thread while the test thread reads the size, so the
		// list must allow concurrent access.
		final List<Float> dts = new java.util.concurrent.CopyOnWriteArrayList<Float>();
		// Each update sleeps 66 ms, so the dt handed to the ticks after the first must be about
		// 0.066; the first dt is not checked.
		BaseActivity.getServices().getMainController().add(new Updatable() {
			public void update(float dt) {
				dts.add(dt);
				android.os.SystemClock.sleep(66);
			}

			public void start() {
			}

			public void stop() {
			}

			public void pause() {
			}

			public void resume() {
			}
		}, true);
		while (dts.size() < 3)
			Thread.sleep(5);
		controller.pause();
		assertEquals(0.066f, dts.get(1), 0.0001f);
		assertEquals(0.066f, dts.get(2), 0.0001f);
	}
}
