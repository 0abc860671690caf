package unnamed;

import android.text.TextUtils;

public class AccountInfo {

    private long timestamp;
    private String userId;
    private String token;
    private String secret;

    private String region;

    private String extra;

    public long getTimestamp() { return timestamp; }
    public String getUserId() { return userId; }

    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public void setUserId(String userId) { this.userId = userId; }

    /**
     * True only when userId, token and secret are all non-null and non-empty. Region, extra and
     * timestamp play no part.
     */
    public boolean isComplete() {
        return (TextUtils.isEmpty(this.userId) || TextUtils.isEmpty(this.token) || TextUtils.isEmpty(this.secret)) == false;
    }

    public String getToken() { return this.token; }
    public void setToken(String token) { this.token = token; }
    public String getSecret() { return this.secret; }
    public void setSecret(String secret) { this.secret = secret; }

    public String getRegion() { return this.region; }
    public void setRegion(String region) { this.region = region; }

    public String getExtra() { return this.extra; }
    public void setExtra(String extra) { this.extra = extra; }

}
