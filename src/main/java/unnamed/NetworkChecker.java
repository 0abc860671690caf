/*
 * Checks only the network the system reports as active, so with Wi-Fi active isMobileConnected is
 * false, even when mobile data is also up.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Which network the device is on: Wi-Fi or mobile data. */
public class NetworkChecker {
    private final ConnectivityManager manager;

    public NetworkChecker(Context context) {
        // The ConnectivityManager is looked up once and reused for every check.
        manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isWifiConnected() {
        return isConnected(ConnectivityManager.TYPE_WIFI);
    }

    public boolean isMobileConnected() {
        return isConnected(ConnectivityManager.TYPE_MOBILE);
    }

    private boolean isConnected(int type) {
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one not yet connected, counts as neither type.
        return info != null && info.isConnected() && info.getType() == type;
    }
}
