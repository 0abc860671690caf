/*
 * Collects battery listeners and turns numeric event codes from its receiver into listener
 * callbacks. The receiver listens for battery-change broadcasts only between resume and pause, and
 * start and stop do nothing. getInstance returns the most recently constructed monitor.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;

import com.evtetec.GameApp.Activities.BaseActivity;

import java.util.ArrayList;

public class BatteryMonitor implements Lifecycle {
  private final BatteryReceiver receiver = new BatteryReceiver(this);
  private final ArrayList listeners = new ArrayList();
  private static BatteryMonitor instance = null;
  public BatteryMonitor() {
      instance = this;
  }

  public static BatteryMonitor getInstance() {
      return instance;
  }

  public void addListener(BatteryListener listener) {
      listeners.add(listener);
  }

  private void registerReceiver() {
      Activity activity = BaseActivity.getInstance();
      IntentFilter bfilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
      activity.registerReceiver(receiver, bfilter);
  }

  private void unregisterReceiver() {
      Activity activity = BaseActivity.getInstance();
      activity.unregisterReceiver(receiver);
  }

  @Override
  public void start() {

  }

  /**
   * Code 100 calls onChargingChanged(true), 101 calls onChargingChanged(false) and 200 calls
   * onLowBattery. An unknown code is logged once per listener, and with no listeners nothing
   * happens.
   */
  public void dispatchEvent(int code) {
      int n = listeners.size();
      for (int i = 0; i < n; i++) {
          BatteryListener h = (BatteryListener) listeners.get(i);
          switch (code) {
              case 100:
                  h.onChargingChanged(true);
                  break;
              case 101:
                  h.onChargingChanged(false);
                  break;
              case 200:
                  h.onLowBattery();
                  break;
              default:
                  logger.debug("Unrecognized Device Event");
          }
      }
  }

  @Override
  public void stop() {

  }

  @Override
  public void pause() {
      // Android throws if the receiver is not registered, so each pause needs a preceding resume.
      unregisterReceiver();
  }

  @Override
  public void resume() {
      // Battery-change broadcasts are sticky, so registering delivers the current battery state at
      // once.
      registerReceiver();
  }

  private final TagLogger logger = LoggerFactory.getLogger(this.getClass().getSimpleName().length() > 22 ? this.getClass().getSimpleName().substring(0, 22) : this.getClass().getSimpleName());
}
