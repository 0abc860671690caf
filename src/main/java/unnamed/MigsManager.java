/*
 * Built once by the game, the manager registers itself as the static instance, creates the engine
 * bridge, copies the two MIGS assets into files/migs and starts a CyledorClient on that directory.
 * Other classes reach it through getInstance: MigsPayment for the store and IAP check, ItemLookup
 * for toasts. Profile reads always return a JSONObject and fall back to an empty one when the
 * client fails or is missing. Each update tick pulls the profile and hands it to the engine only
 * when its text changed. The client calls back into selectProfile and mergeWithFactory to settle
 * conflicts.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.cyledor.watertwo_cyledor.client.CyledorClient;
import com.cyledor.watertwo_cyledor.client.DeepObjectUtil;
import com.cyledor.watertwo_cyledor.client.PayManager;
import com.cyledor.watertwo_cyledor.client.ProfileDelegate;
import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameLib.Bridge.DisMoLibs.BridgeDisMoMigs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * The game's MIGS service (profile, store, purchases): owns the engine's BridgeDisMoMigs and the
 * CyledorClient that keeps the profile and syncs it with the profile server. The MIGS directory
 * is seeded from the assets under migs/.
 */
public class MigsManager implements Updatable, ProfileDelegate {
    /**
     * These three values are passed to the CyledorClient constructor as given.
     */
    private static final String GAME_ID = "watertwo_cyledor";
    private static final String PRIVATE_KEY = "YOUR_PRIVATE_KEY";
    private static final String ENCRYPTION_KEY = "YOUR_ENCRYPTION_KEY";
    /** The client's debug flag selects the staging profile server (plain HTTP). */
    private static final boolean USE_STAGING_SERVER = true;

    /**
     * Set by the constructor, so getInstance returns null before a MigsManager is built and the
     * latest one after.
     */
    private static MigsManager instance;

    private final TagLogger log = LoggerFactory.getLogger("MigsManager");
    private final BridgeDisMoMigs bridge;
    private CyledorClient client;
    /**
     * The text of the factory asset, kept for selectProfile to compare a local profile against.
     */
    private String factoryProfile;
    /**
     * Starts null, so the first update with a working client always sends the profile.
     */
    private String lastSentProfile;

    /**
     * The bridge is built before the try, so it exists and stop can dispose it even when the
     * client fails to start.
     */
    public MigsManager() {
        instance = this;
        bridge = new BridgeDisMoMigs(this);
        Activity activity = BaseActivity.getInstance();
        File migsDir = new File(activity.getFilesDir(), "migs");
        try {
            // The mkdirs result is not checked; an existing directory is fine.
            migsDir.mkdirs();
            // Both assets are copied on every construction, overwriting the files already in migs.
            factoryProfile = copyAsset(activity, "factory_profile.json", migsDir);
            copyAsset(activity, "store.json", migsDir);
            String version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            // If anything above throws, client stays null and the null checks in modifyProfile,
            // update and resume skip their work.
            client = new CyledorClient(this, migsDir.getPath(), GAME_ID, PRIVATE_KEY, version, USE_STAGING_SERVER, ENCRYPTION_KEY);
        } catch (Exception e) {
            log.error("MIGS client not started: " + e);
        }
    }

    public static MigsManager getInstance() {
        return instance;
    }

    /**
     * Reads the whole asset into memory, writes it to dir/name and returns the same bytes decoded
     * as UTF-8.
     */
    private static String copyAsset(Context context, String name, File dir) throws Exception {
        InputStream in = context.getAssets().open("migs/" + name);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at the end of the asset, which ends the loop.
        for (int n; (n = in.read(buf)) > 0; ) {
            data.write(buf, 0, n);
        }
        in.close();
        OutputStream out = new FileOutputStream(new File(dir, name));
        data.writeTo(out);
        out.close();
        return data.toString("UTF-8");
    }

    /**
     * Any failure, including a null client, is logged and gives an empty JSONObject instead of an
     * exception.
     */
    public JSONObject getProfile() {
        try {
            return new JSONObject(client.getProfile(null));
        } catch (Exception e) {
            log.error("getProfile: " + e);
            return new JSONObject();
        }
    }

