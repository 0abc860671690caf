/*
 * Gathers device, SIM, Wi-Fi, display and cell details into one JSON object keyed by short numeric
 * strings, and caches it in a static field. The public getters (getDeviceInfo, getCkid,
 * getDeviceId) each build it on first use with AnalyseInfo's context and then only read the cache,
 * so later changes on the device are never picked up. buildDeviceInfo nests a second object from
 * buildNetworkInfo under key "64", while private helpers each query TelephonyManager or
 * WifiManager themselves. Reads that need phone-state or location permission sit behind catches or
 * permission checks, which leave those entries empty or absent.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
    /**
     * Assigned before any fields are filled in.
     */
    private static JSONObject deviceInfoJson = null;
    /**
     * Replaced with a new object on each buildDeviceInfo call and nested under "64"; nothing else
     * in the class reads the field.
     */
    private static JSONObject networkInfoJson = null;

    /**
     * Fills a fresh DisplayMetrics from the default display; buildDeviceInfo reads its pixel size
     * and density from it.
     */
    private static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        return metrics;
    }

    /**
     * Reads key "4", which buildDeviceInfo fills from getUniqueId. A JSONException from building
     * or reading is logged and gives "" rather than reaching the caller.
     */
    public static String getCkid() {
        String ret = "";
        try {
            if (deviceInfoJson == null)
                buildDeviceInfo(AnalyseInfo.getContext());
            ret = deviceInfoJson.getString("4");
        } catch (JSONException error_) {
            Logger.debug("get ckid error " + error_.getMessage());
        }

        return ret;
    }

    /**
     * Returns null for a null context, "" when Wi-Fi reports no address, otherwise the address
     * without colons, e.g. "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff". The do/while(false) lets
     * break jump to the single return.
     */
    private static String getMacAddress(Context context) {
        String mac = null;
        do {
            if (context == null)
                break;

            WifiManager localWifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo localWifiInfo = localWifiManager.getConnectionInfo();
            mac = localWifiInfo.getMacAddress();
            if ("".equals(mac) || mac == null) {
                return "";
            }
            mac = mac.replace(":", "");

        } while (false);

        return mac;
    }

    /**
     * Applied to each string put into the JSON, because org.json's put with a null value removes
     * the key instead of storing it.
     */
    private static String nullToEmpty(String str) {
        if (str == null)
            return "";
        return str;
    }

    /**
     * Unlike getCkid and getDeviceId, lets JSONException reach the caller. It hands out the cached
     * object itself, so a change made by one caller is seen by every later caller.
     */
    public static JSONObject getDeviceInfo() throws JSONException {
        if (deviceInfoJson == null)
            buildDeviceInfo(AnalyseInfo.getContext());
        return deviceInfoJson;
    }

    /**
     * Writes "mnc" only when both location permissions are held and the IMSI is non-empty. It
     * always writes "ca" (the operator string), "kst" (uptime), "rm" (BSSID) and "rs" (SSID), each
     * made non-null first.
     */
    private static JSONObject buildNetworkInfo(Context context)
            throws JSONException {
        networkInfoJson = new JSONObject();

        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = null;
        try {
            imsi = manager.getSubscriberId();
        } catch (SecurityException e) {
            // without phone-state access the IMSI and mnc are left out
        }

        // The do/while(false) lets a failed permission check or an exception from
        // getMobileNetworkCode skip only "mnc"; the keys after the loop are still written.
        do {

            if (!AnalyseInfo
                    .checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    || !AnalyseInfo
                    .checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                break;
            }

            if (imsi != null && imsi.length() != 0) {

                try {
                    String mnc = getMobileNetworkCode(context);
                    networkInfoJson.put("mnc", nullToEmpty(mnc));

                } catch (Exception error_) {
                    break;
                }
            }

        } while (false);

        String networkOperator = getNetworkOperator(context);
        networkInfoJson.put("ca", nullToEmpty(networkOperator));

        // elapsedRealtime is milliseconds since boot, counting deep sleep, not wall-clock time.
        long currentTime = SystemClock.elapsedRealtime();
        networkInfoJson.put("kst", String.valueOf(currentTime));

        String bssid = getBssid(context);
        networkInfoJson.put("rm", nullToEmpty(bssid));

        String ssid = getSsid(context);
        networkInfoJson.put("rs", nullToEmpty(ssid));

        return networkInfoJson;
    }

    /**
     * The cache gets its new object before any put, so if a put throws partway, the getters find a
     * non-null cache and keep returning the partly filled object without rebuilding it.
     */
    private static void buildDeviceInfo(Context context) throws JSONException {
        deviceInfoJson = new JSONObject();

        String model = android.os.Build.MODEL;
        deviceInfoJson.put("12", nullToEmpty(model));

        String manufacture = android.os.Build.MANUFACTURER;
        deviceInfoJson.put("50", nullToEmpty(manufacture));

        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Without phone-state access these reads throw, and the ids are left empty.
        String imei = null;
        String imsi = null;
        try {
            imei = manager.getDeviceId();
            imsi = manager.getSubscriberId();
        } catch (SecurityException e) {
            Logger.debug("read phone ids error " + e.getMessage());
        }
        deviceInfoJson.put("21", nullToEmpty(imei));

        deviceInfoJson.put("26", nullToEmpty(imsi));

        // A fixed value, not read from the device.
        deviceInfoJson.put("11", "Android");

        String os_version = android.os.Build.VERSION.RELEASE;
        deviceInfoJson.put("10", nullToEmpty(os_version));

        String androidId = Secure.getString(context.getContentResolver(),
                Secure.ANDROID_ID);
        deviceInfoJson.put("54", nullToEmpty(androidId));

        boolean flag = isRooted();
        deviceInfoJson.put("51", flag ? "true" : "false");

        String macAddress = getMacAddress(context);
        deviceInfoJson.put("19", nullToEmpty(macAddress));

        String lang = Locale.getDefault().getLanguage();
        deviceInfoJson.put("15", nullToEmpty(lang));

        String country = Locale.getDefault().getCountry();
        deviceInfoJson.put("14", nullToEmpty(country));

        // getUniqueId falls back from the Android ID through the IMEI and MAC, so "4" can repeat
        // the value already stored under "54", "21" or, with colons still in place, "19".
        String uniqueId = getUniqueId(context);
        deviceInfoJson.put("4", nullToEmpty(uniqueId));

        // The value stored under "47" is what getDeviceId returns.
        DeviceIdentity deviceIdentity = new DeviceIdentity();
        String identityId = deviceIdentity.getUniqueId(context);
        deviceInfoJson.put("47", nullToEmpty(identityId));

        // Built after the device fields, and each call replaces networkInfoJson.
        JSONObject networkInfo = buildNetworkInfo(context);
        deviceInfoJson.put("64", networkInfo);

        DisplayMetrics dm = getDisplayMetrics(context);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Stored as "width,height" in pixels, e.g. 1080 and 1920 give "1080,1920".
        deviceInfoJson.put("13", new StringBuilder(String.valueOf(String
                .valueOf(width))).append(",")
                .append(String.valueOf(height)).toString());

        int densityDpi = dm.densityDpi;
        deviceInfoJson.put("58", String.valueOf(densityDpi));

        float density = dm.density;
        deviceInfoJson.put("59", String.valueOf(density));

        // Stays 0 when the SIM isn't ready, the IMSI is null, or the IMSI starts with none of the
        // listed prefixes; the three prefix groups give 1, 2 and 3 in turn.
        int operatorCode = 0;
        if (manager != null
                && manager.getSimState() == TelephonyManager.SIM_STATE_READY
                && imsi != null) {

            if (imsi.startsWith("46002") || imsi.startsWith("46000")
                    || imsi.startsWith("46007")) {

                operatorCode = 1;
            } else if (imsi.startsWith("46001")) {

                operatorCode = 2;
            } else if (imsi.startsWith("46003")) {

                operatorCode = 3;
            }

        }
        deviceInfoJson.put("16", String.valueOf(operatorCode));

        String phoneType = getPhoneType(context);
        deviceInfoJson.put("53", phoneType);

        // Keys "60" and "61" get the cell id and area code for GSM, or the base station id and
        // network id for CDMA. This happens only with both location permissions, and any
        // exception, a failed cast included, skips them silently.
        do {

            if (!AnalyseInfo
                    .checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    || !AnalyseInfo
                    .checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                break;
            }

            try {

                // Comparing with == works here because getPhoneType returns these same string
                // literals, which Java interns; a string built at run time would not match.
                if (phoneType == "GSM") {

                    GsmCellLocation cellLocation = (GsmCellLocation) manager
                            .getCellLocation();

                    if (cellLocation != null) {
                        deviceInfoJson.put("60",
                                String.valueOf(cellLocation.getCid()));
                        deviceInfoJson.put("61",
                                String.valueOf(cellLocation.getLac()));
                    }
                } else if (phoneType == "CDMA") {

                    CdmaCellLocation cellLocation = (CdmaCellLocation) manager
                            .getCellLocation();
                    if (cellLocation != null) {
                        deviceInfoJson.put("60", String.valueOf(cellLocation
                                .getBaseStationId()));
                        deviceInfoJson.put("61", String.valueOf(cellLocation
                                .getNetworkId()));
                    }
                }
            } catch (Exception e) {
            }
        } while (false);

        // The first three characters of the IMSI, e.g. "310260..." gives "310".
        if (imsi != null && imsi.length() != 0) {
            String mcc = imsi.substring(0, 3);
            deviceInfoJson.put("62", mcc);

        }

        Logger.debug("device info is " + deviceInfoJson.toString());
    }

    /**
     * True if an su binary exists in /system/bin or /system/xbin. A check that throws is logged
     * and counts as false.
     */
    private static boolean isRooted() {
        boolean bool = false;
        try {
            if (!new File("/system/bin/su").exists()) {
                bool = new File("/system/xbin/su").exists();
            } else {
                bool = true;
            }
        } catch (Exception e) {
            Logger.debug("Get root status error:" + e.getMessage());
        }

        return bool;
    }

    /**
     * Reads key "47", with the same lazy build and the same "" on JSONException as getCkid.
     */
    public static String getDeviceId() {
        String ret = "";
        try {
            if (deviceInfoJson == null)
                buildDeviceInfo(AnalyseInfo.getContext());
            ret = deviceInfoJson.getString("47");
        } catch (JSONException error_) {
            Logger.debug("get deviceId error " + error_.getMessage());
        }

        return ret;
    }

    /**
     * Returns "GSM" or "CDMA" for those types. Any other type comes back as its number, e.g.
     * PHONE_TYPE_NONE gives "0".
     */
    private static String getPhoneType(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        int phoneType = telephonyManager.getPhoneType();

        if (phoneType == TelephonyManager.PHONE_TYPE_GSM)
            return "GSM";
        else if (phoneType == TelephonyManager.PHONE_TYPE_CDMA)
            return "CDMA";
        else
            return String.valueOf(phoneType);
    }

    /**
     * Tries in turn the Android ID, the IMEI, the Wi-Fi MAC (colons kept) and, on API 9 or later,
     * Build.SERIAL. Below API 9 it uses a random string kept in the "Joy" preferences under
     * "ckid", so the same value comes back on later runs.
     */
    @SuppressLint("NewApi")
    private static String getUniqueId(Context context) {
        String androidId = Secure.getString(context.getContentResolver(),
                Secure.ANDROID_ID);
        if (androidId == null || "".equals(androidId)) {
            try {
                androidId = ((TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            } catch (SecurityException e) {
                // without phone-state access the MAC address is tried next
            }
            if (androidId == null || "".equals(androidId)) {
                WifiManager wifiManager = (WifiManager) context
                        .getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                androidId = wifiInfo.getMacAddress();
                if (androidId == null || "".equals(androidId)) {
                    if (Build.VERSION.SDK_INT >= 9) {
                        androidId = Build.SERIAL;
                    } else {
                        StringBuffer buffer = new StringBuffer();
                        buffer.append("EMULATOR");
                        SharedPreferences prefs = context
                                .getSharedPreferences("Joy",
                                        Context.MODE_PRIVATE);
                        androidId = prefs.getString("ckid", null);
                        if (androidId == null || androidId.equals("")) {
                            // Appends 32 characters to "EMULATOR", each at index (int)(random*100)
                            // % 30. Only the first 30 characters of the alphabet string can be
                            // picked, and the result is 40 characters long.
                            for (int i = 0; i < 32; i++) {
                                buffer.append("1234567890abcdefghijklmnopqrstuvw"
                                        .charAt(((int) (Math.random() * 100) % 30)));
                            }
                            androidId = buffer.toString();
                            Editor editor = prefs.edit();
                            editor.putString("ckid", androidId);
                            // commit writes synchronously and returns only once the value is
                            // stored.
                            editor.commit();
                        }
                    }
                }
            }
        }
        return androidId;
    }

    /**
     * For GSM it returns the operator string after its first three digits: "" if the string is
     * shorter than five, null if there is no cell location or no operator. For CDMA it returns the
     * cell's system id, or null under the same conditions. Any other phone type gives "".
     */
    private static String getMobileNetworkCode(Context context) {
        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        String mnc = "";
        if (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
            GsmCellLocation cellLocation = (GsmCellLocation) manager
                    .getCellLocation();

            if (cellLocation == null)
                mnc = null;
            else {
                String operator = manager.getNetworkOperator();

                if ((operator != null) && (operator.length() != 0)
                        && ("null".equals(operator) == false)) {

                    // MCC is three digits and MNC two or three, e.g. "310260" gives "260".
                    if (operator.length() < 5)
                        mnc = "";
                    else
                        mnc = operator.substring(3);
                } else {
                    mnc = null;
                }
            }
        } else if (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {

            CdmaCellLocation cellLocation = (CdmaCellLocation) manager
                    .getCellLocation();
            if (cellLocation == null) {
                mnc = null;
            } else {
                String operator = manager.getNetworkOperator();
                if ((operator != null) && (operator.length() != 0)) {

                    mnc = String.valueOf(cellLocation.getSystemId());
                } else {

                    mnc = null;
                }
            }
        } else {
            mnc = "";
        }

        return mnc;
    }

    /**
     * Returns "" without READ_PHONE_STATE, without a TelephonyManager, or when the operator is
     * null; otherwise the numeric operator string.
     */
    private static String getNetworkOperator(Context context) {
        String operator = "";
        do {

            int permission = context
                    .checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE);
            if (permission != PackageManager.PERMISSION_GRANTED)
                break;

            TelephonyManager manager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (manager == null)
                break;

            operator = manager.getNetworkOperator();
        } while (false);

        if (operator == null)
            operator = "";

        return operator;
    }

    /**
     * A null WifiInfo gives "", but a null BSSID from the platform passes through unchanged; the
     * caller wraps it in nullToEmpty.
     */
    private static String getBssid(Context context) {
        WifiManager manager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        if (info != null)
            return info.getBSSID();
        return "";
    }

    private static String getSsid(Context context) {
        WifiManager manager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        if (info != null)
            return info.getSSID();
        return "";
    }
}
