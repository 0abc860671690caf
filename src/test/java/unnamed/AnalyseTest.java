/*
 * Checks the Analyse analytics code against the local AnalyseServer. Logged events must be
 * uploaded, kept compressed on disk while uploads are refused, and sent on a later retry. The
 * server's settings must be cached, and device info must still carry the GSM cell when phone ids
 * can't be read. init waits until AnalyseConfig reports the maxFileSize of 1 that the server was
 * given, which proves the settings arrived. Every wait goes through await, which also advances
 * Robolectric's clock so that delayed retries can fire.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTelephonyManager;

import standin.AnalyseServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyseTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AnalyseServer.start();
        // init waits for this maxFileSize and the cache test reads back this retryInterval, so a
        // change here means a change in both places.
        Map<String, String> analyse = new HashMap<>();
        analyse.put("maxFileSize", "1");
        analyse.put("retryInterval", "1");
        AnalyseServer.settings.put("analyse", analyse);
    }

    /** A GSM phone with location access whose ids the app may not read, as on current Android. */
    @Before
    public void gsmPhoneWithoutPhoneStateAccess() {
        // Grants only the location permissions and denies phone-state access. LAC 12 and CID 34
        // are the values device info must still report.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setReadPhoneStatePermission(false);
        phone.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(12, 34);
        phone.setCellLocation(cell);
    }

    /** Starts analytics as the push code does and waits for the server's settings. */
    private static void init() throws Exception {
        Analyse.init(RuntimeEnvironment.getApplication(), "test_app", "test_channel");
        await(() -> AnalyseConfig.getMaxFileSize() == 1);
    }

    @Test
    public void loggedEventsAreUploadedToTheServerAndSettingsCached() throws Exception {
        init();
        // The settings cache sits under the default storage path at joyCache/setting/<appId>/cache
        // and holds deflated JSON. A retryInterval of "1" shows the server's settings were written
        // there.
        String cache = StorageUtil.getDefaultPath() + "joyCache/setting/" + AnalyseInfo.getAppId() + "/cache";
        JSONObject cached = new JSONObject(DeflateUtil.inflate(FileReadUtil.readBytes(cache)));
        assertEquals("1", cached.getJSONObject("analyse").getString("retryInterval"));

        Map<String, Object> params = new HashMap<>();
        params.put("level", 3);
        Analyse.getEventLogger().logEvent("level_won", "l1", params, true);

        // The server receives names with a cc_ prefix, so level_won arrives as cc_level_won, with
        // its label under "lb" and its params under "p".
        await(() -> received("cc_level_won") != null && received("cc_init") != null);
        JSONObject e = received("cc_level_won");
        assertEquals("l1", e.getString("lb"));
        assertEquals(3, e.getJSONObject("p").getInt("level"));
        // After a successful upload, the stored event files under the store's "h" directory must
        // be removed.
        await(() -> storedFiles().isEmpty());
    }

    @Test
    public void refusedUploadKeepsTheEventsForTheNextTry() throws Exception {
        init();
        // While refuse is set the server turns uploads down and counts them in refused. Taking the
        // count first lets the wait see a new refusal, whatever earlier tests left behind.
        AnalyseServer.refuse = true;
        int refusedBefore = AnalyseServer.refused;
        Analyse.getEventLogger().logEvent("shop_open", true);
        await(() -> AnalyseServer.refused > refusedBefore);

        // The refused event must sit in exactly one deflated file and must not have reached the
        // server.
        List<String> files = storedFiles();
        assertEquals(1, files.size());
        JSONArray kept = new JSONArray(DeflateUtil.inflate(FileReadUtil.readBytes(files.get(0))));
        assertTrue(kept.toString().contains("cc_shop_open"));
        assertTrue(received("cc_shop_open") == null);

        // Clearing refuse lets a later retry, made due by await's clock advance, deliver the kept
        // event and empty the store.
        AnalyseServer.refuse = false;
        await(() -> received("cc_shop_open") != null);
        await(() -> storedFiles().isEmpty());
    }

    @Test
    public void deviceInfoKeepsTheGsmCellWhenPhoneIdsCannotBeRead() throws Exception {
        init();
        // With phone-state access denied, field "21" must be empty, while the GSM type and the
        // cell set above survive: "60" holds CID 34 and "61" holds LAC 12.
        JSONObject device = DeviceInfo.getDeviceInfo();
        assertEquals("", device.getString("21"));
        assertEquals("GSM", device.getString("53"));
        assertEquals("34", device.getString("60"));
        assertEquals("12", device.getString("61"));
    }

    @Test
    public void truncatedCacheInflatesToWhatItHolds() throws Exception {
        String events = "[{\"e\":\"cc_level_won\"},{\"e\":\"cc_shop_open\"}]";
        // Cutting the last 6 bytes leaves a truncated deflate stream; inflate must still return a
        // prefix of the original text.
        byte[] whole = DeflateUtil.compress(events);
        // on a thread of its own, so that a hang fails the test instead of the run
        FutureTask<String> part = new FutureTask<>(
                () -> DeflateUtil.inflate(Arrays.copyOf(whole, whole.length - 6)));
        Thread inflating = new Thread(part);
        inflating.setDaemon(true);
        inflating.start();
        // The 10 s bound on get turns a hang into a TimeoutException, and the daemon flag keeps a
        // stuck thread from holding the JVM open.
        assertTrue(events.startsWith(part.get(10, TimeUnit.SECONDS)));
    }

    /**
     * Lists every file under the event store's "h" directory, which is where events wait for
     * upload.
     */
    private static List<String> storedFiles() {
        List<String> files = new ArrayList<>();
        StorageUtil.collectFiles(new File(EventStore.getCacheDir() + "/h"), files);
        return files;
    }

    /**
     * Scans the server's received events while holding their lock and returns the first one whose
     * "e" matches, or null.
     */
    private static JSONObject received(String name) throws Exception {
        synchronized (AnalyseServer.events) {
            for (JSONObject e : AnalyseServer.events) {
                if (e.getString("e").equals(name)) {
                    return e;
                }
            }
        }
        return null;
    }

    /**
     * Gives up after 30 s of real time. Each round sleeps 50 ms of real time so the SDK's threads
     * can work, then moves the Robolectric clock by 100 ms.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        // the SDK's delayed retries run on Robolectric's clock, which moves only when told
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        }
    }
}
