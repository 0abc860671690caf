/*
 * Drives an in-app update. The constructor shows a prompt at once, confirming opens a progress
 * dialog and starts a DownloadThread, and that thread fetches the APK through downloadApk. When
 * external storage is not mounted, downloadApk falls back to downloadToInternal. Bytes update the
 * ProgressDialog as they arrive, and failures reach the UI thread as message 2 on handler. The
 * context must be the ActivitySkuCyledor instance, because install and cancel both cast it to
 * finish that activity.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import com.cyledor.watertwo_cyledor.ActivitySkuCyledor;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// 版本更新类
public class AppUpdater {
  /**
   * Read directly by the listeners, DownloadThread and UpdateHandler, not only by this class.
   */
  Context context;
  String apkUrl;
  /**
   * DownloadThread compares this with the checksum it computes for the downloaded file.
   */
  String expectedChecksum;

  /**
   * These match the msg.what cases of UpdateHandler: 0 shows the dialog, 1 toasts a server error,
   * and 2 toasts a download failure.
   */
  private final int codeShowDialog = 0;
  private final int codeServerError = 1;
  private final int codeDownloadError = 2;

  public AppUpdater(Context c, String url, String checksum) {
    context = c;
    apkUrl = url;
    expectedChecksum = checksum;
    // The dialog is shown from the constructor, so construction must happen on the UI thread with
    // a context able to host a dialog.
    showUpdateDialog();
  }

  // 下载更新版本逻辑
  public File downloadApk(String path, ProgressDialog pd) throws IOException {
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      File file;
      URL url = new URL(path);
      HttpURLConnection conn = (HttpURLConnection) url.openConnection();
      conn.setConnectTimeout(5 * 1000);
      // getContentLength returns -1 when the server sends no length, so the bar's maximum follows
      // whatever the header gives.
      pd.setMax(conn.getContentLength());
      InputStream inStream = conn.getInputStream();
      file = new File(Environment.getExternalStorageDirectory(), "updata.apk");
      // An earlier download with the same name is removed so the new bytes start in an empty file.
      if (file.exists()) {
        file.delete();
      }
      file.createNewFile();
      // 写到下载地方
      FileOutputStream outStream = new FileOutputStream(file);
      byte[] buffer = new byte[1024];
      int count = 0;
      int total = 0;
      BufferedInputStream bufferInStream = new BufferedInputStream(inStream);
      // read returns -1 at end of stream, and total holds the bytes so far; after three full reads
      // the bar shows 3072.
      while ((count = bufferInStream.read(buffer)) != -1) {
        outStream.write(buffer, 0, count);
        total += count;
        pd.setProgress(total);
      }
      outStream.close();
      bufferInStream.close();
      inStream.close();
      return file;
    } else {
      // This path returns null on failure instead of throwing.
      return downloadToInternal(path, pd);
    }
  }

  // 显示版本更新对话框
  protected void showUpdateDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle("版本升级");
    builder.setMessage("检测到最新版本，请及时升级");
    builder.setPositiveButton("确定", new ConfirmClickListener(this));
    builder.setNegativeButton("取消", new CancelClickListener(this));
    AlertDialog dialog = builder.create();
    // The dialog can't be dismissed by back or an outside tap, so the user must pick confirm or
    // cancel, and cancel finishes the activity.
    dialog.setCancelable(false);
    dialog.show();
  }

  protected void installApk(File apkFile) {
    // 安装应用的意图
    Intent intent = new Intent();
    // 执行动作
    intent.setAction(Intent.ACTION_VIEW);
    // 执行的数据类型
    intent.setDataAndType(Uri.fromFile(apkFile),
        "application/vnd.android.package-archive");
    // The installer is launched before the current activity is finished.
    context.startActivity(intent);
    ((ActivitySkuCyledor) context).finish();
  }

  public File downloadToInternal(String path, ProgressDialog pd) {
    File file = null;
    try {
      URL url = new URL(path);
      HttpURLConnection conn = (HttpURLConnection) url.openConnection();
      conn.setConnectTimeout(5 * 1000);
      pd.setMax(conn.getContentLength());
      InputStream inStream = conn.getInputStream();
      // This File only names the path that is returned; the bytes go through openFileOutput under
      // the same name, which places them in getFilesDir.
      file = new File(context.getFilesDir() + "/updata.apk");
      if (file.exists()) {
        file.delete();
      }
      FileOutputStream outStream = context.openFileOutput("updata.apk",
          Context.MODE_WORLD_READABLE);
      byte[] buffer = new byte[1024];
      int count = 0;
      int total = 0;
      BufferedInputStream bufferInStream = new BufferedInputStream(inStream);
      while ((count = bufferInStream.read(buffer)) != -1) {
        outStream.write(buffer, 0, count);
        total += count;
        pd.setProgress(total);
        outStream.flush();
      }

      outStream.close();
      bufferInStream.close();
      inStream.close();

    } catch (Exception e) {
      // Any network or file failure yields null, which DownloadThread then passes to the checksum
      // step.
      file = null;
    }
    return file;
  }

  // 下载更新
  protected void startDownload() {
    ProgressDialog progressDialog = new ProgressDialog(context);
    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    progressDialog.setMessage("正在下载更新");
    progressDialog.setCancelable(false);
    progressDialog.show();

    // The download runs off the UI thread, and the thread dismisses progressDialog on every
    // outcome.
    new DownloadThread(this, progressDialog).start();
  }

  // 更新UI
  Handler handler = new UpdateHandler(this);

}
