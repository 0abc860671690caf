/*
 * Holds an app's identity and release details, with plain getters and setters and one check that
 * the three identity fields are filled. Every field starts null or zero until a setter runs, so
 * isComplete is false on a fresh instance and becomes true only after appId, packageName and
 * versionName are each set to a non-empty string.
 */
package unnamed;

import android.text.TextUtils;

public class AccountInfo {

    private long timestamp;
    private String appId;
    private String packageName;
    private String versionName;

    /**
     * Optional; isComplete ignores it, so it may stay null on a complete instance.
     */
    private String channel;

    private String extra;

    public long getTimestamp() { return timestamp; }
    public String getAppId() { return appId; }

    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public void setAppId(String appId) { this.appId = appId; }

    /**
     * True only when appId, packageName and versionName are all non-null and non-empty. Channel,
     * extra and timestamp play no part.
     */
    public boolean isComplete() {
        return (TextUtils.isEmpty(this.appId) || TextUtils.isEmpty(this.packageName) || TextUtils.isEmpty(this.versionName)) == false;
    }

    public String getPackageName() { return this.packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public String getVersionName() { return this.versionName; }
    public void setVersionName(String versionName) { this.versionName = versionName; }

    public String getChannel() { return this.channel; }
    public void setChannel(String channel) { this.channel = channel; }

    public String getExtra() { return this.extra; }
    public void setExtra(String extra) { this.extra = extra; }

}
