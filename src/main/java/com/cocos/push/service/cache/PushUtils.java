/*
 * Static helpers used across the push SDK. The app id and channel are cached in static fields on
 * first read, and only refreshCache reloads them. Service lookup finds a running CCPushService, so
 * requests go to the app that hosts it. The telephony, wifi and Android id getters return an empty
 * string instead of null when a value is missing or the call fails.
 */
package com.cocos.push.service.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.List;
import java.util.Locale;

import unnamed.Analyse;

/**
 * App and device facts for the push SDK. The app id and channel come from the prefs written by
 * init, else from the manifest meta-data coco_push_appid and coco_push_channel. Each device getter's
 * comment names the wire key it fills.
 */
public class PushUtils {
	/**
	 * Null means not read yet; if refreshCache leaves it null, the next call reads again.
	 */
	private static String appId = null;
	private static String channel = null;

	public static String getAppId(Context context) {
		if (appId == null) {
			refreshCache(context);
		}
		return appId;
	}

	public static String getChannel(Context context) {
		if (channel == null) {
			refreshCache(context);
		}
		return channel;
	}

	/**
	 * Reads both values together. Prefs written by init win, and the manifest meta-data is only
	 * the default.
	 */
	public static void refreshCache(Context context) {
		SharedPreferences prefs = ConfigPrefs.getConfigPrefs(context);
		appId = prefs.getString("appId", Analyse.getMetaData(context, "coco_push_appid"));
		channel = prefs.getString("channel", Analyse.getMetaData(context, "coco_push_channel"));
	}

	/** "gamever" */
	public static String getVersionName(Context context) {
		try {
			// Empty when the package lookup throws.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getAppPackage(Context context) {
		return context.getPackageName();
	}

	/** Intent for the push service of the app that hosts it, else of this app. */
	public static Intent buildServiceIntent(Context context) {
		String pkg = findServicePackage(context, "com.cocos.push.service.CCPushService");
		Intent intent = new Intent("cocos.push.service");
		// A package makes this action intent explicit, which newer Android requires for
		// startService.
		intent.setPackage(pkg != null ? pkg : context.getPackageName());
		return intent;
	}

	public static Intent getServiceIntent(Context context) {
		return buildServiceIntent(context);
	}

	/** Package of a running service of that class, or null. */
	public static String findServicePackage(Context context, String serviceClassName) {
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Integer.MAX_VALUE asks for every running service. On newer Android only the caller's
			// own services come back, so the lookup then falls back to this app.
			List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
			if (services != null) {
				for (ActivityManager.RunningServiceInfo info : services) {
					// When several apps run the service, the first in the list wins.
					if (serviceClassName.equals(info.service.getClassName())) {
						return info.service.getPackageName();
					}
				}
			}
		} catch (Exception e) {
			PushLog.error("findServicePackage failed " + e.getMessage());
		}
		return null;
	}

	/** Records when this app's service last reached the push server. */
	public static void markConnected(Context context) {
		// commit writes synchronously and returns only after the write finishes.
		ConfigPrefs.getConfigPrefs(context).edit().putLong("connectTime", System.currentTimeMillis()).commit();
	}

	public static String getLauncherActivityName(Context context, String pkg) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(pkg);
		// Empty rather than null when the package has no launcher activity.
		return launch == null || launch.getComponent() == null ? "" : launch.getComponent().getClassName();
	}

	/** A new bitmap of the app's icon (the caller recycles it). */
	public static Bitmap loadAppIcon(Context context, String pkg) {
		try {
			Drawable icon = context.getPackageManager().getApplicationIcon(pkg);
			// Intrinsic size is -1 for drawables without one, such as colors; clamping to 1 keeps
			// createBitmap from throwing.
			int w = Math.max(icon.getIntrinsicWidth(), 1);
			int h = Math.max(icon.getIntrinsicHeight(), 1);
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			icon.setBounds(0, 0, w, h);
			icon.draw(new Canvas(bitmap));
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	/** "ckid": the Android id */
	public static String getAndroidId(Context context) {
		// Empty when the setting is absent.
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id != null ? id : "";
	}

	/** "dvid": the device's unique id */
	public static String getUniqueId(Context context) {
		return UniqueId.getInstance().getUniqueId(context);
	}

	/** "osv" */
	public static String getOsVersion(Context context) {
		return Build.VERSION.RELEASE;
	}

	/** "dtn": the device model */
	public static String getDeviceModel(Context context) {
		return Build.MODEL;
	}

	/** "sr": the screen resolution */
	public static String getScreenResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width and height joined by "*", e.g. 1080*1920 in portrait; the values follow the
		// current orientation.
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	/** "cc": the country */
	public static String getCountry(Context context) {
		return Locale.getDefault().getCountry();
	}

	/** "lang" */
	public static String getLanguage(Context context) {
		return Locale.getDefault().getLanguage();
	}

	/** "mac" */
	public static String getMacAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			// Newer Android returns a fixed placeholder here rather than the real address.
			String mac = wifi.getConnectionInfo().getMacAddress();
			return mac != null ? mac : "";
		} catch (Exception e) {
			return "";
		}
	}

	/** "imei" */
	public static String getImei(Context context) {
		try {
			// Without phone permission this throws SecurityException, which is caught and returned
			// as empty.
			String imei = telephony(context).getDeviceId();
			return imei != null ? imei : "";
		} catch (Exception e) {
			return "";
		}
	}

	/** "imsi" */
	public static String getImsi(Context context) {
		try {
			// Same permission handling as the IMEI: a denial or missing value gives empty.
			String imsi = telephony(context).getSubscriberId();
			return imsi != null ? imsi : "";
		} catch (Exception e) {
			return "";
		}
	}

	/** "brand" */
	public static String getBrand(Context context) {
		return Build.BRAND;
	}

	/** "sim": the SIM operator */
	public static String getSimOperator(Context context) {
		try {
			// The operator code is MCC plus MNC; with no SIM it may be empty.
			String sim = telephony(context).getSimOperator();
			return sim != null ? sim : "";
		} catch (Exception e) {
			return "";
		}
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
