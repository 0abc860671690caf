/*
 * Answers the stats SDK's questions about its environment: game identity from the GameConfig that
 * SdkLogger holds, device values (version, Android id, IPv4 and MAC addresses, connectivity) and
 * the HTTP POST that sends records. Each identity getter reads SdkLogger.getInfo anew, so they
 * depend on SdkLogger.initialize having stored a config first. Lookup failures become empty
 * strings or false, and network ones are logged under HSEnvironment.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;

/**
 * Environment of the stats SDK: the game info handed to SdkLogger.initialize, device values
 * and the transport that posts records to the stats server.
 */
public class SdkEnvironment {

    public static String getPlatform() {
        return "android";
    }

    public static Context getContext() {
        return SdkLogger.getInfo().context;
    }

    public static String getAppId() {
        return SdkLogger.getInfo().appId;
    }

    public static String getChannel() {
        // The channel is stored in the config's pathId field; getCanal returns the same value.
        return SdkLogger.getInfo().pathId;
    }

    public static String getCanal() {
        return getChannel();
    }

    /**
     * Prefix of every record: the game it comes from, then the record's action name.
     */
    public static String getBaseUrl() {
        GameConfig info = SdkLogger.getInfo();
        // Each part is URL-encoded and the parts are joined by colons, ending with "action=" so
        // the caller appends the action name; e.g. appId "a b", gameName "G" and server "s" give
        // "appid=a+b:gamename=G:server=s:action=".
        return "appid=" + encode(info.appId) + ":gamename=" + encode(info.gameName)
                + ":server=" + encode(info.server) + ":action=";
    }

    public static String getVersion() {
        // Any failure, including an unknown package, gives an empty version instead of an
        // exception.
        try {
            return getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceId() {
        String id = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null, which becomes an empty string here.
        return id == null ? "" : id;
    }

    public static String getIpAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // Only a non-loopback address of four bytes, i.e. IPv4, is taken, and the
                    // first such one across all interfaces wins.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            SdkLogger.logError("HSEnvironment", "no ip address: " + e);
        }
        return "";
    }

    public static String getMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                // A six-byte hardware address of a non-loopback interface is written as lowercase
                // hex pairs joined by colons, e.g. bytes 0x00, 0x1A, ... give "00:1a:...";
                // negative bytes still print as two digits.
                if (mac != null && mac.length == 6 && !nif.isLoopback()) {
                    return String.format("%02x:%02x:%02x:%02x:%02x:%02x", mac[0], mac[1], mac[2], mac[3], mac[4], mac[5]);
                }
            }
        } catch (Exception e) {
            SdkLogger.logError("HSEnvironment", "no mac address: " + e);
        }
        return "";
    }

    public static String encode(String value) {
        try {
            // null becomes an empty string, and spaces are encoded as plus signs, as in form
            // encoding.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one not yet connected, counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * Posts the data as the request body; true when the server took it (HTTP 200).
     */
    public static boolean postData(String url, String data) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting may take 15 s and the reply 30 s; past either, the exception path logs
            // and returns false.
            conn.setConnectTimeout(15 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(data.getBytes("UTF-8"));
            out.close();
            // Only status 200 counts; any other status, such as 204 or a redirect, returns false.
            return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            SdkLogger.logError("HSEnvironment", "post to " + url + " failed: " + e);
            return false;
        } finally {
            if (conn != null) {
                // The connection is released on every path, whether the post worked or failed.
                conn.disconnect();
            }
        }
    }
}
