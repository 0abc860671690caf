/*
 * Paces a loop toward 60 frames a second. Each throttle call times the gap since the previous call
 * and smooths it through two moving averages. It then yields if the smoothed frame exceeds 16 ms,
 * or else sleeps the remainder. enable makes the next call only restart timing.
 */
package unnamed;

import android.os.SystemClock;

public class FrameLimiter {
    private boolean firstFrame = true;
    private long lastTime = 0;
    private long frameMillis = 1000 / 60;
    private float averageFrame = 16.0f;

    private float smoothedFrame = 16.0f;
    private void recordFrame(long millis) {
        // Each average moves a tenth of the way toward its input: average 16 and a 26 ms gap give
        // 17, smoothed becomes 16.1 and frameMillis becomes 16.
        averageFrame = (millis + averageFrame * 9.0f) / 10.0f;
        smoothedFrame += (averageFrame - smoothedFrame) * 0.10f;
        frameMillis = (long) smoothedFrame;
    }

    private void reset() {
        lastTime = SystemClock.uptimeMillis();
        frameMillis = 1000 / 60;
        averageFrame = (float) frameMillis;
        smoothedFrame = (float) frameMillis;
    }

    public void enable() {
        firstFrame = true;
    }

    public void throttle() {
        if (firstFrame) {
            firstFrame = false;
            reset();
            return;
        }

        final long now = SystemClock.uptimeMillis();
        long dt = now - lastTime;
        // 1000/22 is 45 ms in integer arithmetic, so one long stall counts as at most 45 ms.
        dt = Math.min(dt, 1000 / 22);
        if (logger.isEnabled()) {
            if (DebugFlags.LOG_FRAME_TIMING){

            }
        }

        recordFrame(dt);
        lastTime = now;

        if (frameMillis > 1000 / 60) {
            Thread.yield();
            return;
        }

        // A frameMillis of 10 gives a 6 ms sleep. Below 2 ms the thread also yields first, then
        // still sleeps.
        long toSleep = (1000 / 60) - frameMillis;
        if (logger.isEnabled()) {
            if (DebugFlags.LOG_FRAME_TIMING){

            }
        }

        if (toSleep < 2) {
            Thread.yield();
        }

        try {
            Thread.sleep(toSleep);
        } catch (InterruptedException e) {
            return;
        }
    }

    private final TagLogger logger = LoggerFactory.getLogger(this.getClass().getSimpleName().length() > 22 ? this.getClass().getSimpleName().substring(0, 22) : this.getClass().getSimpleName());
}
