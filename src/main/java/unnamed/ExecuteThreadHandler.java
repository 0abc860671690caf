/*
 * Owns one background HandlerThread, started when the class loads, and builds an EventHandler on
 * its looper on first use. Messages posted by MessageTask are therefore handled one at a time, in
 * order, on that thread.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

public class ExecuteThreadHandler
{
    private static Handler handler = null;
    private static final HandlerThread executeThread = new HandlerThread("ExecuteThread");

    static {
        executeThread.start();
    }
    
    public static Handler getHandler() {
        if (handler == null) {
            handler = new EventHandler(executeThread.getLooper());
        }
        return handler;
    }
}
