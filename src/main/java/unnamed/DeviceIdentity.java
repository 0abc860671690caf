/*
 * Produces a device identifier that stays the same across calls and restarts by keeping it in two
 * places: a JSON record in shared preferences and a "clog" file on storage. getUniqueId reads both
 * copies first, then fills the static androidId, imei and macAddress fields. Each stored record is
 * checked against those fields before its id is trusted. When neither copy is usable, a new UUID
 * is built from the identifiers and the clock and written to both places. When the two copies
 * disagree, mergeCacheData picks one and copies it over the other. All state is static, so the
 * first result is reused by every instance in the process.
 */
package unnamed;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceIdentity {

	/**
	 * Log tag shared by every method here.
	 */
	private static final String className = DeviceIdentity.class.getName();

	/**
	 * Static process-wide cache; once non-empty, getUniqueId returns it without touching
	 * preferences, storage or system services.
	 */
	private static String uniqueId = null;

	/**
	 * Set by getUniqueId before any cache is parsed or built, because parseCacheJson,
	 * mergeCacheData and buildCacheJson read these three statics directly.
	 */
	private static String androidId = null;

	private static String imei = null;

	private static String macAddress = null;

	/**
	 * Opened lazily by whichever of saveUidToPrefs or loadUidFromPrefs runs first, always on the
	 * "coco_pref" file.
	 */
	private SharedPreferences prefs = null;

	/**
	 * Public directories that each get a copy of the cache file when external storage is mounted;
	 * reads try them in this order.
	 */
	private String[] storageDirs = new String[] { Environment.DIRECTORY_DCIM,
			Environment.DIRECTORY_MUSIC };

	/**
	 * Snapshots the four static identity fields plus the current time as JSON. A null field leaves
	 * its key out, which later reads back as an empty string through optString. Returns "" if
	 * building the JSON fails.
	 */
	private String buildCacheJson() {

		Long time = System.currentTimeMillis();
		String cacheJson = "";
		try {

			JSONObject object = new JSONObject();
			object.put("anid", androidId);
			object.put("imei", imei);
			object.put("uniqid", uniqueId);
			object.put("mac", macAddress);
			object.put("time", time);
			cacheJson = object.toString();

		} catch (JSONException e) {
			String msg = "compose json string error:"
					+ (e.getMessage() != null ? e.getMessage() : "");
			Log.d(className, msg);
		}

		return cacheJson;
	}

	/**
	 * Reads the whole file one byte at a time and decodes it with the platform default charset;
	 * every failure is logged and yields "".
	 */
	private String readCacheFile(File cacheFile) {

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(cacheFile);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			int i = 0;
			while ((i = fis.read()) != -1) {
				baos.write(i);
			}
			return new String(baos.toByteArray());
		} catch (FileNotFoundException e) {

			Log.d(className, "File:" + cacheFile.getName() + " not found");

		} catch (IOException e) {

			String msg = !TextUtils.isEmpty(e.getMessage()) ? e.getMessage()
					: "unknow exception";
			Log.d(className, "IOException:" + msg);

		} finally {

			if (null != fis) {
				try {
					fis.close();
				} catch (Exception e) {
					String msg = TextUtils.isEmpty(e.getMessage()) ? "unknow exception"
							: e.getMessage();
					Log.d(className, msg);
				}
			}
		}

		return "";
	}

	// Returns the cached id only if the cache belongs to this device.
	private String parseCacheJson(String cache) {

		// Starts empty so a parse failure also returns "".
		String recordedUid = "";

		try {

			JSONObject jsonObj = new JSONObject(cache);
			String recordedAnserialid = jsonObj.optString("anid", "");
			String recordedImei = jsonObj.optString("imei", "");
			String recordedMac = jsonObj.optString("mac", "");

			recordedUid = jsonObj.optString("uniqid", "");

			// A record counts as this device's if any one of the three identifiers matches, so a
			// change to one or two of them still keeps the old id. For example, if only the MAC
			// changed, the android id still matches and the stored uniqid is returned.
			if (recordedAnserialid.equals(androidId)
					|| recordedImei.equals(imei)
					|| recordedMac.equals(macAddress)) {

				if (TextUtils.isEmpty(recordedUid)) {
					recordedUid = "";
				}

			} else {
				recordedUid = "";
			}

		} catch (JSONException e) {

			String msg = "cache data can not be changed to invalid json, error:"
					+ (e.getMessage() != null ? e.getMessage() : "");
			Log.d(className, msg);

		}
		return recordedUid;

	}

	/**
	 * Null inputs become "" so hashCode can be called. The top 32 bits of the first half come from
	 * androidId's hash and the lower bits are ORed with imei's hash; the current millisecond time
	 * is the second half. For example, hashes 1 and 2 give the first half 0x0000000100000002.
	 * Because the time is included, two calls give different ids even on the same device.
	 */
	private String generateUuid(String androidId, String imei) {

		if (null == androidId) {
			androidId = "";
		}
		if (null == imei) {
			imei = "";
		}

		long msb = androidId.hashCode();
		long lsb = imei.hashCode();
		Long current = System.currentTimeMillis();
		UUID uuid = new UUID(msb << 32 | lsb, current);

		return uuid.toString();
	}

	/**
	 * Empty input is ignored, so a failed buildCacheJson never overwrites a stored record. commit
	 * writes synchronously.
	 */
	private void saveUidToPrefs(Context ctx, String uidJson) {
		if (!TextUtils.isEmpty(uidJson)) {
			if (prefs == null)
				prefs = ctx.getSharedPreferences("coco_pref",
						Context.MODE_PRIVATE);

			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("cocouid", uidJson);
			editor.commit();
		}

	}

	// Decides which cached id to keep when preferences and storage disagree.
	private void mergeCacheData(Context ctx, String diskJson,
			String preferenceJson) {

		// If either string is not valid JSON, the catch only logs, uniqueId stays as it was, and
		// getUniqueId returns it unchanged.
		try {
			JSONObject diskJsonObj = new JSONObject(diskJson);
			JSONObject prefJsonObj = new JSONObject(preferenceJson);

			String diskId = diskJsonObj.optString("uniqid", "");

			String prefId = prefJsonObj.optString("uniqid", "");

			// Same id in both copies: nothing needs rewriting.
			if (diskId.equals(prefId)) {

				uniqueId = diskId;

			} else {
				String diskAnserialid = diskJsonObj.optString("anid", "");
				String diskImei = diskJsonObj.optString("imei", "");
				String diskMac = diskJsonObj.optString("mac", "");
				Long diskTime = diskJsonObj.optLong("time");
				
				String prefAnserialid = prefJsonObj.optString("anid", "");
				String prefImei = prefJsonObj.optString("imei", "");
				String prefMac = prefJsonObj.optString("mac", "");
				long prefTime = prefJsonObj.optLong("time");
				// Taken when at least one copy fails the device check; the else-if below runs only
				// when both copies pass.
				if (!(diskAnserialid.equals(androidId)
						|| diskImei.equals(imei) || diskMac
							.equals(macAddress))
						|| !(prefAnserialid.equals(androidId)
								|| prefImei.equals(imei) || prefMac
									.equals(macAddress))) {
					if (!(diskAnserialid.equals(androidId)
							|| diskImei.equals(imei) || diskMac
								.equals(macAddress))) {
						if (!(prefAnserialid.equals(androidId)
								|| prefImei.equals(imei) || prefMac
									.equals(macAddress))) {

							// Neither copy belongs to this device, so a fresh id replaces both.
							uniqueId = generateUuid(androidId, imei);
							String cacheJson = buildCacheJson();
							saveUidToPrefs(ctx, cacheJson);
							saveCacheToStorage(ctx, cacheJson);

						} else {

							// Only the preferences copy is valid, so its raw JSON is copied to
							// storage unchanged.
							uniqueId = prefId;
							saveCacheToStorage(ctx, preferenceJson);
						}
					} else {

						// Only the storage copy is valid, so it is copied into preferences.
						uniqueId = diskId;
						saveUidToPrefs(ctx, diskJson);
					}
				} else if (diskTime < prefTime) {

					uniqueId = diskId;
					saveUidToPrefs(ctx, diskJson);
				} else {

					uniqueId = prefId;
					saveCacheToStorage(ctx, preferenceJson);
				}

			}
		} catch (JSONException e) {

			String msg = "compare both cache data error:"
					+ (e.getMessage() == null ? "" : e.getMessage());
			Log.d(className, msg);
		}

	}

	/**
	 * Writes to a file named "clog" in the given directory. Opening FileOutputStream without
	 * append replaces any earlier content. If the file cannot be created, nothing is written.
	 */
	private void writeCacheFile(String dirPath, String data) {

		File cacheFile = new File(dirPath + "/clog");
		if (!cacheFile.exists()) {
			try {
				cacheFile.createNewFile();
			} catch (IOException e) {

				Log.d(className, "create new file failed.");
				return;
			}

		}

		FileOutputStream fos = null;
		try {

			fos = new FileOutputStream(cacheFile);
			fos.write(data.getBytes());

		} catch (Exception e) {

			Log.d(className, "write file failed.");
		} finally {
			if (null != fos) {
				try {
					fos.close();
				} catch (Exception e) {

					Log.d(className, "close FileOutPutStream failed.");
				}
			}
		}

	}

	/**
	 * Returns "" when no record has been saved yet, which getUniqueId treats as a missing copy.
	 */
	private String loadUidFromPrefs(Context ctx) {

		if (prefs == null)
			prefs = ctx.getSharedPreferences("coco_pref", Context.MODE_PRIVATE);

		return prefs.getString("cocouid", "");

	}

	/**
	 * With external storage mounted, writes one copy per entry of storageDirs; otherwise writes
	 * only to the app cache directory.
	 */
	private void saveCacheToStorage(Context ctx, String data) {

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			for (String type : storageDirs) {
				writeCacheFile(Environment
						.getExternalStoragePublicDirectory(type)
						.getAbsolutePath(), data);
			}
		} else {
			writeCacheFile(ctx.getCacheDir().getAbsolutePath(), data);
		}

	}

	/**
	 * Returns the first non-empty copy found, trying DCIM before MUSIC. It looks in the app cache
	 * directory only when external storage is not mounted, and returns "" if nothing is found.
	 */
	private String readCacheFromStorage(Context ctx) {

		String data = "";

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			for (String type : storageDirs) {
				String pubDirPath = Environment
						.getExternalStoragePublicDirectory(type)
						.getAbsolutePath();
				File fileDCIM = new File(pubDirPath + "/clog");
				if (fileDCIM.exists()) {
					data = readCacheFile(fileDCIM);
					if (!TextUtils.isEmpty(data)) {
						return data;
					}
				}
			}
		} else {
			String cacheDirPath = ctx.getCacheDir().getAbsolutePath();

			File fileCACHE = new File(cacheDirPath + "/clog");

			if (fileCACHE.exists()) {
				data = readCacheFile(fileCACHE);
				if (!TextUtils.isEmpty(data)) {
					return data;
				}
			}
		}
		return "";
	}

	
	private String getAndroidId(Context ctx) {
		String id = "";
		ContentResolver cr = ctx.getContentResolver();
		String name = Settings.System.ANDROID_ID;
		id = Settings.System.getString(cr, name);
		Log.d(className, "Settings.Secure.ANDROID_ID: " + id);
		return id;
	}

	/**
	 * Returns "" without the phone-state permission; otherwise returns whatever TelephonyManager
	 * reports, which may be null.
	 */
	private String getDeviceId(Context ctx) {
		String id = "";
		if (ctx.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			TelephonyManager tm = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm == null) {
				Log.d(className, "get TELEPHONY_SERVICE failed.");
			} else {

				id = tm.getDeviceId();
			}
		}
		return id;
	}

	/**
	 * The result is never null, and colons are removed, so "aa:bb:cc" is stored as "aabbcc".
	 */
	private String getMacAddress(Context ctx) {

		String macAddress = "";
		if (ctx.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {

			WifiManager wf = (WifiManager) ctx
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wi = wf.getConnectionInfo();
			if (wi != null) {
				macAddress = wi.getMacAddress();
			}

		}

		macAddress = macAddress == null ? "" : macAddress;
		return macAddress.replaceAll(":", "");

	}

	/**
	 * The caches are read before the identifiers are refreshed, but every branch below that parses
	 * or builds a record runs after they are set.
	 */
	public String getUniqueId(Context ctx) {

		if (!TextUtils.isEmpty(uniqueId))
			return uniqueId;

		String preferenceJson = loadUidFromPrefs(ctx);
		String diskJson = readCacheFromStorage(ctx);

		androidId = getAndroidId(ctx);
		imei = getDeviceId(ctx);
		macAddress = getMacAddress(ctx);

		if (TextUtils.isEmpty(preferenceJson) && TextUtils.isEmpty(diskJson)) {

			uniqueId = generateUuid(androidId, imei);
			String cacheJson = buildCacheJson();

			if (!TextUtils.isEmpty(cacheJson)) {

				saveUidToPrefs(ctx, cacheJson);
				saveCacheToStorage(ctx, cacheJson);
			}

		} else if (TextUtils.isEmpty(preferenceJson)) {

			// A storage copy that matches the device is kept. Preferences then get a freshly built
			// record with the current identifiers and time, not the raw disk JSON.
			String diskUid = parseCacheJson(diskJson);
			if (!TextUtils.isEmpty(diskUid)) {

				uniqueId = diskUid;

				String cacheJson = buildCacheJson();
				saveUidToPrefs(ctx, cacheJson);

			} else {
				uniqueId = generateUuid(androidId, imei);
				String data = buildCacheJson();
				saveUidToPrefs(ctx, data);
				saveCacheToStorage(ctx, data);
			}
		} else if (TextUtils.isEmpty(diskJson)) {

			// The mirror case: a matching preferences copy is kept, and a fresh record is written
			// to storage.
			String prefUid = parseCacheJson(preferenceJson);
			if (!TextUtils.isEmpty(prefUid)) {

				uniqueId = prefUid;

				String cacheJson = buildCacheJson();
				saveCacheToStorage(ctx, cacheJson);

			} else {

				uniqueId = generateUuid(androidId, imei);
				String data = buildCacheJson();
				saveUidToPrefs(ctx, data);
				saveCacheToStorage(ctx, data);
			}

		} else {

			// Both copies exist, so mergeCacheData sets uniqueId itself.
			mergeCacheData(ctx, diskJson, preferenceJson);

		}

		return uniqueId;
	}

}
