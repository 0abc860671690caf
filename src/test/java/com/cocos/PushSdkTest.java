/*
 * Drives the push SDK end to end inside Robolectric against a PushServer on a loopback port. setUp
 * writes that port into the serverListTest file under the cache root, and the helpers keep feeding
 * started-service intents into one CCPushService controller while idling the main looper. The main
 * test follows one session: handshake, registration, heartbeat, tag and alias requests, a
 * delivered push with its notification and click, silent windows, and a reconnect. Two smaller
 * tests check heartbeat parsing and how the device id is rebuilt from its caches.
 */
package com.cocos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.cocos.push.client.PushClient;
import com.cocos.push.service.CCPushService;
import com.cocos.push.service.PushPackage;
import com.cocos.push.service.cache.CacheManager;
import com.cocos.push.service.cache.PushManager;
import com.cocos.push.service.cache.PushMessageCodec;
import com.cocos.push.service.cache.PushUtils;
import com.cocos.push.service.cache.UniqueId;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import standin.PushServer;

@RunWith(RobolectricTestRunner.class)
public class PushSdkTest {

	/**
	 * Started anew in each setUp on port 0, so the system picks a free port; tearDown only drops
	 * its clients.
	 */
	private PushServer server;
	private Application app;
	/**
	 * Built lazily by pump from the first started-service intent, so it stays null until the SDK
	 * starts the service; tearDown destroys it only in that case.
	 */
	private ServiceController<CCPushService> service;
	/**
	 * Rises with every start command, so each call gets a distinct, increasing id, as the system
	 * would give.
	 */
	private int startId;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// A fixed ANDROID_ID keeps the derived device id the same across tests; uniqueIdFromCaches
		// clears it to cover the missing case.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		server = PushServer.start(0);
		// With a 30 s interval, the main test advances the looper by 31 s to see a heartbeat
		// frame.
		server.interval = 30;
		server.timeout = 5;
		// Points the server list at the local server, so the service connects to this test's
		// PushServer.
		Path test = Paths.get(CacheManager.getCacheRoot(app), "joyCache/push/serverListTest");
		Files.createDirectories(test.getParent());
		Files.write(test, ("127.0.0.1:" + server.getPort()).getBytes(StandardCharsets.UTF_8));
	}

	@After
	public void tearDown() throws Exception {
		if (service != null) {
			service.destroy();
		}
		server.dropClients();
	}

	/** Hands the started service intents to the push service, as the system does. */
	private void pump() {
		ShadowApplication shadowApp = shadowOf(app);
		// Drains every queued start, not just the first, so starts queued while earlier ones were
		// handled are also delivered in this call.
		for (Intent it; (it = shadowApp.getNextStartedService()) != null; ) {
			if (service == null) {
				service = Robolectric.buildService(CCPushService.class, it).create();
			}
			service.withIntent(it).startCommand(0, ++startId);
		}
	}

	/**
	 * Polls up to 800 times with 25 ms sleeps (about 20 s), idling the looper and pumping starts
	 * between checks. It then asserts once more, so a timeout fails with the message what.
	 */
	private void await(String what, BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			pump();
			Thread.sleep(25);
		}
		assertTrue(what, done.getAsBoolean());
	}

	/**
	 * Interleaves pumping with server.next(type, 25) up to 800 times. Returns the first received
	 * frame of that type, or null after about 20 s, which callers turn into a failure.
	 */
	private String next(int type) throws InterruptedException {
		for (int i = 0; i < 800; i++) {
			pump();
			ShadowLooper.idleMainLooper();
			String frame = server.next(type, 25);
			if (frame != null) {
				return frame;
			}
		}
		return null;
	}

	/**
	 * Matches only the test push's title "Title", so the service's foreground notification is
	 * never picked. Returns null when no such notification is shown, which the click check relies
	 * on.
	 */
	private static Notification pushed(NotificationManager nm) {
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			if ("Title".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
				return n;
			}
		}
		return null;
	}

	@Test
	public void initPushConnectsRegistersAndDeliversPushes() throws Exception {
		PushSdk.initPush(app);

		assertNotNull("handshake", next(1001));
		// service is non-null here because next(1001) pumped the service's start intent.
		assertNotEquals("foreground id", 0, shadowOf(service.get()).getLastForegroundNotificationId());
		String register = next(1003);
		assertTrue(register, register.contains("\"action\":\"register\"") && register.contains("\"pkg\":\"" + app.getPackageName()));
		assertNotNull("device report", next(2002));
		// Registration counts as answered once the cached register task has been removed.
		await("register answered", () -> CacheManager.readOneAppRegisterTask(app) == null);

		// heartbeat at the server's interval
		ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
		assertNotNull("heartbeat", next(1002));
		// Exactly one msg_id 1003 broadcast shows the register result went out once and was not
		// repeated around the heartbeat.
		assertEquals("one register result", 1, shadowOf(app).getBroadcastIntents().stream()
				.filter(it -> it.getIntExtra("msg_id", 0) == 1003).count());

		// an app's tags and alias requests go through the service's queue; each answer (same seq) clears its entry
		JSONObject tags = new JSONObject().put("appid", "YOUR_APP_ID").put("cmd", "set").put("pkg", app.getPackageName())
				.put("tags", new JSONArray().put("vip").put("level9"));
		PushClient.sendPackage(app, new PushPackage(1004, tags.toString()));
		assertTrue(next(1004).endsWith(tags.toString()));
		JSONObject alias = new JSONObject().put("appid", "YOUR_APP_ID").put("pkg", app.getPackageName()).put("alias", "player1");
		PushClient.sendPackage(app, new PushPackage(1005, alias.toString()));
		assertTrue(next(1005).endsWith(alias.toString()));
		// cachePackages is the service's static queue of pending requests; it is empty only after
		// both answers have cleared their entries.
		await("requests answered", () -> CCPushService.cachePackages.isEmpty());

		// push returns the seq the server waits on; that seq stays in unacked until the client
		// acks it.
		int seq = server.push("YOUR_APP_ID", app.getPackageName(), "m1", "Title", "Text", "hello",
				new JSONObject().put("alert", new JSONObject().put("sound", "no")));
		await("push acked", () -> !server.unacked.containsKey(seq));
		await("broadcast to CocosReceiver", () -> ShadowLog.getLogsForTag("ClientTestRecevier").stream()
				.anyMatch(l -> l.msg.contains("onMessage arg1=hello")));
		// After delivery, no messages for this package are left in the database.
		assertTrue(CacheManager.readAppMsgsFromDB(app, app.getPackageName()).isEmpty());

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		await("notification", () -> pushed(nm) != null);
		assertEquals("Text", pushed(nm).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		pushed(nm).contentIntent.send();
		// Running the content intent removes the notification and starts the package's launcher
		// activity.
		await("click handled", () -> pushed(nm) == null);
		Intent launched = shadowOf(app).getNextStartedActivity();
		assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), launched.getComponent());

		// silent windows: one over midnight, one within an hour
		assertTrue("22:00-07:00", silentAt0330(22, 0, 7, 0));
		assertFalse("03:05-03:20", silentAt0330(3, 5, 3, 20));

		// the server drops the link: the client reconnects after its back-off, handshakes again and
		// sends the request queued meanwhile once
		server.dropClients();
		PushClient.sendPackage(app, new PushPackage(1004, tags.put("cmd", "add").toString()));
		String again = null;
		for (int i = 0; i < 400 && again == null; i++) {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			pump();
			again = server.next(1001, 50);
		}
		assertNotNull("reconnect", again);
		// Two accepted connections: the first session and the reconnect.
		assertEquals(2, server.connections.get());
		assertTrue(next(1004).endsWith(tags.toString()));
		await("queued request answered", () -> CCPushService.cachePackages.isEmpty());
		// Waiting one more second for a second 1004 frame and getting none shows the queued
		// request was written once.
		assertNull("written once", server.next(1004, 1000));
	}

	/** A heartbeat answer parses to its record. */
	@Test
	public void heartbeatAnswerParses() {
		assertNotNull(PushMessageCodec.parseResponse(1002, "{\"ret_code\":0,\"ret_msg\":\"ok\"}"));
	}

	/** Stores a silent window through the service (command 6) and checks it at 03:30 local time. */
	private boolean silentAt0330(int... window) throws InterruptedException {
		// Counts msg_id 1008 broadcasts before the command, so the wait below needs a new one even
		// though earlier windows were already saved.
		long saved = shadowOf(app).getBroadcastIntents().stream().filter(it -> it.getIntExtra("msg_id", 0) == 1008).count();
		// Command 6 with operate type 1 stores the window, given as start hour, start minute, end
		// hour, end minute, for this package.
		app.startService(PushUtils.buildServiceIntent(app).putExtra("command", 6).putExtra("package", app.getPackageName())
				.putExtra("silentTimeOperateType", 1).putExtra("silentTime", window));
		await("window saved", () -> shadowOf(app).getBroadcastIntents().stream().filter(it -> it.getIntExtra("msg_id", 0) == 1008).count() > saved);
		TimeZone zone = TimeZone.getDefault();
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// Minutes to add to the current UTC time to reach 03:30 local time; adding 24*60 before
		// the modulo keeps the result non-negative. Example: at 05:10 UTC, (1440 + 210 - 310) %
		// 1440 = 1340, which gives GMT+22:20, where it is 03:30.
		int offset = (24 * 60 + 3 * 60 + 30 - utc.get(Calendar.HOUR_OF_DAY) * 60 - utc.get(Calendar.MINUTE)) % (24 * 60);
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:%02d", offset / 60, offset % 60)));
		try {
			return PushManager.getInstance(app).isInSilentPeriod(app.getPackageName());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/** The device id survives a missing android id, keeps the cache that matches this device, and heals a corrupt one. */
	@Test
	public void uniqueIdFromCaches() throws Exception {
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
		File clog = new File(app.getCacheDir(), "clog");
		// Deleting clog and blanking the prefs cache forces the first id to be derived with no
		// cache at all.
		clog.delete();
		prefs("");
		assertNotNull(uniqueId());

		// The first call saved a cache holding this device's mac, which is reused below so that
		// cache matches the device.
		String mac = new JSONObject(app.getSharedPreferences("coco_pref", 0).getString("cocouid", "")).optString("mac");
		// The prefs cache matches this device's mac and has time 2; clog has another mac and time
		// 1. The id must come from the matching cache, "mine".
		prefs(new JSONObject().put("anid", "a").put("imei", "i").put("mac", mac).put("uniqid", "mine").put("time", 2).toString());
		Files.write(clog.toPath(), "{\"anid\":\"b\",\"imei\":\"j\",\"mac\":\"m\",\"uniqid\":\"foreign\",\"time\":1}".getBytes());
		assertEquals("mine", uniqueId());

		// An unparseable cache must still yield an id.
		prefs("corrupt");
		assertNotNull(uniqueId());
	}

	private void prefs(String cache) {
		app.getSharedPreferences("coco_pref", 0).edit().putString("cocouid", cache).commit();
	}

	/**
	 * Resets UniqueId's static instance and uniqueId fields by reflection, so each call recomputes
	 * the id instead of returning the one cached by the previous call.
	 */
	private String uniqueId() throws Exception {
		for (String name : new String[] {"instance", "uniqueId"}) {
			Field cached = UniqueId.class.getDeclaredField(name);
			cached.setAccessible(true);
			cached.set(null, null);
		}
		return PushUtils.getUniqueId(app);
	}
}
