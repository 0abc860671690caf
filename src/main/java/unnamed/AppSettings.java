package unnamed;

import java.util.List;

/**
 * The push tags request (command 1004): app id (name), cmd "set" or "del" (url), package
 * (token) and tags.
 */
public class AppSettings {
    
    private String name;
    private List tags;
    private String url;
    private String token;
    
    public String getName() { return name; }
    public List getTags() { return tags; }
    public String getUrl() { return url; }
    public String getToken() { return token; }
    public void setName(String name) { this.name = name; }
    public void setTags(List tags) { this.tags = tags; }
    public void setUrl(String url) { this.url = url; }
    public void setToken(String token) { this.token = token; }
    
}
