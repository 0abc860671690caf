/*
 * Read-only holder of a name, an untyped tag list, a URL and a token; nothing shown sets them, so
 * each getter returns null.
 */
package unnamed;

import java.util.List;

public class AppSettings {
    
    private String name;
    private List tags;
    private String url;
    private String token;
    
    public String getName() { return name; }
    public List getTags() { return tags; }
    public String getUrl() { return url; }
    public String getToken() { return token; }
    
}
