package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class UpdateHandler extends Handler
{
  final AppUpdater owner;

  UpdateHandler(AppUpdater a)
  {
    owner = a;
  }

  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    switch (msg.what) {
      case 0:
        owner.showUpdateDialog();
        break;
      case 1:
        Toast.makeText(owner.context, "获取服务器更新信息失败", 1).show();
        break;
      case 2:
        Toast.makeText(owner.context, "下载新版本失败", 1).show();
    }
  }
}
