/*
 * Two overloads: one carries a label and a raw Map of parameters, the short one only the event id
 * and its priority.
 */
package unnamed;

import java.util.Map;

/**
 * Logs analytics events; the ones marked high go to the high-priority store.
 */
public interface EventLogger {
    public void logEvent(String eventId, String label, Map params, boolean high);
    public void logEvent(String eventId, boolean high);
}
