package unnamed;

import com.cocos.push.service.TaskExecutor;

import java.util.Map;

/**
 * Logs the SDKs' own events, whose ids already carry the "cc_" prefix.
 */
public class SdkEventLogger implements EventLogger {

    @Override
    public void logEvent(final String s, final String s2, final Map map, final boolean b) {
        TaskExecutor.execute(new EventTask(s, s2, map, b));
    }

    @Override
    public void logEvent(final String s, final boolean b) {
        TaskExecutor.execute(new EventTask(s, b));
    }
}
