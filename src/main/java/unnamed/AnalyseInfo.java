/*
 * Keeps app-wide analytics settings in one lazily created static instance: the Context, app id,
 * channel, app version and app label. init must run first; it stores the values it is given, reads
 * version and label from the package manager, passes the app id to AnalyseConfig, logs a summary,
 * queues a MessageTask and logs an "init" event. The static getters read these shared fields.
 * getParams builds a JSON object from them once and caches it, and checkPermission asks the stored
 * context whether a permission is granted.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

import com.cocos.push.service.TaskExecutor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyseInfo {

	private static AnalyseInfo mInstance = null;
	private Context context;
	private String appId;
	private String channel;
	private String version;
	private String appName;
	private JSONObject params = null;

	/**
	 * Every static accessor goes through here, so whichever runs first creates the instance with
	 * all fields null.
	 */
	private static AnalyseInfo getInstance()
	{
		if(mInstance == null)
		{
			mInstance = new AnalyseInfo();
		}
		return mInstance;
	}
	
	public static Context getContext() {
		return getInstance().context;
	}


	public static String getAppId() {
		return getInstance().appId;
	}

	public static String getChannel() {
		return getInstance().channel;
	}


	public static String getVersion() {
		return getInstance().version;
	}

	/**
	 * Built from the fields as they are at the first call and then reused, so a later init does
	 * not change the returned object; init must already have run, because context is dereferenced
	 * while building.
	 */
	public static JSONObject getParams() throws JSONException {
		AnalyseInfo instance = getInstance();
		if(instance.params == null)
		{
			instance.params = new JSONObject();
			// org.json's put removes the key when the value is null, so a null appId, channel or
			// version leaves that key out.
			instance.params.put("7", instance.appId);
			instance.params.put("9", instance.channel);
			instance.params.put("5", "0.1.7");
			instance.params.put("48", instance.context.getPackageName());
			instance.params.put("8", instance.version);
			try {
				// The label is URL-encoded as UTF-8, so a space becomes "+"; appName must be
				// non-null here or encode throws.
				instance.params.put("55",URLEncoder.encode(instance.appName, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
			
		return instance.params;
	}
	
	/**
	 * The fields are stored before AnalyseConfig.setAppId reads them back through getAppId.
	 */
	public static void init(Context con,final String id, final String channel)
	{
		AnalyseInfo instance = getInstance();
		instance.context = con;
		instance.appId = id;
		instance.channel = channel;

		PackageManager pm = con.getPackageManager();

		PackageInfo pi = null;
		try {
			// Looks up the app's own package with no extra flags; on NameNotFoundException,
			// version and appName keep their earlier values, which are null on a first init.
			pi = pm.getPackageInfo(con.getPackageName(), 0);
			instance.version = pi.versionName;
			instance.appName = pi.applicationInfo.loadLabel(con.getPackageManager()).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		AnalyseConfig.setAppId(AnalyseInfo.getAppId());
		// urlModel feeds only the log line below.
		String urlModel = "line";
		if (Analyse.getSandboxMode() == "true") {
			urlModel = "Sandbox";
		}
		Logger.log("init CCAnalyse success, version: 0.1.7, appId:" + instance.appId + ", channel: " + instance.channel + ", urlModel:"+ urlModel);
		DeviceInfo.getCkid();

		TaskExecutor.execute(new MessageTask(0));
		Analyse.getEventLogger().logEvent("init", true);
	}

	/**
	 * Returns false before init.
	 */
	public static boolean checkPermission(String permName) {
		Context localContext = AnalyseInfo.getContext();
		if (localContext == null) {
			return false;
		}

		// The check uses Binder's calling pid and uid; outside an incoming Binder call these are
		// this process's own ids.
		if (localContext.getApplicationContext().checkPermission(permName, Binder.getCallingPid(), Binder
				.getCallingUid()) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		return false;

	}
}
