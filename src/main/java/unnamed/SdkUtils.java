/*
 * Gathers the device and app values the pay platform sends, each as a string, and checks the pay
 * environment and the order server's replies. The two checks report trouble by sending message
 * 80000 to the caller's handler and returning a flag, so a caller must stop on that flag and leave
 * the rest to the handler. Stored values, the SDK keys and the installation id ckid, live in the
 * CYLEDOR_SDK shared preferences. Some lookups give an empty string on failure and others null, so
 * callers must handle both.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device facts the pay platform sends with every request (all as strings), and the checks of its
 * pay environment and of the order server's replies.
 */
public class SdkUtils {
    private static final String PREFS = "CYLEDOR_SDK";
    private static final String SDK_VERSION = "5.0";

    /** The SDK must have been initialised with its keys; else posts 80000 with the order. */
    public static boolean checkPayEnvironment(Context context, JSONObject orderInfo, Handler handler) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Both keys must be present; an empty string counts as set, and only a missing key fails
        // the check.
        if (prefs.getString("app_key", null) != null && prefs.getString("secret_key", null) != null) {
            return true;
        }
        Message msg = new Message();
        msg.what = 80000;
        msg.obj = orderInfo;
        // sendMessage queues the message, so the handler runs later on its looper, after this
        // method has already returned false.
        handler.sendMessage(msg);
        return false;
    }

    /** A reply that is no JSON object (e.g. "SWITCH IS OFF") is an error: posts 80000 and returns true. */
    public static boolean handleErrorResponse(String result, Message msg, Handler handler) {
        try {
            // Only parsing is tested here; a JSON object with a failing status still returns false
            // and is left to isSuccess.
            new JSONObject(result);
            return false;
        } catch (JSONException e) {
            // The caller's own Message is reused with the raw reply as obj, so it must not already
            // be queued elsewhere.
            msg.what = 80000;
            msg.obj = result;
            handler.sendMessage(msg);
            return true;
        }
    }

    /** The order server answers {"status":1,...} when it did what was asked. */
    public static boolean isSuccess(JSONObject reply) {
        // optInt gives 0 for a missing or non-numeric status, so such a reply counts as failed;
        // e.g. {"status":"1"} passes because the numeric string is converted, while {"status":2}
        // fails.
        return reply.optInt("status") == 1;
    }

    /** The same for a reply that handleErrorResponse let through. */
    public static boolean isSuccess(String reply) {
        try {
            // Text that is not a JSON object counts as failure instead of throwing.
            return isSuccess(new JSONObject(reply));
        } catch (JSONException e) {
            return false;
        }
    }

    /** The order server sends the channel values plain under their Base64 layer. */
    public static String decodeValue(String value) {
        return value;
    }

    public static String getUid(Context context) {
        // String.valueOf turns a missing ANDROID_ID into the text "null", not an empty string.
        return String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static String getOst(Context context) {
        // The context is not used; the value is the API level as text, e.g. "30".
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getGps(Context context) {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Only the network provider's last cached fix is read, so no location request is
            // started; the value is "latitude,longitude", or empty with no fix or without the
            // location permission.
            Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            return location == null ? "" : location.getLatitude() + "," + location.getLongitude();
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getDeviceType() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getJailbreak() {
        // Gives "1" when an su binary exists in either of the two system paths checked, else "0".
        return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists() ? "1" : "0";
    }

    public static String getScreenResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width and then height in pixels, joined by an asterisk, e.g. "1080*1920"; which side
        // comes first follows the current rotation.
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public static String getOrientation(Context context) {
        // The Configuration constant as a number, e.g. "1" for portrait and "2" for landscape.
        return String.valueOf(context.getResources().getConfiguration().orientation);
    }

    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Any active network that is not Wi-Fi is reported as mobile; with none the value is
        // empty. Whether it is connected is not checked.
        return info == null ? "" : info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static String getAppVersion(Context context) {
        try {
            // String.valueOf gives "null" when the manifest has no version name.
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getOs() {
        return "android";
    }

    public static String getCountryCode() {
        // Can be empty when the default locale has no country.
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    /** An id made once for this installation and kept in the SDK's preferences. */
    public static String getCkid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String ckid = prefs.getString("ckid", null);
        if (ckid == null) {
            // The UUID without hyphens is 32 hex characters; it is made on the first call and
            // returned from the preferences after that.
            ckid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("ckid", ckid).commit();
        }
        return ckid;
    }

    public static String getWifiMac(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String mac = manager.getConnectionInfo().getMacAddress();
        // Only a null address is mapped to an empty string; whatever the platform reports is
        // passed on.
        return mac == null ? "" : mac;
    }

    public static String getIsp(Context context) {
        return String.valueOf(telephony(context).getNetworkOperatorName());
    }

    public static String getImsi(Context context) {
        try {
            // Without the phone-state permission the result is null, not an empty string, unlike
            // most getters here; getPhoneNumber behaves the same.
            return telephony(context).getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getPhoneNumber(Context context) {
        try {
            return telephony(context).getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getIpAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // The first non-loopback IPv4 address is returned; with none, or when the
                    // interfaces cannot be listed, the result is null.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
        }
        return null;
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
