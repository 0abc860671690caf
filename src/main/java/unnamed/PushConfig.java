/*
 * Holds push settings: server url, app id, app key, channel and secret, with isValid as the only
 * check.
 */
package unnamed;

import android.text.TextUtils;

public class PushConfig {
    private String url;
    private String appId;
    private String appKey;
    private String channel;
    private String secret;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so an unset or empty value fails while
     * whitespace passes; url is not checked, so a valid config may still lack one.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(channel) && !TextUtils.isEmpty(secret);
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
