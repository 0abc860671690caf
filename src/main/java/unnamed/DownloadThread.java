/*
 * Downloads the APK on a background thread, checks it against the expected checksum, and then
 * either installs it or reports failure. A checksum mismatch or any exception sends message 2 to
 * owner.handler, so the toast appears on that handler's thread. The progress dialog is dismissed
 * on every path.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.Message;

import java.io.File;

class DownloadThread extends Thread
{
  final ProgressDialog dialog;
  final AppUpdater owner;

  DownloadThread(AppUpdater a, ProgressDialog progressdialog)
  {
    owner = a; dialog = progressdialog;
  }
  public void run() {
    try {
      File file = owner.downloadApk(owner.apkUrl, dialog);
      String checksum = FileChecksum.computeChecksum(file);
      // Install goes ahead when Config.checksumDisabled is set, or when the computed checksum is
      // non-null and equals owner.expectedChecksum; a null expected value never matches.
      if ((Config.checksumDisabled) || (checksum != null && checksum.equals(owner.expectedChecksum))) {
        owner.installApk(file);
        dialog.dismiss();
      } else {
        Message msg = new Message();
        msg.what = 2;
        owner.handler.sendMessage(msg);
        dialog.dismiss();
      }
    } catch (Exception e) {
      Message msg = new Message();
      msg.what = 2;
      owner.handler.sendMessage(msg);
      dialog.dismiss();
      e.printStackTrace();
    }
  }
}