    /**
     * The reset happens before the read, so the returned fields reflect the reset profile.
     */
    public JSONObject resetAndRetrieveProfile(String[] names) {
        try {
            client.resetProfile();
            return new JSONObject(client.getProfile(names));
        } catch (Exception e) {
            log.error("resetAndRetrieveProfile: " + e);
            return new JSONObject();
        }
    }

    /**
     * Same fallback as getProfile: an empty object on any failure.
     */
    public JSONObject getStoreItemsInfo() {
        try {
            return new JSONObject(client.getStoreItems(null, true));
        } catch (Exception e) {
            log.error("getStoreItemsInfo: " + e);
            return new JSONObject();
        }
    }

    public boolean isIAPAvailable() {
        return PayManager.isIAPAvailable(BaseActivity.getInstance());
    }

    /**
     * A missing client and a rejected update are logged the same way, with the JSON that was
     * refused.
     */
    public void modifyProfile(String json) {
        if (client == null || !client.tryUpdateProfile(json)) {
            log.error("modifyProfile failed: " + json);
        }
    }

    /**
     * Posts to the UI thread, so it can be called from any thread, such as a redeem callback.
     */
    public void showToast(final String message) {
        final Activity activity = BaseActivity.getInstance();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Dates that can't settle a conflict come here: a profile still at its factory state takes
     * the server's, otherwise the player's own progress on this device wins.
     */
    @Override
    public String selectProfile(String localProfileString, String serverProfileString) {
        // A fresh install whose local profile still equals the factory asset takes the server's
        // profile. A parse error on either side, or a null factoryProfile, falls to the catch and
        // keeps the local one.
        try {
            if (DeepObjectUtil.deepEquals(new JSONObject(localProfileString), new JSONObject(factoryProfile))) {
                return serverProfileString;
            }
        } catch (Exception e) {
            log.error("selectProfile: " + e);
        }
        return localProfileString;
    }

    /**
     * Adds the factory fields the profile lacks (new fields of a newer game version).
     */
    @Override
    public String mergeWithFactory(String profile, String factoryProfile) {
        // The factoryProfile parameter shadows the field. Only top-level keys are added and
        // existing ones keep their values: {"coins":5} with factory {"coins":0,"gems":1} gives
        // {"coins":5,"gems":1}. A parse error returns the profile unchanged.
        try {
            JSONObject merged = new JSONObject(profile);
            JSONObject factory = new JSONObject(factoryProfile);
            for (Iterator<String> keys = factory.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!merged.has(key)) {
                    merged.put(key, factory.get(key));
                }
            }
            return merged.toString();
        } catch (Exception e) {
            return profile;
        }
    }

    @Override
    public void start() {
    }

    /**
     * Hands the engine the profile whenever it changed, e.g. after a server sync.
     */
    @Override
    public void update(float dt) {
        // Without a client nothing is sent, so a failed start never pushes an empty profile.
        if (client == null) {
            return;
        }
        JSONObject profile = getProfile();
        String text = profile.toString();
        // Comparison is on the serialized text, so only a change in that text triggers a send; if
        // getProfile fails, "{}" is sent once and then suppressed.
        if (!text.equals(lastSentProfile)) {
            lastSentProfile = text;
            bridge.UpdateGameDatabaseWith_MigsUserProfile(profile);
        }
    }

    @Override
    public void stop() {
        // Releases the bridge; the client itself is left as it is.
        bridge.Bridge_Dispose();
    }

    @Override
    public void pause() {
    }

    /**
     * Syncs the profile with the server, keyed by this installation's id.
     */
    @Override
    public void resume() {
        if (client == null) {
            return;
        }
        // Reads the activity's private preferences; when the id is missing or empty, the platform
        // id is left alone but the client still resumes.
        String installationId = BaseActivity.getInstance().getPreferences(Activity.MODE_PRIVATE).getString("installationId", "");
        if (installationId.length() > 0) {
            client.setPlatformId(installationId);
        }
        client.resume();
    }
}
