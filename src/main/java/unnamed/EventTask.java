/*
 * A Runnable that turns its fields into an Event and posts it as message 1 to the handler from
 * ExecuteThreadHandler, with priority in arg1. The constructors chain, so the four-argument form
 * sets name, priority, label and params. Callers set duration, isStart, isEnd and priority on the
 * public fields before run.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.util.Map;

import org.json.JSONObject;

public class EventTask implements Runnable {

    private String eventName = "";
    private String label = "";
    private java.util.Map params = null;
    private boolean highPriority = false;
    private JSONObject extra = null;

    public long duration = 0;
    public boolean isStart = false;
    public boolean isEnd = false;

    /**
     * 0 lets EventDispatcher upload the event directly; any other value forces storage.
     */
    public int priority = 0;

    EventTask(String eventName, String label, Map params, boolean highPriority) {
        this(eventName, label, highPriority);
        this.params = params;
    }

    EventTask(String eventName, String label, boolean highPriority) {
        this(eventName, highPriority);
        this.label = label;
    }

    EventTask(String eventName, boolean highPriority) {
        this.eventName = eventName;
        this.highPriority = highPriority;
    }

    @Override
    public void run() {
        
        // The Event is made here, so its timestamp is when run executes, not when the task was
        // built.
        Event e = new Event(this.eventName, this.label, this.params,
                this.extra, this.highPriority);

        e.duration = this.duration;
        e.isStart = this.isStart;
        e.isEnd = this.isEnd;

        Handler handler = ExecuteThreadHandler.getHandler();
        Message message = new Message();
        // message 1: new event
        message.what = 1;
        message.obj = e;
        message.arg1 = priority;

        handler.sendMessage(message);
    }
}
