/*
 * Resolves one identifier per device and keeps it stable across calls and restarts. getUniqueId
 * reads a JSON record from the app's shared preferences and another from a file named clog in
 * public external storage, or in the app cache dir when storage is not mounted, then reads the
 * Android ID, IMEI and MAC. A cached record is accepted only when at least one of those three
 * values matches the current device; otherwise a new id is generated. The winning record is
 * written to the store that lacked it or disagreed, and the id is kept in a static field so later
 * calls skip all of this.
 */
package com.cocos.push.service.cache;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as a lazily created singleton; the resolved id and the device values live in static fields
 * shared by every caller.
 */
public class UniqueId {
    private static UniqueId instance = null;

    private static final String TAG = UniqueId.class.getName();

    private SharedPreferences prefs = null;
    /**
     * Empty until getUniqueId resolves it; once set, getUniqueId returns it directly without
     * touching the caches or device APIs.
     */
    private static String uniqueId = null;

    // 安卓 id
    private static String anid = null;
    // imei 号
    private static String imei = null;
    // mac 地址
    private static String mac = null;

    /**
     * Each of these public directories receives a copy of the clog file, and reads take the first
     * non-empty copy in this order.
     */
    private String[] storageDirs = {Environment.DIRECTORY_DCIM, Environment.DIRECTORY_MUSIC};

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static UniqueId getInstance() {
        if (instance == null) {
            instance = new UniqueId();
        }

        return instance;
    }

    /**
     * Serialises the current static device values, the resolved id and the time in millis into the
     * record format read back by compareSingleCache and compareBothCaches; returns an empty string
     * if building the JSON fails, which saveToPrefs then ignores.
     */
    private String composeJsonString() {
        String jsonString = "";
        Long currentTime = System.currentTimeMillis();

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("anid", anid);
            jsonObject.put("imei", imei);
            jsonObject.put("uniqid", uniqueId);
            jsonObject.put("mac", mac);
            jsonObject.put("time", currentTime);
            jsonString = jsonObject.toString();
        } catch (JSONException e) {
            String errMsg = "CCUniqueID composeJsonString CCUniqueID composeJsonString " +
                    "compose json string error:" + (e.getMessage() != null ? e.getMessage() : "");
            PushLog.error(errMsg);
        }

