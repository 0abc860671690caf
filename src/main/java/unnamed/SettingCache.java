/*
 * Holds remote configuration as a two-level map from section name to key to value. It is loaded
 * from a compressed cache file when constructed and refreshed from a settings server on fetch.
 * fetch builds a query string with a checksum and queues a request; SettingFetchCallback then
 * passes the reply's data object to applySettings and calls saveCache to rewrite the file. The
 * typed getters read the map under the instance lock and return the caller's default when a
 * section or key is missing. getInstance returns null until initialize has run.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingCache implements SettingSource
{
    /**
     * Created by initialize; remains null before that.
     */
    private static SettingCache instance = null;
    private static String settingUrl = "http://settings.example/as/s";
    /**
     * Maps a section name to a Map of key to value; applySettings stores only String values.
     */
    private Map cache;
    private String settingName;
    
    SettingCache(final String settingName) {
        this.cache = new HashMap();
        this.settingName = settingName;
        this.loadCache();
    }
    
    public static SettingSource getInstance() {
        return SettingCache.instance;
    }
    
    /**
     * Builds "?k1=v1&k2=v2&" from the JSON object's keys, URL-encoding each value and leaving a
     * trailing '&'. Any exception makes it return an empty string, so the request then goes to the
     * bare URL.
     */
    private String buildParams() {
        String params = "";
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("4", DeviceInfo.getCkid());
            jsonObject.put("5", "0.1.7");
            jsonObject.put("7", AnalyseInfo.getAppId());
            jsonObject.put("8", AnalyseInfo.getVersion());
            jsonObject.put("9", AnalyseInfo.getChannel());
            jsonObject.put("47", DeviceInfo.getDeviceId());
            Logger.debug("make params " + jsonObject.toString());
            String checksumInput = "";
            final ArrayList<String> list = new ArrayList<String>();
            list.add(DeviceInfo.getCkid());
            list.add("0.1.7");
            list.add(AnalyseInfo.getAppId());
            list.add(AnalyseInfo.getVersion());
            list.add(AnalyseInfo.getChannel());
            list.add(DeviceInfo.getDeviceId());
            // checksum over the parameter values, each followed by '&'
            for (int i = 0; i < list.size(); ++i) {
                // For values a, b, c, d, e, f the hashed text is "a&b&c&d&e&f&", trailing '&'
                // included, so the order of the six additions above fixes the checksum.
                checksumInput = checksumInput + list.get(i) + "&";
            }
            final String md5 = RequestUtils.md5(checksumInput);
            // The checksum is stored under its own key after it is computed, so it is not part of
            // its own input.
            jsonObject.put("99", md5);
            Logger.debug("make params md5 " + md5);
            final Iterator keys = jsonObject.keys();
            params = "?";
            while (keys.hasNext()) {
                final String key = keys.next().toString();
                params = params + key + "=" + URLEncoder.encode(jsonObject.getString(key), "UTF-8") + "&";
            }
        }
        catch (Exception ex) {
            Logger.debug("makeParams execption, " + ex.getMessage());
            params = "";
        }
        return params;
    }
    
    /**
     * With create false, a missing section yields null; with create true, an empty section is
     * inserted and returned.
     */
    private Map getSection(final String section, final boolean create) {
        Map map = (Map)this.cache.get(section);
        if (create && map == null) {
            map = new HashMap();
            this.cache.put(section, map);
        }
        return map;
    }
    
    /**
     * Only the first call takes effect; a later call with another name keeps the first instance.
     */
    public static void initialize(final String settingName) {
        if (SettingCache.instance == null) {
            SettingCache.instance = new SettingCache(settingName);
        }
    }
    
    private void putValue(final String sectionName, final String key, final Object value) {
        final Map section = this.getSection(sectionName, true);
        if (section != null) {
            section.put(key, value);
        }
    }
    
    /**
     * Each setting name gets its own cache file, and sandbox runs use a separate Sandbox
     * subdirectory.
     */
    private String getCacheFilePath() {
        String path;
        if (Analyse.getSandboxMode() == "true") {
            path = StorageUtil.getDefaultPath() + "joyCache/setting/Sandbox/" + this.settingName + "/cache";
        }
        else {
            path = StorageUtil.getDefaultPath() + "joyCache/setting/" + this.settingName + "/cache";
        }
        return path;
    }
    
    /**
     * Runs from the constructor, so values saved by an earlier run are readable before any fetch
     * completes.
     */
    private void loadCache() {
        Logger.debug("load setting from cache");
        this.applySettings(this.readCacheFile());
    }
    
    /**
     * Merges rather than replaces. Top-level keys whose value is a JSON object become sections,
     * and only their String values are stored, overwriting equal keys. For {"a":{"x":"1","y":2}},
     * only a.x = "1" is kept. Malformed JSON is logged and leaves the map unchanged.
     */
    final void applySettings(final String json) {
        if (json != null) {
            Logger.debug("read setting cache: " + json);
            try {
                final JSONObject jsonObject = new JSONObject(json);
                if (jsonObject != null) {
                    final Iterator<String> keys = jsonObject.keys();
                    while (keys.hasNext()) {
                        final String section = keys.next();
                        final Object value = jsonObject.get(section);
                        if (value instanceof JSONObject) {
                            final Iterator<String> keys2 = ((JSONObject)value).keys();
                            while (keys2.hasNext()) {
                                final String key = keys2.next();
                                final Object value2 = ((JSONObject)value).get(key);
                                if (value2 instanceof String) {
                                    this.putValue(section, key, value2);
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
    
    /**
     * Returns null when the file cannot be read or inflated, and applySettings treats null as
     * nothing to load.
     */
    private String readCacheFile() {
        String json = null;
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
                json = DeflateUtil.inflate(bytes);
            }
            catch (UnsupportedEncodingException ex2) {
                Logger.debug("get cache UnsupportedEncodingException " + ex2.getMessage());
            }
        }
        return json;
    }
    
    /**
     * The sandbox URL is written into the static field, so it stays in use for every later fetch
     * by any instance.
     */
    private void fetchSettings() {
        if (Analyse.getSandboxMode() == "true") {
            SettingCache.settingUrl = "http://sandbox.settings.example/as/s";
        }
        final String url = SettingCache.settingUrl + this.buildParams();
        Logger.debug("get setting from " + url);
        RequestQueue.getInstance().enqueue(new UrlRequest(url), new SettingFetchCallback(this));
    }
    
    /**
     * Writes every section as a nested JSON object and overwrites the cache file with the
     * compressed text. A section that fails to convert is logged and left out, and the rest are
     * still written.
     */
    final void saveCache() {
        final JSONObject jsonObject = new JSONObject();
        for (final Map.Entry entry : (Set<Map.Entry>)this.cache.entrySet()) {
            final String section = (String)entry.getKey();
            final Map map = (Map)entry.getValue();
            try {
                jsonObject.put(section, new JSONObject(map));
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
    
    /**
     * A stored value that is not a decimal integer, for example "1.5", logs an error and returns
     * def.
     */
    @Override
    public synchronized int getInt(final String section, final String key, final int def) {
        int value = def;
        final Object object = this.getObject(section, key);
        if (object != null) {
            try {
                value = Integer.parseInt(String.valueOf(object));
            }
            catch (Exception ex) {
                Logger.error("setting parse int exception " + ex.getMessage());
            }
        }
        return value;
    }
    
    public synchronized Object getObject(final String sectionName, final String key) {
        final Map section = this.getSection(sectionName, false);
        return (section != null) ? section.get(key) : null;
    }
    
    /**
     * def is returned only when the key is absent; any stored value is returned as text.
     */
    @Override
    public synchronized String getString(final String section, final String key, final String def) {
        final Object object = this.getObject(section, key);
        return (object != null) ? String.valueOf(object) : def;
    }
    
    @Override
    public synchronized void fetch() {
        this.fetchSettings();
    }
    
    /**
     * Boolean.valueOf yields true only for "true" in any letter case, so a stored "yes" returns
     * false rather than def.
     */
    @Override
    public synchronized boolean getBoolean(final String section, final String key, final boolean def) {
        boolean value = def;
        final Object object = this.getObject(section, key);
        if (object != null) {
            try {
                value = Boolean.valueOf(String.valueOf(object));
            }
            catch (Exception ex) {
                Logger.error("setting parse boolean exception " + ex.getMessage());
            }
        }
        return value;
    }
}
