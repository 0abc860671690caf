/*
 * Reads the context from AnalyseInfo on each call and maps the active network to one of three
 * fixed literals.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The current network for analytics: "none", "wifi" or "mobile". Callers compare the result with
 * ==, so only these literals are returned.
 */
public class NetworkState {

    public static String getNetworkType() {
        Context context = AnalyseInfo.getContext();
        // Before AnalyseInfo has a context, the answer is "none".
        if (context == null) {
            return "none";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Every connected type other than Wi-Fi, such as Ethernet, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
