/*
 * Feeds accelerometer readings to the engine bridge. start looks up the sensor service through the
 * current activity and picks the default accelerometer. resume registers this object as the
 * listener at normal delay and pause unregisters it, so readings arrive only between resume and
 * pause. Each reading's three axis values go to the bridge handler, and update is never ticked.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameLib.Bridge.DeviceIO.BridgeSensorHandling;

public class AccelerometerSystem implements SensorEventListener, Updatable {

    private SensorManager sensorManager;
    private Sensor sensor;
    private boolean sensorActive = false;
    BridgeSensorHandling sensorHandler = new BridgeSensorHandling();

  @Override
  public void start() {
      Activity activity = BaseActivity.getInstance();
      sensorManager = (SensorManager)activity.getSystemService(Context.SENSOR_SERVICE);
      if(sensorManager != null) {
          // Set only when the service exists, so pause and resume skip the manager calls when it
          // is missing.
          sensorActive = true;
          sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
      }

  }

  @Override
  public void update(float dt) {
    //We never get here
  }

  @Override
  public void stop() {
      sensorManager = null;
      sensor = null;
  }

  @Override
  public void pause() {
      if(sensorActive) {
          sensorManager.unregisterListener(this);
      }
  }

  @Override
  public void resume() {
      if(sensorActive) {
          sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
      }
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int i) {

  }

  @Override
  public void onSensorChanged(SensorEvent event) {
      if (DebugFlags.LOG_ACCELEROMETER && logger.isEnabled()) {

      }

      // Android reports x, y and z acceleration in indices 0 to 2.
      sensorHandler.AccelerometerChanged(event.values[0], event.values[1], event.values[2]);
  }
  private final TagLogger logger = LoggerFactory.getLogger(this.getClass().getSimpleName().length() > 22 ? this.getClass().getSimpleName().substring(0, 22) : this.getClass().getSimpleName());
}
