package unnamed;

/**
 * The push alias request (command 1005): app id, package and alias ("" deletes it).
 */
public class AliasRequest {
    private String appId;
    private String pkg;
    private String alias;

    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getPkg() { return pkg; }
    public void setPkg(String pkg) { this.pkg = pkg; }
    public String getAlias() { return alias; }
    public void setAlias(String alias) { this.alias = alias; }
}
