/*
 * Carries the fields of an Android Message. When run, it posts them to the shared
 * ExecuteThreadHandler handler, so the work executes on that background thread instead of the
 * caller's.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

public class MessageTask implements Runnable
{
    private int what;
    private int arg1;
    private int arg2;
    private Object obj;
    private long delayMillis;
    
    MessageTask(final int what) {
        this.what = what;
    }
    
    MessageTask(final int what, final int arg1, final int arg2, final Object obj) {
        this.what = what;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.obj = obj;
    }
    
    /**
     * Zero or a negative value sends the message at once; a positive value such as 5000 delivers
     * it about five seconds later.
     */
    public void setDelay(final long delayMillis) {
        this.delayMillis = delayMillis;
    }
    
    @Override
    public void run() {
        // A new Message is built on every run, so the same task can be run more than once.
        final Message message = new Message();
        message.what = this.what;
        message.arg1 = this.arg1;
        message.arg2 = this.arg2;
        message.obj = this.obj;
        final Handler handler = ExecuteThreadHandler.getHandler();
        if (this.delayMillis > 0L) {
            handler.sendMessageDelayed(message, this.delayMillis);
        }
        else {
            handler.sendMessage(message);
        }
    }
}
