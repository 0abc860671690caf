/*
 * Starts the game activity against StatsService and checks what goes out through PurchaseReporter
 * and SdkLogger. Reports made while the server is down must be counted in the HSCachePreference
 * cache and all delivered once the server is back. customEvent must send the role level. Both
 * tests poll with BridgeDisMoMigsTest.await.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.SharedPreferences;

import com.cyledor.watertwo_cyledor.ActivitySkuCyledor;
import com.evtetec.GameLib.Bridge.DisMoLibs.BridgeDisMoMigsTest;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StatsService;

/** The stats SDK as the game activity starts it through PurchaseReporter. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseReporterTest {

	/**
	 * True once any CustomEvent record on the server carries this description.
	 */
	private static boolean received(String description) {
		for (Map<String, String> r : StatsService.records("CustomEvent")) {
			if (description.equals(r.get("description"))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void statsAreSentCachedWhileTheServerIsDownAndSentLater() throws Exception {
		StatsService.start();
		ActivityController<ActivitySkuCyledor> game = Robolectric.buildActivity(ActivitySkuCyledor.class).setup();
		// Waits for the InitGame record, so the stats code has started before any reports are
		// made.
		BridgeDisMoMigsTest.await(() -> !StatsService.records("InitGame").isEmpty());
		SharedPreferences cache = game.get().getSharedPreferences("HSCachePreference", 0);

		StatsService.setDown(true); // a burst of sends fails together; each record keeps its own cache slot
		for (int i = 0; i < 200; i++) {
			PurchaseReporter.report("useProp", "while-down" + i);
		}
		// CachedNumber reaching exactly 200 shows that each of the 200 failed sends kept its own
		// cache slot, with none sent meanwhile.
		BridgeDisMoMigsTest.await(() -> cache.getInt("CachedNumber", 0) == 200);
		assertFalse(received("while-down0"));

		StatsService.setDown(false);
		// With the server back up, pausing and stopping the activity must lead to every cached
		// record arriving and the count returning to 0.
		game.pause().stop();
		for (int i = 0; i < 200; i++) {
			String description = "while-down" + i;
			BridgeDisMoMigsTest.await(() -> received(description));
		}
		assertEquals(0, cache.getInt("CachedNumber", 0));
	}

	@Test
	public void customEventSendsTheRoleLevelAsTheLevel() throws Exception {
		StatsService.start();
		Robolectric.buildActivity(ActivitySkuCyledor.class).setup();
		// The third argument, "7", must arrive as rolelevel, and no rolename key may be sent at
		// all.
		SdkLogger.customEvent("player", "role1", "7", "levelUp", "reached 7");
		BridgeDisMoMigsTest.await(() -> received("reached 7"));
		for (Map<String, String> r : StatsService.records("CustomEvent")) {
			if ("reached 7".equals(r.get("description"))) {
				assertEquals("7", r.get("rolelevel"));
				assertFalse(r.containsKey("rolename"));
			}
		}
	}
}
