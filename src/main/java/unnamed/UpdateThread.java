/*
 * Runs the update loop for UpdateManager until the manager's running flag clears. Each pass ticks
 * every updating component with the elapsed time, then sleeps so that passes start about 66 ms
 * apart.
 */
package unnamed;

import android.os.SystemClock;

final class UpdateThread extends Thread {
  final UpdateManager manager;
  private long startTime = 0;
  private long lastFrameTime = 0;
  private long currentTime = 0;

  public UpdateThread(UpdateManager mgr) {
      super("LaborThread");
      manager = mgr;
  }

  private void updateAll(float dt) {
      // Holding the components monitor keeps add, pause and stop from changing the lists mid-pass.
      // One component's exception is logged and the rest still update.
      synchronized (manager.components) {
          int n = manager.updatables.size();
          for (int i = 0; i < n; i++) {
              Updatable obj = (Updatable) manager.updatables.get(i);
              try {
                  obj.update(dt);
              } catch (Exception e) {
                  manager.logger.debug("Error Updating: " + obj.getClass());
                  e.printStackTrace();
              }
          }
      }
  }

  @Override
  public void run() {
      // The first pass measures from itself, so its dt is 0 or nearly so.
      if (startTime == 0) {
          startTime = SystemClock.uptimeMillis();
          currentTime = startTime;
          lastFrameTime = startTime;
      }

      while (manager.running) {
          currentTime = SystemClock.uptimeMillis();
          long diff = currentTime - lastFrameTime;
          // dt is the time since the previous pass began, capped at 0.125 s: passes 66 ms apart get
          // 0.066.
          float timeLapseMilliseconds = diff;
          float timeLapseSeconds = 0.001f * timeLapseMilliseconds;
          float clampedSeconds = Math.min(timeLapseSeconds, 0.125f);
          updateAll(clampedSeconds);
          long endTick = SystemClock.uptimeMillis();
          long duration = endTick - currentTime;
          lastFrameTime = currentTime;
          // Checking again here lets a stop return without sleeping.
          if (!manager.running) return;

          // A 10 ms pass sleeps 56 ms, and a pass of 64 ms or more still sleeps 2 ms.
          long sleepTime = Math.max(2, 66 - duration);
          if (DebugFlags.LOG_UPDATE_THREAD && manager.logger.isEnabled()) {
          }

          try {
              sleep(sleepTime);
          } catch (InterruptedException e) {
          }
      }
  }
}
