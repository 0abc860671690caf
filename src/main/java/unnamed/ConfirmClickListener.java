/*
 * Handles the update prompt's confirm button by logging and calling startDownload on owner, which
 * opens the progress dialog and starts DownloadThread.
 */
package unnamed;

import android.content.DialogInterface;
import android.util.Log;

class ConfirmClickListener
  implements DialogInterface.OnClickListener
{
  final AppUpdater owner;

  ConfirmClickListener(AppUpdater a)
  {
    owner = a;
  }
  public void onClick(DialogInterface dialog, int which) {
    Log.v("update", "下载apk,更新");
    owner.startDownload();
  }
}
