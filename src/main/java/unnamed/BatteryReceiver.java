/*
 * Turns battery-change broadcasts into monitor event codes. It remembers the last low and charging
 * states, so each change is dispatched once rather than on every broadcast.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

class BatteryReceiver extends BroadcastReceiver{
  final BatteryMonitor owner;
  private boolean low = false;
  /**
   * Starts false, so a first broadcast while charging sends 100 and a first broadcast while not
   * charging sends nothing.
   */
  private boolean charging = false;
  BatteryReceiver(BatteryMonitor obj) {this.owner = obj;}

  @Override
  public void onReceive(Context context, Intent intent) {
      int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
      int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
      // Level over scale, e.g. 45 of 100 gives 0.45.
      float batteryPct = level / (float) scale;
      // The low flag turns on below 5% and off above 10%, so readings from 5% to 10% dispatch nothing.
      // 0.04 sends 200 once.
      if (low && batteryPct > 0.1f) {
          low = false;
      } else if (!low && batteryPct < 0.05f) {
          low = true;
          owner.dispatchEvent(200);
      }
      // A change of charging state sends 100 (charging) or 101 (not charging).
      int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
      // A full battery counts as charging, so going from charging to full dispatches nothing.
      boolean nowCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
      if (nowCharging != charging) {
          charging = nowCharging;
          owner.dispatchEvent(charging ? 100 : 101);
      }

      if (DebugFlags.LOG_BATTERY) {
          int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
          int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
      }
  }
}
