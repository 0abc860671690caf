/*
 * Wraps the stats SDK for the game activity. start builds a GameConfig from the app's label and
 * the fixed ids, hands it to SdkLogger.initialize and then starts reporting. stop asks
 * CacheManager to post the records it still holds, and report forwards one custom event through
 * the same SdkLogger that start configured.
 */
package unnamed;

import android.app.Activity;

/**
 * Reports the game's play and purchase events (levels, props, purchases) to the stats server
 * through the stats SDK, which it starts for the game activity.
 */
public class PurchaseReporter {
    private static final String GAME_APP_ID = "YOUR_APP_ID";
    private static final String CHANNEL = "000009";
    private static final String STATS_URL = "http://stats.example/sdk";

    private final Activity activity;

    public PurchaseReporter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Starts the stats SDK: records cached while offline are sent, then the start-up record.
     */
    public void start() {
        // The game name is the app label from the manifest, so it is what appears as gamename in
        // every record prefix that SdkEnvironment.getBaseUrl builds.
        String gameName = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
        SdkLogger.initialize(new GameConfig(activity, gameName, GAME_APP_ID, CHANNEL, ""));
        SdkLogger.startReporting();
    }

    /**
     * Leaving the game: records still cached from an outage get another try.
     */
    public void stop() {
        CacheManager.uploadCachedData(STATS_URL);
    }

    /**
     * One event with its value, e.g. ("wonGameLevel", "3|5") or ("beforePurchase", productId).
     */
    public static void report(String event, String value) {
        // The first three arguments are left empty; only the event name and its value are filled.
        SdkLogger.customEvent("", "", "", event, value);
    }
}
