/*
 * Runs one update query. doInBackground reads the JSON reply from the URL off the main thread, and
 * onPostExecute, back on the main thread, compares its version with the installed versionCode. It
 * is built with a URL from buildUpdateUrl and executed once; the handler only hears of failures.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the update server for its current version. A version newer than the installed one starts
 * AppUpdater (forced-update dialog, download, install); the same or older shows nothing; a failed
 * query sends message 1 (server error) to the handler.
 */
public class UpdateChecker extends AsyncTask<Void, Void, JSONObject> {

  private static final String SERVER = "http://update.publisher.example/";

  private final String url;
  private final Activity activity;
  private final Handler handler;

  public UpdateChecker(String url, Activity activity, Handler handler) {
    this.url = url;
    this.activity = activity;
    this.handler = handler;
  }

  /**
   * Reply: {"version": version code, "url": APK address, "md5": FileChecksum of the APK}. The last
   * argument (false at the one call) is not read: one update server is known.
   */
  public static String buildUpdateUrl(Context context, String appId, String channelId, boolean flag) {
    // Each query value is percent-encoded with Uri.encode, e.g. appId "1 2" is sent as "1%202".
    return SERVER + "update?appid=" + Uri.encode(appId)
        + "&channel=" + Uri.encode(channelId) + "&package=" + Uri.encode(context.getPackageName());
  }

  @Override
  protected JSONObject doInBackground(Void... params) {
    try {
      HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
      // Connecting may take up to 5 s before the exception path returns null.
      conn.setConnectTimeout(5 * 1000);
      InputStream in = conn.getInputStream();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[1024];
      for (int n; (n = in.read(buffer)) != -1; ) {
        out.write(buffer, 0, n);
      }
      in.close();
      // Any failure, including a reply that is not a JSON object, gives null, which onPostExecute
      // turns into message 1.
      return new JSONObject(out.toString("UTF-8"));
    } catch (Exception e) {
      return null;
    }
  }

  @Override
  protected void onPostExecute(JSONObject reply) {
    try {
      int installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
      // Version codes are compared, not names: e.g. server 12 against installed 11 starts the
      // update, while 11 or lower does nothing.
      if (reply.getInt("version") > installed) {
        // The instance is not kept; creating it is the whole call.
        new AppUpdater(activity, reply.getString("url"), reply.getString("md5"));
      }
    } catch (Exception e) {
      // no reply (null) or a reply without the version fields
      handler.sendEmptyMessage(1);
    }
  }
}
