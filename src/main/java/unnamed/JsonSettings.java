/*
 * Declares access to JSON config, state and defaults, with status checks, key lookup and reset.
 */
package unnamed;

import org.json.JSONObject;

public interface JsonSettings {
    public JSONObject getConfig();
    public boolean isEnabled();
    public boolean hasKey(String key);
    public JSONObject getState();
    public boolean isReady();
    public JSONObject getDefaults();
    public void reset();
}
