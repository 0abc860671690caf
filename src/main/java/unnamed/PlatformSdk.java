/*
 * The constructor only stores the activity and registers the static instance. initialize must run
 * before getInfo returns anything other than null, and before game-flow events arrive, since it
 * builds both SdkInfo and the bridge. The other getters read from the activity on every call.
 * onGameFlowEvent only logs the code.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.provider.Settings;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameLib.Bridge.AppEvents.BridgeGameFlowEvents;

/**
 * The game activity's platform package: app identity, host config, device key and storage path.
 * It also hears the engine's game-flow events, through the bridge it builds in initialize.
 */
public class PlatformSdk implements RenderFlow {
    /**
     * Set by the constructor, so the last PlatformSdk built wins.
     */
    private static PlatformSdk instance;

    private final BaseActivity activity;
    /**
     * Null until initialize has run.
     */
    private SdkInfo info;
    private BridgeGameFlowEvents gameFlow;

    private final TagLogger log = LoggerFactory.getLogger(PlatformSdk.class.getSimpleName());

    public PlatformSdk(BaseActivity activity) {
        this.activity = activity;
        instance = this;
    }

    public static PlatformSdk getInstance() {
        return instance;
    }

    public void initialize() {
        // Stays "" when the package info can't be found, and that empty version goes into SdkInfo.
        String version = "";
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            log.e("Package info not found");
        }
        // The fixed identity strings go to SdkInfo as given, with the version read above.
        info = new SdkInfo("YOUR_APP_ID", "YOUR_APP_KEY", "YOUR_CHANNEL_ID", version);
        // Built last, so game-flow events reach this object only after initialize.
        gameFlow = new BridgeGameFlowEvents(this);
    }

    public SdkInfo getInfo() {
        return info;
    }

    public GameConfig getConfig() {
        // Delegates to the activity on each call rather than caching the result.
        return activity.createHostHook();
    }

    public String getDeviceKey() {
        // Uses Settings.Secure.ANDROID_ID, read on each call.
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns this same object.
     */
    public PlatformSdk getServices() {
        return this;
    }

    public String getStoragePath() {
        return activity.getFilesDir().getAbsolutePath();
    }

    @Override
    public void onGameFlowEvent(int event) {
        // Events are only logged at debug level; no code triggers any other action.
        log.debug("Game flow event " + event);
    }
}
