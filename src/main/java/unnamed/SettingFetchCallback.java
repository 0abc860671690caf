/*
 * Handles the settings server's reply for one SettingCache. When "status" is "ok", it merges the
 * "data" object into the cache and then saves the cache file. Failures and malformed replies are
 * only logged, leaving the current settings unchanged.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

class SettingFetchCallback implements ResponseListener
{
    final SettingCache settings;
    
    SettingFetchCallback(final SettingCache settings) {
        this.settings = settings;
    }
    
    @Override
    public void onFailure(final PendingRequest pendingRequest) {
        Logger.debug("load setting from server failed");
    }
    
    @Override
    public void onSuccess(final PendingRequest pendingRequest, final String response) {
        Logger.debug("load setting from server " + response);
        try {
            final JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("status").equals("ok")) {
                final JSONObject data = jsonObject.getJSONObject("data");
                // getJSONObject throws instead of returning null when "data" is missing or not an
                // object, and a missing "status" throws as well; both cases end in the catch
                // below.
                if (data != null) {
                    this.settings.applySettings(data.toString());
                    // Saving after applying writes the merged map, which includes sections from
                    // the old cache that the reply did not mention.
                    this.settings.saveCache();
                }
            }
        }
        catch (JSONException ex) {
            Logger.debug("loadSettingFromServer exception, " + ex.getMessage());
        }
    }
}
