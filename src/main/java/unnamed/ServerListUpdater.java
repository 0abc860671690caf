/*
 * Fetches the push server list from the URL named in the manifest meta-data and stores it in the
 * CacheManager serverList cache. The network read and the save both happen on the calling thread,
 * so the cache is current once update returns. The reply is split into host;port pairs joined by
 * '#'. One shared instance is kept per process, created with the first context passed.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.cocos.push.service.cache.CacheManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Refreshes the push server list (the serverList cache, "host;port#host;port") from the directory
 * URL in the manifest meta-data coco_push_server_list_url, which answers in the same form.
 * Synchronous: the caller reads the cache right after.
 */
public class ServerListUpdater {
    private static ServerListUpdater instance = null;
    private final Context context;

    private ServerListUpdater(Context context) {
        this.context = context;
    }

    public static synchronized ServerListUpdater getInstance(Context context) {
        // Later calls ignore their context and return the first instance, which keeps the first
        // context for the life of the process.
        if (instance == null) {
            instance = new ServerListUpdater(context);
        }
        return instance;
    }

    public void update() {
        try {
            String url = Analyse.getMetaData(context, "coco_push_server_list_url");
            // Without the meta-data entry nothing is fetched and the cache is left as it was.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[1024];
                // The loop stops at end of stream, where read returns -1.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } finally {
                conn.disconnect();
            }
            List<LevelRecord> servers = new ArrayList<LevelRecord>();
            // Example: "h1;5222#h2; 80" yields two entries with ports 5222 and 80 after trimming;
            // an entry without exactly one semicolon is dropped.
            for (String server : out.toString("UTF-8").trim().split("#")) {
                String[] parts = server.split(";");
                if (parts.length == 2) {
                    // A non-numeric port throws NumberFormatException, which the outer catch logs,
                    // so one bad entry ends the whole update and nothing is saved.
                    servers.add(new LevelRecord(parts[0].trim(), Integer.parseInt(parts[1].trim())));
                }
            }
            // An empty list is still handed to saveServerList when no entry matched.
            CacheManager.saveServerList(context, servers);
        } catch (Exception e) {
            Logger.error("push server list update failed " + e.getMessage());
        }
    }
}
