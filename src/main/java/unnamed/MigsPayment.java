/*
 * A settings facade over MigsManager with a running flag driven by the activity. The config and
 * the enabled state are read live from MigsManager on each call, so they need its instance to
 * exist.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game activity's payment settings module: the store as config, whether in-app purchase is
 * on, and its running state in the activity's life cycle.
 */
public class MigsPayment implements Lifecycle, JsonSettings {
    /**
     * pause and stop both clear it, so the flag can't tell a paused module from a stopped one.
     */
    private boolean running;

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public void pause() {
        running = false;
    }

    @Override
    public void resume() {
        running = true;
    }

    @Override
    public JSONObject getConfig() {
        // Built fresh on each call; on failure MigsManager returns an empty object.
        return MigsManager.getInstance().getStoreItemsInfo();
    }

    @Override
    public boolean isEnabled() {
        return MigsManager.getInstance().isIAPAvailable();
    }

    @Override
    public boolean hasKey(String key) {
        // Fetches the whole store config on each lookup.
        return getConfig().has(key);
    }

    @Override
    public JSONObject getState() {
        JSONObject state = new JSONObject();
        try {
            // Only the running flag is reported.
            state.put("running", running);
        } catch (JSONException e) {
        }
        return state;
    }

    @Override
    public boolean isReady() {
        // Also false while no MigsManager has been built.
        return running && MigsManager.getInstance() != null;
    }

    @Override
    public JSONObject getDefaults() {
        return new JSONObject();
    }

    @Override
    public void reset() {
        // Only the flag is cleared; there is no other state to reset.
        running = false;
    }
}
