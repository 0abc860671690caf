/*
 * Turns update-flow messages into UI actions on the thread the handler was created on: 0 reopens
 * the update prompt, while 1 and 2 show failure toasts.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class UpdateHandler extends Handler
{
  final AppUpdater owner;
  /**
   * Only the Context constructor sets this; the AppUpdater constructor leaves it null.
   */
  Context context;

  UpdateHandler(AppUpdater owner)
  {
    this.owner = owner;
  }

  // The game activity's handler for the version check: server errors toast on context.
  public UpdateHandler(Context context)
  {
    owner = null; this.context = context;
  }

  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    switch (msg.what) {
      // Case 0 dereferences owner, which only the AppUpdater constructor supplies.
      case 0:
        owner.showUpdateDialog();
        break;
      case 1:
        // Case 1 shows its toast on the context given to the Context constructor.
        Toast.makeText(context, "获取服务器更新信息失败", Toast.LENGTH_LONG).show();
        break;
      case 2:
        // Case 2 reads owner.context, so it depends on the AppUpdater constructor.
        Toast.makeText(owner.context, "下载新版本失败", Toast.LENGTH_LONG).show();
    }
  }
}
