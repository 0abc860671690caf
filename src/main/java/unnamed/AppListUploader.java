/*
 * Sends the apps waiting in the deviceSubmitTask cache to the push server as one device report.
 * uploadAppList reads the cache through readTasks and stops when nothing is waiting. Otherwise it
 * builds the device info, attaches the list and hands a 2002 package to PushClient. readTasks is
 * static and public, so the list can be read without going through the singleton.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.cocos.push.client.PushClient;
import com.cocos.push.service.PushPackage;
import com.cocos.push.service.cache.CacheManager;
import com.cocos.push.service.cache.PushMessageCodec;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports the device with the apps waiting in the deviceSubmitTask cache to the push server
 * (command 2002, queued in the push service).
 */
public class AppListUploader {
    /**
     * The first caller's context is kept for the life of the process.
     */
    private static AppListUploader instance = null;
    private final Context context;

    private AppListUploader(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so two threads can't create two instances; later calls ignore their context
     * argument.
     */
    public static synchronized AppListUploader getInstance(Context context) {
        if (instance == null) {
            instance = new AppListUploader(context);
        }
        return instance;
    }

    /**
     * Only the context stored by the singleton is used, and nothing is sent when the cache holds
     * no app.
     */
    public void uploadAppList() {
        List<AccountInfo> apps = readTasks(context);
        if (apps.isEmpty()) {
            return;
        }
        DeviceReport report = PushMessageCodec.buildDeviceInfo(context);
        report.setAppList(apps);
        PushClient.sendPackage(context, new PushPackage(2002, PushMessageCodec.serializeRequest(2002, report)));
    }

    /** The apps in the deviceSubmitTask cache. */
    public static List<AccountInfo> readTasks(Context context) {
        List<AccountInfo> apps = new ArrayList<AccountInfo>();
        String content = CacheManager.readDeviceSubmitTask(context);
        if (TextUtils.isEmpty(content)) {
            return apps;
        }
        try {
            JSONArray list = new JSONObject(content).getJSONArray("applist");
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                AccountInfo app = new AccountInfo();
                app.setAppId(item.optString("appid"));
                app.setPackageName(item.optString("pkg"));
                app.setVersionName(item.optString("gamever"));
                app.setChannel(item.optString("channel"));
                app.setExtra(item.optString("ver"));
                apps.add(app);
            }
        } catch (Exception e) {
            Logger.error("read device submit tasks failed " + e.getMessage());
        }
        return apps;
    }
}
