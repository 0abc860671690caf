package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Which network the device is on: Wi-Fi (primary) or mobile data (secondary). */
public class NetworkChecker2 {
    private final ConnectivityManager manager;

    public NetworkChecker2(Context context) {
        manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isPrimaryAvailable() {
        return isConnected(ConnectivityManager.TYPE_WIFI);
    }

    public boolean isSecondaryAvailable() {
        return isConnected(ConnectivityManager.TYPE_MOBILE);
    }

    private boolean isConnected(int type) {
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == type;
    }
}
