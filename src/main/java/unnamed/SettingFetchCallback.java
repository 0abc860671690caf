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
    public void onSuccess(final PendingRequest pendingRequest, final String s) {
        Logger.debug("load setting from server " + s);
        Label_0146: {
            try {
                final JSONObject jsonObject = new JSONObject(s);
                if (jsonObject.getString("status").equals("ok")) {
                    final JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                    if (jsonObject2 != null) {
                        this.settings.applySettings(jsonObject2.toString());
                        this.settings.saveCache();
                    }
                    break Label_0146;
                }
            }
            catch (JSONException ex) {
                Logger.debug("loadSettingFromServer exception, " + ex.getMessage());
            }
            return;
        }
    }
}
