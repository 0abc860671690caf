/*
 * Plain data holder whose three string fields are read through getters only.
 */
package unnamed;

/**
 * The push alias request (command 1005): app id, package and alias ("" deletes it).
 */
public class AliasRequest {
    private String appId;
    private String pkg;
    private String alias;

    public String getAppId() { return appId; }
    public String getPkg() { return pkg; }
    public String getAlias() { return alias; }
}
