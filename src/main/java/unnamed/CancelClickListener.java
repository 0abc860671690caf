/*
 * Handles the update prompt's cancel button by finishing the activity behind owner.context, which
 * must be an ActivitySkuCyledor or the cast throws.
 */
package unnamed;

import android.content.DialogInterface;

import com.cyledor.watertwo_cyledor.ActivitySkuCyledor;

class CancelClickListener
  implements DialogInterface.OnClickListener
{
  final AppUpdater owner;

  CancelClickListener(AppUpdater a)
  {
    owner = a;
  }

  public void onClick(DialogInterface dialog, int which) {
    ((ActivitySkuCyledor)owner.context).finish();
  }
}
