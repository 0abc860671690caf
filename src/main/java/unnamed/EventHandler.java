/*
 * A Handler on the given Looper that passes every message to the EventDispatcher singleton, so all
 * dispatching runs on that looper's thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class EventHandler extends Handler {

    /**
     * Set by each constructor call, so the most recent handler is kept; nothing in this class
     * reads it.
     */
    private static EventHandler instance = null;

    EventHandler(Looper looper) {
        super(looper);
        instance = this;
    }

    @Override
    public void handleMessage(Message msg) {

        EventDispatcher.getInstance().dispatchMessage(msg);
    }
}
