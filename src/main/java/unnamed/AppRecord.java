/*
 * Mutable bean with one getter and setter per field and no checks, so null texts or a zero
 * timestamp are stored as given.
 */
package unnamed;

/**
 * A local timer of the push SDK: the game package, whether it still fires when its time passed
 * while the service was down, the fire time, the custom parameter and the notification title and
 * text.
 */
public class AppRecord {
    private String name;
    private boolean enabled;
    /**
     * Plain long set by the caller; nothing here fixes its unit or checks its range.
     */
    private long timestamp;
    private String customParam;
    private String notifyTitle;
    private String notifyText;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public String getCustomParam() { return customParam; }
    public void setCustomParam(String customParam) { this.customParam = customParam; }
    public String getNotifyTitle() { return notifyTitle; }
    public void setNotifyTitle(String notifyTitle) { this.notifyTitle = notifyTitle; }
    public String getNotifyText() { return notifyText; }
    public void setNotifyText(String notifyText) { this.notifyText = notifyText; }
}
