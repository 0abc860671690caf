package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import standin.AnalyseServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyseTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AnalyseServer.start();
        Map<String, String> analyse = new HashMap<>();
        analyse.put("maxFileSize", "1");
        analyse.put("retryInterval", "1");
        AnalyseServer.settings.put("analyse", analyse);
    }

    /** Starts analytics as the push code does and waits for the server's settings. */
    private static void init() throws Exception {
        Analyse.init(RuntimeEnvironment.getApplication(), "test_app", "test_channel");
        await(() -> Config2.getMaxFileSize() == 1);
    }

    @Test
    public void loggedEventsAreUploadedToTheServerAndSettingsCached() throws Exception {
        init();
        String cache = StorageUtil.getDefaultPath() + "joyCache/setting/" + AnalyseInfo.getAppId() + "/cache";
        JSONObject cached = new JSONObject(DeflateUtil.inflate(FileReadUtil.readBytes(cache)));
        assertEquals("1", cached.getJSONObject("analyse").getString("retryInterval"));

        Map<String, Object> params = new HashMap<>();
        params.put("level", 3);
        Analyse.getEventLogger().logEvent("level_won", "l1", params, true);

        await(() -> received("cc_level_won") != null && received("cc_init") != null);
        JSONObject e = received("cc_level_won");
        assertEquals("l1", e.getString("lb"));
        assertEquals(3, e.getJSONObject("p").getInt("level"));
        await(() -> storedFiles().isEmpty());
    }

    @Test
    public void refusedUploadKeepsTheEventsForTheNextTry() throws Exception {
        init();
        AnalyseServer.refuse = true;
        int refusedBefore = AnalyseServer.refused;
        Analyse.getEventLogger().logEvent("shop_open", true);
        await(() -> AnalyseServer.refused > refusedBefore);

        List<String> files = storedFiles();
        assertEquals(1, files.size());
        JSONArray kept = new JSONArray(DeflateUtil.inflate(FileReadUtil.readBytes(files.get(0))));
        assertTrue(kept.toString().contains("cc_shop_open"));
        assertTrue(received("cc_shop_open") == null);

        AnalyseServer.refuse = false;
        await(() -> received("cc_shop_open") != null);
        await(() -> storedFiles().isEmpty());
    }

    private static List<String> storedFiles() {
        List<String> files = new ArrayList<>();
        StorageUtil.collectFiles(new File(EventStore.getCacheDir() + "/h"), files);
        return files;
    }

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
