package unnamed;

/**
 * A local timer of the push SDK: the game package, whether it still fires when its time passed
 * while the service was down, the fire time, the custom parameter and the notification title and
 * text.
 */
public class AppRecord {
    private String name;
    private boolean enabled;
    private long timestamp;
    private String title;
    private String iconUrl;
    private String summary;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public String getSummary() { return summary; }
    public void setSummary(String summary) { this.summary = summary; }
}
