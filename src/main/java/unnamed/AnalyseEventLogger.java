/*
 * Validates caller-supplied events and queues them for background work. The map overload checks
 * the id and every map entry, and only when all pass does it hand an EventTask to TaskExecutor.
 * The flag-only overload skips validation entirely.
 */
package unnamed;

import com.cocos.push.service.TaskExecutor;

import java.util.Iterator;
import java.util.Map;

public class AnalyseEventLogger implements EventLogger
{
    /**
     * Accepts 1 to 32 characters drawn only from ASCII letters, digits and underscore, so
     * "level_up" passes while "level-up" fails. Because the regex allows only single-byte
     * characters, the character count equals the byte count.
     */
    private boolean isValidId(final String id) {
        final int length = id.length();
        return length <= 32 && length > 0 && id.matches("^[a-zA-Z0-9_]+$");
    }
    
    /**
     * Stops at the first rule that fails and logs why. The map may hold at most 20 entries, and
     * each key must pass isValidId. Each value must be an Integer, String, Double, Float or Long,
     * and a null value fails this type check. An empty map passes.
     */
    private boolean isValidEvent(final String eventId, final Map map) {
        if (!this.isValidId(eventId)) {
            Logger.error("Error，The eventId can only supports letters, numbers and underline and no larger than 32 bytes ");
            return false;
        }
        if (map.size() > 20) {
            Logger.error("Error, The Map size no more than 20");
            return false;
        }
        final Iterator iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry entry = (Map.Entry)iterator.next();
            final String key = (String)entry.getKey();
            final Object value = entry.getValue();
            if (!(value instanceof Integer) && !(value instanceof String) && !(value instanceof Double) && !(value instanceof Float) && !(value instanceof Long)) {
                Logger.error("Error,The Map value only supports String，Integer，Double，Float,Long type");
                return false;
            }
            final String string = value.toString();
            if (!this.isValidId(key)) {
                Logger.error("Error，The Map key can only supports letters, numbers and underline and no larger than 32 bytes ");
                return false;
            }
            int length;
            try {
                // The limit is on UTF-8 bytes, not characters: a 50-character Chinese string is
                // 150 bytes and fails. If encoding throws, the length becomes 0, so the value
                // fails too.
                length = string.getBytes("UTF-8").length;
            }
            catch (Exception ex) {
                Logger.error("value length exception " + ex.getMessage());
                length = 0;
            }
            if (length > 128 || length <= 0) {
                Logger.error("Error, The Map key no more than 128 bytes");
                return false;
            }
        }
        return true;
    }
    
    @Override
    public void logEvent(final String eventId, final String label, final Map map, final boolean high) {
        if (this.isValidEvent(eventId, map)) {
            // The prefix is added after validation, so a valid 32-character id becomes 35
            // characters in the task.
            TaskExecutor.execute(new EventTask("cc_" + eventId, label, map, high));
        }
    }
    
    @Override
    public void logEvent(final String eventId, final boolean high) {
        TaskExecutor.execute(new EventTask("cc_" + eventId, high));
    }
}
