/*
 * Owns the game's components and drives their lifecycle and a background update thread. Every
 * added component gets start, pause, resume and stop. Those added with updating true are also
 * ticked by UpdateThread, which reads the same lists under the components monitor and stops when
 * the volatile running flag clears. resume starts the thread after resuming components, and pause
 * and stop end it before touching them.
 */
package unnamed;

import com.evtetec.GameApp.App.Data.GameServices;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class UpdateManager implements Lifecycle {
    private final GameServices services;

    final static TagLogger logger = LoggerFactory.getLogger(UpdateManager.class.getSimpleName());
    final ArrayList components = new ArrayList();
    final ArrayList updatables = new ArrayList();
    private boolean started = false;
    private UpdateThread laborThread = null;

    volatile boolean running = false;

    private final ReentrantLock lock = new ReentrantLock();

    public UpdateManager(GameServices services) {
        this.services = services;
        services.getRegistry().register(this);
    }

    private void startThread() {
        running = true;
        laborThread = new UpdateThread(this);
        laborThread.start();
    }

    /**
     * Clears running, which the thread checks each pass, then waits up to 1 s per join attempt,
     * retrying only when interrupted.
     */
    private void stopThread() {
        running = false;
        if (laborThread != null) {
            boolean retry = false;
            do {
                try {
                    laborThread.join(1000);
                    retry = false;
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    retry = true;
                }

            } while (retry == true);

            laborThread = null;
        }
    }

    @Override
    public void start() {
        // A start failure is printed and skipped so the remaining components still start.
        synchronized (components) {
            int n = components.size();
            for (int i = 0; i < n; i++) {
                Updatable u = (Updatable) components.get(i);
                try {
                    u.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            started = true;
        }
    }

    /**
     * Components added after start are started at once, outside the lock. Ones added before are
     * started by start in insertion order.
     */
    public void add(Updatable obj, boolean updating) {
        synchronized (components) {
            components.add(obj);
            if (updating) updatables.add(obj);
        }

        if (started) {
            try {
                obj.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void stop() {
        // The thread is stopped first, so no update pass runs on stopped components.
        stopThread();

        synchronized (components) {
            // Stops in reverse order, so with the registry's list MigsManager stops first and
            // InputSystem last.
            for (int i = components.size() - 1; i >= 0; i--) {
                Updatable obj = (Updatable) components.get(i);
                obj.stop();
            }
            // Clearing both lists means a later start has nothing to start until components are
            // added again.
            components.clear();
            updatables.clear();
        }
    }

    @Override
    public void pause() {
        stopThread();

        synchronized (components) {
            int n = components.size();
            for (int i = 0; i < n; i++) {
                Updatable obj = (Updatable) components.get(i);
                obj.pause();
            }
        }
    }

    @Override
    public void resume() {
        synchronized (components) {
            int n = components.size();
            for (int i = 0; i < n; i++) {
                Updatable obj = (Updatable) components.get(i);
                obj.resume();
            }
        }
        startThread();
    }

    /**
     * As ReentrantLock requires, the thread that calls lockUpdates must be the one that calls
     * unlockUpdates, once per lock.
     */
    public void lockUpdates() {
        lock.lock();
    }

    public void unlockUpdates() {
        lock.unlock();
    }

}
