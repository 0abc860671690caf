/*
 * Serves the network bridge it creates at construction: getNetworkType classifies the active
 * network from BaseActivity's context, and openUrl opens links in a browser. stop releases the
 * bridge. Both calls need BaseActivity's instance.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameLib.Bridge.Net.BridgeNetGeneral;

/**
 * Tells the engine about the network and opens its links: owns the network bridge. It is added
 * without updating, so update is never ticked.
 */
public class NetworkMonitor implements Updatable {
    /**
     * The bridge is built when the field initializes and receives this monitor.
     */
    private final BridgeNetGeneral netBridge = new BridgeNetGeneral(this);

    /** BridgeNetGeneral's codes: NO_CONNECTION, MOBILE, WIFI or ROAMING. */
    public static int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) BaseActivity.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that exists but is still connecting counts as no connection.
        if (info == null || !info.isConnected())
            return BridgeNetGeneral.NO_CONNECTION;
        if (info.getType() == ConnectivityManager.TYPE_WIFI)
            return BridgeNetGeneral.WIFI;
        // Any connected type other than Wi-Fi counts as mobile, so mobile while roaming gives
        // ROAMING and anything else gives MOBILE.
        return info.isRoaming() ? BridgeNetGeneral.ROAMING : BridgeNetGeneral.MOBILE;
    }

    /** Opens the link in the browser, on the UI thread. */
    public void openUrl(final String url) {
        final Activity activity = BaseActivity.getInstance();
        // startActivity runs on the UI thread, so this can be called from the engine's thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }

    @Override
    public void start() {
    }

    @Override
    public void update(float dt) {
    }

    @Override
    public void stop() {
        netBridge.Bridge_Dispose();
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }
}
