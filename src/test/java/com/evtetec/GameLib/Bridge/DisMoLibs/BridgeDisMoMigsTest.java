/*
 * Drives the game's BridgeDisMoMigs the way the native engine would, by invoking its private jni
 * methods through EngineLog.call, and checks each effect in two places: what the engine side was
 * told (EngineLog.drain) and what the ProfileService, AdConfigService, StatsService and
 * GiftCodeService servers recorded. The servers start once for the class. Each test then sets up a
 * fresh ActivitySkuCyledor, reads the bridge out of the MigsManager singleton and clears the
 * engine log, so later drains see only the test's own calls. Work that the game finishes
 * asynchronously is polled with await, which also pumps the main looper.
 */
package com.evtetec.GameLib.Bridge.DisMoLibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.cyledor.watertwo_cyledor.ActivitySkuCyledor;
import com.cyledor.watertwo_cyledor.client.AdConfigLoader;
import com.cyledor.watertwo_cyledor.client.CyledorConnection;
import com.cyledor.watertwo_cyledor.client.DeepObjectUtil;
import com.cyledor.watertwo_cyledor.client.ResponseCallback;
import com.evtetec.GameLib.Bridge.EngineLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AdConfigService;
import standin.GiftCodeService;
import standin.ProfileService;
import standin.StandInServer;
import standin.StatsService;
import unnamed.MigsManager;

/** The engine's calls on BridgeDisMoMigs, owned by the MigsManager the game creates. */
@RunWith(RobolectricTestRunner.class)
public class BridgeDisMoMigsTest {
	/**
	 * Gives access to the activity and drives pause and resume, which the profile test uses to
	 * make the game sync with the server.
	 */
	private ActivityController<ActivitySkuCyledor> game;
	/**
	 * Read from MigsManager's private field after setup, so it is the instance the game itself
	 * wired up, not a new one.
	 */
	private BridgeDisMoMigs bridge;

	/**
	 * All four servers run before any test starts; AdConfigService.start is called again inside
	 * the ads test after its routes have been replaced.
	 */
	@BeforeClass
	public static void servers() throws Exception {
		ProfileService.start();
		AdConfigService.start();
		StatsService.start();
		GiftCodeService.start();
	}

	@Before
	public void startGame() throws Exception {
		// setup() runs create, start and resume, so MigsManager must already hold its bridge when
		// the reflective read below runs.
		game = Robolectric.buildActivity(ActivitySkuCyledor.class).setup();
		Field f = MigsManager.class.getDeclaredField("bridge");
		f.setAccessible(true);
		bridge = (BridgeDisMoMigs) f.get(MigsManager.getInstance());
		// Throws away whatever setup sent to the engine, so assertions on later drains see only
		// calls made during the test.
		EngineLog.drain();
	}

	/**
	 * Looks up the bridge method by name alone and passes args unchanged, so the argument count
	 * and types must match the private jni method exactly, or invoke throws.
	 */
	private Object engine(String name, Object... args) throws Exception {
		return EngineLog.call(bridge, name, args);
	}

	private JSONObject profile() throws Exception {
		return new JSONObject((String) engine("jniMigsImmediateProfileGetProfile"));
	}

