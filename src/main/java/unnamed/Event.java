/*
 * An analytics event, stamped when built with the time in whole seconds and the current network
 * type, then turned by toJson into a JSON object with short keys. The dispatcher fills in
 * duration, isStart and isEnd afterwards. One static session id is shared by every event in the
 * process and is set on the first toJson call.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Event {
    
    public String name = "";
    public String label = "";
    public Map params = null;
    public boolean isHighPriority = false;
    public String networkType = "";
    public long timestamp;
    public boolean isStart = false;
    public boolean isEnd = false;
    /**
     * Seconds; for a start/end pair the dispatcher sets it to the end timestamp minus the start
     * timestamp.
     */
    public long duration = 0l;
    public JSONObject extra = null;

    /**
     * Set on the first toJson call, not when the process starts, and never reset afterwards.
     */
    private static String sessionId = null;
    
    Event(String eventName,
          String label,
          Map params,
          JSONObject extra,
          boolean isHighPriority) {

        this.name = eventName;
        this.label = label;
        this.params = params;
        // Whole seconds, so a duration worked out from two timestamps is whole seconds too.
        this.timestamp = (System.currentTimeMillis() / 1000);

        networkType = NetworkState.getNetworkType();
        this.isHighPriority = isHighPriority;
        this.extra = extra;
    }

    public JSONObject toJson() throws UnsupportedEncodingException, JSONException {

        JSONObject jsonObject = new JSONObject();

        // URL-encoded as UTF-8, e.g. "a b" becomes "a+b"; the label is stored as is. A null name
        // makes encode throw NullPointerException.
        String escapedName = URLEncoder.encode(this.name, "UTF-8");

        jsonObject.put("e", escapedName);
        jsonObject.put("lb", this.label);
        jsonObject.put("t", String.valueOf(this.timestamp));
        jsonObject.put("n", this.networkType);
        jsonObject.put("d", String.valueOf(this.duration));

        if (sessionId == null) {
            sessionId = String.valueOf(System.currentTimeMillis() / 1000);
        }

        jsonObject.put("s", sessionId);

        // A null or empty map leaves out "p" entirely.
        if (this.params != null && !this.params.isEmpty()) {
            jsonObject.put("p", RequestUtils.mapToJsonObject(this.params));
        }

        if (this.extra != null) {
            jsonObject.put("u", this.extra);
        }

        return jsonObject;
    }
}
