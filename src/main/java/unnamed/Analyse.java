/*
 * Static entry point for the metrics code. init passes the context, app id and channel to
 * AnalyseInfo once. Two getters each create one event logger on first use and keep it: one
 * validates and prefixes caller events, the other is the SDK logger. getMetaData reads a manifest
 * meta-data value, and getSandboxMode returns the mode string that other classes check to choose
 * sandbox paths and URLs.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Analyse
{
    private static EventLogger sdkLogger;
    private static EventLogger eventLogger;
    /**
     * Set by the first init; later calls only log an error, so AnalyseInfo.init runs at most once.
     */
    private static boolean initialized;
    private static String sandboxMode;
    
    static {
        Analyse.sdkLogger = null;
        Analyse.eventLogger = null;
        Analyse.initialized = false;
        Analyse.sandboxMode = "";
    }
    
    public static EventLogger getEventLogger() {
        if (Analyse.eventLogger == null) {
            Analyse.eventLogger = new AnalyseEventLogger();
        }
        return Analyse.eventLogger;
    }
    
    public static String getSandboxMode() {
        return Analyse.sandboxMode;
    }
    
    /**
     * Returns the value's toString form. Returns an empty string when the package is not found, or
     * when the application info, the meta-data bundle or the key is absent.
     */
    public static String getMetaData(final Context context, final String key) {
        String result = "";
        final PackageManager packageManager = context.getPackageManager();
        Bundle metaData = null;
        try {
            final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                metaData = applicationInfo.metaData;
            }
            if (metaData != null) {
                final Object value = metaData.get(key);
                if (value != null) {
                    result = value.toString();
                }
            }
            return result;
        }
        catch (PackageManager.NameNotFoundException ex) {
            result = "";
            return result;
        }
    }
    
    public static void init(final Context context, final String appId, final String channel) {
        if (Analyse.initialized) {
            Logger.error("Metrics Analyse alread init");
        }
        else {
            AnalyseInfo.init(context, appId, channel);
            Analyse.initialized = true;
        }
    }
    
    public static EventLogger getSdkLogger() {
        if (Analyse.sdkLogger == null) {
            Analyse.sdkLogger = new SdkEventLogger();
        }
        return Analyse.sdkLogger;
    }
}
