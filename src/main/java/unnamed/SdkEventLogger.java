/*
 * Implements EventLogger by wrapping each call in an EventTask and handing it to TaskExecutor,
 * instead of logging inline.
 */
package unnamed;

import com.cocos.push.service.TaskExecutor;

import java.util.Map;

/**
 * Logs the SDKs' own events, whose ids already carry the "cc_" prefix.
 */
public class SdkEventLogger implements EventLogger {

    @Override
    public void logEvent(final String eventId, final String label, final Map params, final boolean high) {
        // Label, parameter map and priority are passed through as given; the two-argument form
        // builds a task with only the id and priority.
        TaskExecutor.execute(new EventTask(eventId, label, params, high));
    }

    @Override
    public void logEvent(final String eventId, final boolean high) {
        TaskExecutor.execute(new EventTask(eventId, high));
    }
}
