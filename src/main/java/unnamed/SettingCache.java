package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.DataFormatException;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingCache implements SettingSource
{
    private static SettingCache instance = null;
    private static String settingUrl = "http://settings.example/as/s";
    private Map cache;
    private String settingName;
    
    SettingCache(final String settingName) {
        this.cache = new HashMap();
        this.settingName = "Default";
        this.settingName = settingName;
        this.loadCache();
    }
    
    public static SettingSource getInstance() {
        return SettingCache.instance;
    }
    
    private String buildParams() {
        String substring = "";
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("4", (Object)DeviceInfo.getCkid());
            jsonObject.put("5", (Object)"0.1.7");
            jsonObject.put("7", (Object)AnalyseInfo.getAppId());
            jsonObject.put("8", (Object)AnalyseInfo.getVersion());
            jsonObject.put("9", (Object)AnalyseInfo.getChannel());
            jsonObject.put("47", (Object)DeviceInfo.getDeviceId());
            Logger.debug("make params " + jsonObject.toString());
            String s = "";
            final ArrayList<String> list = new ArrayList<String>();
            list.add(DeviceInfo.getCkid());
            list.add("0.1.7");
            list.add(AnalyseInfo.getAppId());
            list.add(AnalyseInfo.getVersion());
            list.add(AnalyseInfo.getChannel());
            list.add(DeviceInfo.getDeviceId());
            // checksum over the parameter values, each followed by '&'
            for (int i = 0; i < list.size(); ++i) {
                s = String.valueOf(s) + list.get(i) + "&";
            }
            final String md5 = RequestUtils.md5(s);
            jsonObject.put("99", (Object)md5);
            Logger.debug("make params md5 " + md5);
            final Iterator keys = jsonObject.keys();
            substring = "?";
            while (keys.hasNext()) {
                final String string = keys.next().toString();
                substring = String.valueOf(substring) + string + "=" + URLEncoder.encode(jsonObject.getString(string), "UTF-8") + "&";
            }
        }
        catch (Exception ex) {
            Logger.debug("makeParams execption, " + ex.getMessage());
            substring = "";
        }
        return substring;
    }
    
    private Map getSection(final String s, final boolean b) {
        Map map = (Map)this.cache.get(s);
        if (b && map == null) {
            map = new HashMap();
            this.cache.put(s, map);
        }
        return map;
    }
    
    public static void initialize(final String s) {
        if (SettingCache.instance == null) {
            SettingCache.instance = new SettingCache(s);
        }
    }
    
    private void putValue(final String s, final String s2, final Object o) {
        final Map section = this.getSection(s, true);
        if (section != null) {
            section.put(s2, o);
        }
    }
    
    private String getCacheFilePath() {
        String s;
        if (Analyse.getSandboxMode() == "true") {
            s = String.valueOf(StorageUtil.getDefaultPath()) + "joyCache/setting/Sandbox/" + this.settingName + "/cache";
        }
        else {
            s = String.valueOf(StorageUtil.getDefaultPath()) + "joyCache/setting/" + this.settingName + "/cache";
        }
        return s;
    }
    
    private void loadCache() {
        Logger.debug("load setting from cache");
        this.applySettings(this.readCacheFile());
    }
    
    final void applySettings(final String s) {
        if (s != null) {
            Logger.debug("read setting cache: " + s);
            try {
                final JSONObject jsonObject = new JSONObject(s);
                if (jsonObject != null) {
                    final Iterator<String> keys = jsonObject.keys();
                    while (keys.hasNext()) {
                        final String s2 = keys.next();
                        final Object value = jsonObject.get(s2);
                        if (value instanceof JSONObject) {
                            final Iterator<String> keys2 = ((JSONObject)value).keys();
                            while (keys2.hasNext()) {
                                final String s3 = keys2.next();
                                final Object value2 = ((JSONObject)value).get(s3);
                                if (value2 instanceof String) {
                                    this.putValue(s2, s3, value2);
                                }
                            }
                        }
                    }
                }
            }
            catch (JSONException ex) {
                Logger.debug("load setting exception " + ex.getMessage());
            }
        }
    }
    
    private String readCacheFile() {
        String inflate = null;
        final String cacheFilePath = this.getCacheFilePath();
        byte[] bytes = null;
        try {
            bytes = FileReadUtil.readBytes(cacheFilePath);
        }
        catch (IOException ex) {
            Logger.debug("read setting cache failed");
        }
        if (bytes != null) {
            try {
                if (false) {
                    throw (DataFormatException) null;
                }
                inflate = DeflateUtil.inflate(bytes);
            }
            catch (UnsupportedEncodingException ex2) {
                Logger.debug("get cache UnsupportedEncodingException " + ex2.getMessage());
            }
            catch (DataFormatException ex3) {
                Logger.debug("get cache DataFormatException " + ex3.getMessage());
            }
        }
        return inflate;
    }
    
    private void fetchSettings() {
        if (Analyse.getSandboxMode() == "true") {
            SettingCache.settingUrl = "http://sandbox.settings.example/as/s";
        }
        final String string = String.valueOf(SettingCache.settingUrl) + this.buildParams();
        Logger.debug("get setting from " + string);
        RequestQueue.getInstance().enqueue(new UrlRequest(string), new SettingFetchCallback(this));
    }
    
    final void saveCache() {
        final JSONObject jsonObject = new JSONObject();
        for (final Map.Entry entry : (Set<Map.Entry>)this.cache.entrySet()) {
            final String s = (String)entry.getKey();
            final Map map = (Map)entry.getValue();
            try {
                jsonObject.put(s, new JSONObject(map));
            }
            catch (JSONException ex) {
                Logger.debug("save cache exception " + ex.getMessage());
            }
        }
        final String cacheFilePath = this.getCacheFilePath();
        try {
            FileWriteUtil.writeBytesToPath(cacheFilePath, DeflateUtil.compress(jsonObject.toString()));
        }
        catch (IOException ex2) {
            Logger.debug("write file exception " + ex2.getMessage());
        }
    }
    
    @Override
    public synchronized int getInt(final String s, final String s2, final int n) {
        int int1 = n;
        final Object object = this.getObject(s, s2);
        if (object != null) {
            try {
                int1 = Integer.parseInt(String.valueOf(object));
            }
            catch (Exception ex) {
                Logger.error("setting parse int exception " + ex.getMessage());
            }
        }
        return int1;
    }
    
    public synchronized Object getObject(final String s, final String s2) {
        final Map section = this.getSection(s, false);
        return (section != null) ? section.get(s2) : null;
    }
    
    @Override
    public synchronized String getString(final String s, final String s2, final String s3) {
        final Object object = this.getObject(s, s2);
        return (object != null) ? String.valueOf(object) : s3;
    }
    
    @Override
    public synchronized void fetch() {
        this.fetchSettings();
    }
    
    @Override
    public synchronized boolean getBoolean(final String s, final String s2, final boolean b) {
        boolean booleanValue = b;
        final Object object = this.getObject(s, s2);
        if (object != null) {
            try {
                booleanValue = Boolean.valueOf(String.valueOf(object));
            }
            catch (Exception ex) {
                Logger.error("setting parse boolean exception " + ex.getMessage());
            }
        }
        return booleanValue;
    }
}
