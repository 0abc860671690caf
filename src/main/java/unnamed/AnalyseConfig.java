/*
 * Static access to analytics settings for one app id, backed by the shared SettingCache. Call
 * setAppId, then load, before reading any limit. Every getter asks SettingCache.getInstance() each
 * time and falls back to its built-in default while no cache exists. The upload URL is fixed and
 * never read from the cache.
 */
package unnamed;

/**
 * Analytics settings: the upload URL (the settings URL is SettingCache's) and the limits read from
 * the settings cache of this app id, which load() opens and refreshes from the settings server.
 * Times are in seconds.
 */
public class AnalyseConfig {

    private static final String SECTION = "analyse";
    /**
     * Used only by load, so changing it afterwards has no effect until load runs again.
     */
    private static String appId = "Default";

    public static void setAppId(String id) {
        appId = id;
    }

    /**
     * initialize must come first: fetch is called on the instance that initialize set up for this
     * app id.
     */
    public static void load() {
        SettingCache.initialize(appId);
        SettingCache.getInstance().fetch();
    }

    public static String getUploadUrl() {
        return "http://analyse.example/as/u";
    }

    /**
     * The int setting is widened to long, so the range stays that of an int.
     */
    public static long getMaxFileSize() {
        return getInt("maxFileSize", 10240);
    }

    public static int getUploadInterval() {
        return getInt("uploadInterval", 60);
    }

    public static int getExpireTime() {
        // 7 * 24 * 3600 = 604800 seconds, one week.
        return getInt("expireTime", 7 * 24 * 3600);
    }

    public static int getRetryInterval() {
        return getInt("retryInterval", 60);
    }

    public static boolean isUploadDisabled() {
        SettingSource s = SettingCache.getInstance();
        // Before load there is no instance, and the flag reads false.
        return s != null && s.getBoolean(SECTION, "disableUpload", false);
    }

    public static boolean isWifiOnly() {
        SettingSource s = SettingCache.getInstance();
        return s != null && s.getBoolean(SECTION, "wifiOnly", false);
    }

    /**
     * With no cache instance the default is returned unchanged; otherwise the cache gets the
     * default to use for a missing key.
     */
    private static int getInt(String key, int def) {
        SettingSource s = SettingCache.getInstance();
        return s == null ? def : s.getInt(SECTION, key, def);
    }
}