        return jsonString;
    }

    /**
     * Reads the whole file into memory one byte at a time and decodes it with the platform default
     * charset; a missing file or read error is logged and yields an empty string, which callers
     * treat as no cache.
     */
    private String readDeviceInfoFromFile(File file) {
        String result = "";
        FileInputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;

        try {
            inputStream = new FileInputStream(file);
            outputStream = new ByteArrayOutputStream();
            int temp = -1;

            while ((temp = inputStream.read()) != -1) {
                outputStream.write(temp);
            }
            result = new String(outputStream.toByteArray());
        } catch (FileNotFoundException e) {
            PushLog.error("CCUniqueID readDeviceInfoFromFile File:" + file.getName() + " not found");

        } catch (IOException e) {
            String errMsg = "CCUniqueID readDeviceInfoFromFile IOException:"
                    + (TextUtils.isEmpty(e.getMessage()) ? "unknow exception" : e.getMessage());
            PushLog.error(errMsg);

            return result;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    String errMsg = "CCUniqueID readDeviceInfoFromFile"
                            + (TextUtils.isEmpty(e.getMessage()) ? "unknow exception" : e.getMessage());
                    PushLog.error(errMsg);
                }
            }
        }

        return result;
    }

    /**
     * Accepts a cached record when its stored Android ID, IMEI or MAC equals the current value;
     * one match is enough. Returns the stored uniqid in that case, and an empty string for no
     * match, a missing id or unparsable JSON, which getUniqueId takes as a signal to generate a
     * new id. An empty stored IMEI equals an empty current IMEI.
     */
    private String compareSingleCache(String cachedData) {
        String existedUid = "";

        try {
            JSONObject existedJson = new JSONObject(cachedData);
            String existedAndroidId = existedJson.optString("anid", "");
            String existedImei = existedJson.optString("imei", "");
            String existedMacAddress = existedJson.optString("mac", "");
            String existedUniqueId = existedJson.optString("uniqid", "");

            if (existedAndroidId.equals(anid) || existedImei.equals(imei) || existedMacAddress.equals(mac)) {
                existedUid = TextUtils.isEmpty(existedUniqueId) ? "" : existedUniqueId;
            }
        } catch (JSONException e) {
            String errMsg = "CCUniqueID compareSingleCache cache data can " +
                    "not be changed to invalid json, error:" + (e.getMessage() != null
                    ? e.getMessage() : "");
            PushLog.error(errMsg);
        }

        return existedUid;
    }

    /**
     * The Android ID hash fills the high 32 bits and the IMEI hash the low 32 bits of the most
     * significant half; the current time in millis is the least significant half, so calls in
     * different milliseconds differ. A null input counts as 0. The mask keeps a negative IMEI hash
     * such as -1 from sign-extending to all ones and wiping out the Android ID bits.
     */
    private String generateUniqueId(String androidId, String imei) {
        return new UUID(((long) (androidId == null ? 0 : androidId.hashCode()) << 32) | ((imei == null ? 0 : imei.hashCode()) & 0xffffffffL), System.currentTimeMillis()).toString();
    }

    /**
     * Skips empty data so a failed composeJsonString never overwrites an existing record; commit
     * writes synchronously before returning.
     */
    private void saveToPrefs(Context context, String data) {
        if (!TextUtils.isEmpty(data)) {
            // Opened lazily and shared with readFromPrefs.
            if (prefs == null) {
                prefs = context.getSharedPreferences("coco_pref", Context.MODE_PRIVATE);
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("cocouid", data);
            editor.commit();
        }
    }

    /**
     * Resolves the id when both stores hold a record; the first argument is the storage file
     * record, the second the prefs record. Equal uniqid values are taken as is. Otherwise each
     * record is matched against the device values as in compareSingleCache: if both match, the one
     * with the smaller time wins; if one matches, it wins; the winner is copied over the other
     * store. If neither matches, a fresh id goes to both stores.
     */
    private void compareBothCaches(Context context, String filedata, String spData) {
        try {
            JSONObject fileJson = new JSONObject(filedata);
            JSONObject spJson = new JSONObject(spData);
            String uuid1 = fileJson.optString("uniqid", "");
            String uuid2 = spJson.optString("uniqid", "");

            // If both records lack uniqid they compare equal as empty strings, uniqueId becomes
            // empty, and the next getUniqueId call runs the resolution again.
            if (uuid1.equals(uuid2)) {
                uniqueId = uuid1;
            } else {
                String androidId1 = fileJson.optString("anid", "");
                String imei1 = fileJson.optString("imei", "");
                String mac1 = fileJson.optString("mac", "");
                Long fileTime = fileJson.optLong("time");
                String androidId2 = spJson.optString("anid", "");
                String imei2 = spJson.optString("imei", "");
                String mac2 = spJson.optString("mac", "");
                long spTime = spJson.optLong("time");

                if ((androidId1.equals(anid) || imei1.equals(imei) || mac1.equals(mac)) && (androidId2.equals(anid) || imei2.equals(imei) || mac2.equals(mac))) {
                    // Example: file time 1000 and prefs time 2000 picks the file record and
                    // overwrites prefs with it.
                    if (fileTime < spTime) {
                        uniqueId = fileJson.optString("uniqid", "");
                        saveToPrefs(context, filedata);
                    } else {
                        uniqueId = spJson.optString("uniqid", "");
                        writeToStorage(context, spData);
                    }
                } else if (androidId1.equals(anid) || imei1.equals(imei) || mac1.equals(mac)) {
                    uniqueId = fileJson.optString("uniqid", "");
                    saveToPrefs(context, filedata);
                } else if (androidId2.equals(anid) || imei2.equals(imei) || mac2.equals(mac)) {
                    uniqueId = spJson.optString("uniqid", "");
                    writeToStorage(context, spData);
                } else {
                    uniqueId = generateUniqueId(anid, imei);
                    String data = composeJsonString();
                    saveToPrefs(context, data);
                    writeToStorage(context, data);
                }
            }
        } catch (JSONException e) {
            // Either record failing to parse discards both and starts over with a new id written
            // to both stores.
            String errMsg = "CCUniqueID compareBothCache compare both cache " +
                    "data error:" + (e.getMessage() == null ? "" : e.getMessage());
            PushLog.error(errMsg);
            uniqueId = generateUniqueId(anid, imei);
            String data = composeJsonString();
            saveToPrefs(context, data);
            writeToStorage(context, data);
        }
    }

    /**
     * Creates directory/clog when needed and replaces its whole content, since the stream opens
     * without append; failure to create the file returns early with a debug log, and write
     * failures are logged, not thrown.
     */
    private void writeDeviceInfoToSdcard(String directory, String content) {
        FileOutputStream outputStream = null;
        File sdFile = new File(directory + "/" + "clog");
        if (!sdFile.exists()) {
            try {
                sdFile.createNewFile();
            } catch (IOException e) {
                String errMsg = "CCUniqueID writeDeviceInfoToSDcard create new file failed.";
                PushLog.debug(errMsg);
                return;
            }
        }
        try {
            outputStream = new FileOutputStream(sdFile);
            outputStream.write(content.getBytes());
        } catch (Exception e) {
            String errMsg = "CCUniqueID writeDeviceInfoToSDcard write file failed.";
            PushLog.error(errMsg);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception ie) {
                    // ignored
                }
            }
        }
    }

    /**
     * Returns an empty string when nothing was ever saved, which getUniqueId reads as a missing
     * prefs cache.
     */
    private String readFromPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("coco_pref", Context.MODE_PRIVATE);
        }
        return prefs.getString("cocouid", "");
    }

    /**
     * Uses the same mounted-or-cache-dir rule as readFromStorage, so a record written here is
     * found there.
     */
    private void writeToStorage(Context context, String content) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            for (int i = 0; i < storageDirs.length; ++i) {
                String directory = Environment.getExternalStoragePublicDirectory(storageDirs[i]).getAbsolutePath();
                writeDeviceInfoToSdcard(directory, content);
            }
        } else {
            String path = context.getCacheDir().getAbsolutePath();
            writeDeviceInfoToSdcard(path, content);
        }
    }

    /**
     * Stops at the first directory whose clog file is non-empty, so when both copies exist the
     * DCIM one is used; an empty result means no file cache.
     */
    private String readFromStorage(Context context) {
        String data = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            for (int i = 0; i < storageDirs.length; ++i) {
                String directory = Environment.getExternalStoragePublicDirectory(storageDirs[i]).getAbsolutePath();
                File file = new File(directory + "/" + "clog");
                if (file.exists()) {
                    data = readDeviceInfoFromFile(file);
                    if (!TextUtils.isEmpty(data)) {
                        break;
                    }
                }
            }
        } else {
            String path = context.getCacheDir().getAbsolutePath();
            File file = new File(path + "/" + "clog");
            if (file.exists()) {
                data = readDeviceInfoFromFile(file);
            }
        }

        return data;
    }

    private String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns an empty string when READ_PHONE_STATE is not granted or the telephony service is
     * missing.
     */
    private String getImei(Context context) {
        String imei = "";
        int permission = context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                String errMsg = "CCUniqueID getIMEI get TELEPHONY_SERVICE failed.";
                PushLog.error(errMsg);
            } else {
                imei = telephonyManager.getDeviceId();
            }
        }

        return imei;
    }

    /**
     * Strips colons, so aa:bb:cc:dd:ee:ff becomes aabbccddeeff; returns an empty string without
     * ACCESS_WIFI_STATE, without connection info or for a null address.
     */
    private String getMacAddress(Context context) {
        String macAddress = "";
        int permission = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                macAddress = wifiInfo.getMacAddress();
            }
        }

        return macAddress == null ? "" : macAddress.replaceAll(":", "");
    }

    /**
     * Returns the static id when already resolved. Otherwise both stores are read, the device
     * values refreshed, and one of four branches runs depending on which stores are empty.
     */
    public String getUniqueId(Context context) {
        if (!TextUtils.isEmpty(uniqueId)) {
            return uniqueId;
        }

        String prefsData = readFromPrefs(context);
        String storageData = readFromStorage(context);

        // These must be set before any compare or compose call below, since those methods read the
        // static fields instead of taking arguments.
        anid = getAndroidId(context);
        imei = getImei(context);
        mac = getMacAddress(context);

        String uuid = "";
        // No record anywhere: a new id is generated and written to both stores, but only when the
        // JSON was built.
        if (TextUtils.isEmpty(prefsData) && TextUtils.isEmpty(storageData)) {
            // 第一次生成并写入uuid
            this.uniqueId = generateUniqueId(anid, imei);
            String cacheData = composeJsonString();

            if (!TextUtils.isEmpty(cacheData)) {
                saveToPrefs(context, cacheData);
                writeToStorage(context, cacheData);
            }
        } else if (TextUtils.isEmpty(prefsData)) {
            // Only the file exists: a matching record keeps its id and is saved to prefs with the
            // current device values and time; no match means a new id in both stores.
            uuid = compareSingleCache(storageData);
            if (!TextUtils.isEmpty(uuid)) {
                this.uniqueId = uuid;
                String data = composeJsonString();
                saveToPrefs(context, data);
            } else {
                this.uniqueId = generateUniqueId(anid, imei);
                String data = composeJsonString();
                saveToPrefs(context, data);
                writeToStorage(context, data);
            }
        } else if (TextUtils.isEmpty(storageData)) {
            // Only prefs exists: the mirror case, copying a matching record out to the storage
            // files.
            uuid = compareSingleCache(prefsData);
            if (!TextUtils.isEmpty(uuid)) {
                this.uniqueId = uuid;
                String data = composeJsonString();
                writeToStorage(context, data);
            } else {
                this.uniqueId = generateUniqueId(anid, imei);
                String data = composeJsonString();
                saveToPrefs(context, data);
                writeToStorage(context, data);
            }
        } else {
            // Both exist; storage data goes first, as compareBothCaches expects.
            compareBothCaches(context, storageData, prefsData);
        }

        return uniqueId;
    }

}
