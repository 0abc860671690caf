/*
 * Mutable holder of a code, title, name, summary, URL and two untyped lists. Title and name have
 * setters but no getters, so within this class they can be written but not read back.
 */
package unnamed;

import java.util.List;

public class ReportData {


    private int code;
    private String title;
    private List items;
    private String name;
    private List links;
    private String url;
    private String summary;

    public int getCode() { return code; }
    public String getUrl() { return url; }
    public List getItems() { return items; }

    public void setCode(int code) { this.code = code; }
    public void setName(String name) { this.name = name; }
    public void setItems(List items) { this.items = items; }
    public String getSummary() { return summary; }
    public List getLinks() { return links; }
    public void setUrl(String url) { this.url = url; }
    public void setLinks(List links) { this.links = links; }
    public void setTitle(String title) { this.title = title; }
    public void setSummary(String summary) { this.summary = summary; }
}