	/**
	 * Polls up to 600 times, sleeping 50 ms between rounds (about 30 s plus idle time), and idles
	 * the main looper before each check so posted callbacks run. A result counts as done when it
	 * is neither null nor Boolean.FALSE, so a check can return either a found value or a boolean.
	 * It is public and static because PurchaseReporterTest reuses it.
	 */
	public static <T> T await(Callable<T> check) throws Exception {
		for (int i = 0; i < 600; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T value = check.call();
			// Example: a ProfileService.get that returns null keeps the loop waiting, while any
			// non-null string ends the wait and is returned.
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	@Test
	public void profileIsKeptEncryptedModifiedResetAndSyncedBothWays() throws Exception {
		// A freshly started game has the default profile: 0 coins, level 1 and no purchases.
		assertEquals("{\"coins\":0,\"level\":1,\"purchases\":[]}", profile().toString());
		// The installation id saved in the activity's preferences is the key under which
		// ProfileService stores this player, under the game key "watertwo_cyledor".
		String id = game.get().getPreferences(0).getString("installationId", "");
		await(() -> ProfileService.get("watertwo_cyledor", id));

		engine("jniMigsRequestProfileModify", "{\"coins\":5}");
		assertEquals(5, profile().getInt("coins"));
		// Checks that the copy on disk does not show the field name in plain text, while the
		// engine-facing profile already reads 5 coins.
		byte[] stored = Files.readAllBytes(new File(game.get().getFilesDir(), "migs/profile.json").toPath());
		assertFalse(new String(stored, "UTF-8").contains("coins"));

		// A pause followed by a resume is expected to push the local change; the wait ends once
		// the server copy shows 5 coins.
		game.pause().resume();
		await(() -> ProfileService.get("watertwo_cyledor", id).contains("\"coins\":5"));

		// Replaces the server copy with one that has more coins, a higher level and a
		// lastResetDate. The local profile reaches 9 coins after the next pause and resume only if
		// the server version wins.
		ProfileService.put("watertwo_cyledor", id, "{\"coins\":9,\"level\":4,\"purchases\":[],\"lastResetDate\":\"2030-01-01 00:00:00\"}");
		game.pause().resume();
		await(() -> profile().optInt("coins") == 9);
		// One tick of 0.066 s lets MigsManager hand the downloaded profile to the engine through
		// jniUpdateGameWithMigsProfile.
		MigsManager.getInstance().update(0.066f);
		assertTrue(EngineLog.drain().contains("BridgeDisMoMigs.jniUpdateGameWithMigsProfile {\"coins\":9"));

		// A reset returns the default coin and level values with a lastResetDate added, and the
		// stored profile afterwards equals exactly what the call returned.
		JSONObject reset = new JSONObject((String) engine("jniMigsImmediateProfileResetAndRetrieveProfile"));
		assertEquals(0, reset.getInt("coins"));
		assertEquals(1, reset.getInt("level"));
		assertTrue(reset.has("lastResetDate"));
		assertEquals(reset.toString(), profile().toString());
	}

	@Test
	public void profilesWithCollidingHashesCompareEqual() throws Exception {
		// "Aa" and "BB" share a hash code
		assertTrue(DeepObjectUtil.deepEquals(new HashSet<>(Arrays.asList("Aa", "BB")), new HashSet<>(Arrays.asList("Aa", "BB"))));
		// The same must hold for JSONObjects whose keys collide in the same way.
		assertTrue(DeepObjectUtil.deepEquals(new JSONObject("{\"Aa\":1,\"BB\":2}"), new JSONObject("{\"Aa\":1,\"BB\":2}")));
	}

	/**
	 * Builds a CyledorConnection by hand to the profile-update endpoint with the fixed gameId "g",
	 * so each id ends up in ProfileService under game "g". The callback may be null.
	 */
	private void updateProfile(String id, ResponseCallback callback) throws Exception {
		HashMap<String, Object> params = new HashMap<>();
		params.put("gameId", "g");
		params.put("platform", "cyledor");
		params.put("platform_id", id);
		params.put("gameFields", new JSONObject("{\"coins\":1}"));
		CyledorConnection connection = new CyledorConnection(game.get());
		connection.setUrl("http://notice.staging.example:20002/v1/user/update-profile");
		connection.setParams(params);
		connection.setCallback(callback);
		connection.execute();
	}

	@Test
	public void connectionsWithoutCallbackGiveTheirConnectionBack() throws Exception {
		// Each callback-less request must finish on the server before the next one starts.
		for (String id : new String[] {"a", "b"}) {
			updateProfile(id, null);
			await(() -> ProfileService.get("g", id));
		}
		AtomicReference<String> answer = new AtomicReference<>();
		// A third request, this time with a callback, must still be answered. A null data is
		// recorded as "no response", so the wait ends and the assertion shows the text instead of
		// timing out.
		updateProfile("c", new ResponseCallback() {
			@Override
			public void onResponse(CyledorConnection instance, JSONObject data) {
				answer.set(data == null ? "no response" : data.optString("message"));
			}

			@Override
			public void onError(int code, String message) {
				answer.set(message);
			}
		});
		// onError also stores its message, so any outcome ends the wait and only the success
		// message passes.
		assertEquals("profile updated", await(answer::get));
	}

	@Test
	public void storeItemsComeFromStoreJson() throws Exception {
		// The list holds 18 items, and the first id, 102938, is also the product bought in the
		// stats test.
		JSONObject all = new JSONObject((String) engine("jniMigsImmediateStoreGetStoreItemsInfo"));
		assertEquals(18, all.getJSONArray("storeItems").length());
		assertEquals("102938", all.getJSONArray("storeItems").getJSONObject(0).getString("id"));
	}

	/**
	 * Opens the gift-code dialog through the engine call, idles the looper so the dialog shows,
	 * types the code into the dialog's EditText and presses the positive button.
	 */
	private void enterCode(String code) throws Exception {
		engine("jniMigsRequestGetItemByCode");
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(code);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void itemByCodeRedeemsAnIssuedCodeAndRefusesAWrongOne() throws Exception {
		// The 30 given to issue must reach the engine unchanged as the argument of
		// jniNotifyNewMigsInfoGiftConsumed.
		String code = GiftCodeService.issue(30);
		enterCode(code);
		await(() -> GiftCodeService.isUsed(code));
		assertTrue(EngineLog.drain().contains("BridgeDisMoMigs.jniNotifyNewMigsInfoGiftConsumed 30"));

		// The server does not know a code with a prefix added. The game must show the "no such
		// code" toast and send no GiftConsumed call.
		enterCode("WRONG" + code);
		await(() -> "no such code".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(EngineLog.drain().contains("GiftConsumed"));
	}

	@Test
	public void adsSwitchFollowsTheConfigServer() throws Exception {
		// For each flag the server is set, the loader is reset and joined for up to 10 s, and
		// jniMigsGameIsWithADS must follow: 1 gives true and 0 gives false.
		for (int isOpenAd : new int[] {1, 0}) {
			AdConfigService.setOpenAd("YOUR_APP_ID", "000009", isOpenAd);
			AdConfigLoader.getInstance().reset();
			AdConfigLoader.getInstance().join(10000);
			assertEquals(isOpenAd == 1, engine("jniMigsGameIsWithADS"));
		}
		// an error page for either download leaves the ads off without killing the loader
		AtomicReference<Throwable> uncaught = new AtomicReference<>();
		// Records any exception thrown on a thread without its own handler, such as the loader's
		// thread; the finally block puts the previous handler back and restarts AdConfigService.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.set(e));
		try {
			// Each round makes one of the two config paths answer 200 with an HTML page instead of
			// config data, then reruns the loader and restarts AdConfigService before the next
			// round.
			for (String path : new String[] {"/bydr/", "/bydr/config/"}) {
				StandInServer.route("config.example", 80, path, e -> StandInServer.reply(e, 200, "<html><body>Service Unavailable</body></html>"));
				AdConfigLoader.getInstance().reset();
				AdConfigLoader.getInstance().join(10000);
				AdConfigService.start();
			}
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
			AdConfigService.start();
		}
		assertNull(uncaught.get());
		assertEquals(false, engine("jniMigsGameIsWithADS"));
	}

	@Test
	public void levelPropAndPurchaseReportsReachTheStatsServer() throws Exception {
		// Putting 102940 into the profile's purchases gives restore exactly one product to report,
		// hence StoreProductToRestore 1 and a resumePurchase record for 102940.
		engine("jniMigsRequestProfileModify", "{\"purchases\":[\"102940\"]}");
		engine("jniMigsRequestFailGame", "3", "5");
		engine("jniMigsRequestWonGame", "4", "2");
		engine("jniMigsRequestStartIntoGame", "5", "1");
		engine("jniMigsRequestUseProp", "bomb");
		engine("jniMigsRequestPurchaseProduct", "102938");
		engine("jniMigsRequestRestorePurchases");
		// Each pair is the CustomEvent type and description the stats server must record. The
		// level calls join their two arguments with a bar, so ("3", "5") becomes "3|5".
		String[][] expected = {{"failGameLevel", "3|5"}, {"wonGameLevel", "4|2"}, {"playGameLevel", "5|1"},
				{"useProp", "bomb"}, {"beforePurchase", "102938"}, {"resumePurchase", "102940"}};
		for (String[] e : expected) {
			// Records arrive asynchronously and in any order, so each expected record is awaited
			// on its own and must match type, description and appid.
			await(() -> {
				for (Map<String, String> r : StatsService.records("CustomEvent")) {
					if (e[0].equals(r.get("type")) && e[1].equals(r.get("description")) && "YOUR_APP_ID".equals(r.get("appid"))) {
						return true;
					}
				}
				return false;
			});
		}
		assertTrue(EngineLog.drain().contains("BridgeDisMoMigs.jniNotifyNewMigsInfoStoreProductToRestore 1"));
	}
}
