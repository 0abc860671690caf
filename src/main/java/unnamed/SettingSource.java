/*
 * Contract for reading int, string and boolean settings by section and key, each getter taking the
 * caller's default, plus fetch to pull the server's copy.
 */
package unnamed;

/**
 * Settings read by section and key, with the server's copy fetched on request.
 */
public interface SettingSource {
    public int getInt(String section, String key, int def);
    public String getString(String section, String key, String def);
    public boolean getBoolean(String section, String key, boolean def);
    public void fetch();
}
