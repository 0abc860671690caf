/*
 * Immutable holder of app id, app key, channel and version: set once in the constructor and only
 * read through the getters.
 */
package unnamed;

/**
 * The app's platform identity handed to the native chassis at start-up.
 */
public class SdkInfo {
    private final String appId;
    private final String appKey;
    private final String channel;
    private final String version;

    /**
     * No value is checked; nulls are stored and returned as given.
     */
    public SdkInfo(String appId, String appKey, String channel, String version) {
        this.appId = appId;
        this.appKey = appKey;
        this.channel = channel;
        this.version = version;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannel() {
        return channel;
    }

    public String getVersion() {
        return version;
    }
}
