package unnamed;

import com.cocos.push.service.TaskExecutor;

import java.util.Iterator;
import java.util.Map;

public class AnalyseEventLogger implements EventLogger
{
    private boolean isValidId(final String s) {
        final int length = s.length();
        return length <= 32 && length > 0 && s.matches("^[a-zA-Z0-9_]+$");
    }
    
    private boolean isValidEvent(final String s, final Map map) {
        if (!this.isValidId(s)) {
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
            final String s2 = (String)entry.getKey();
            final Object value = entry.getValue();
            if (!(value instanceof Integer) && !(value instanceof String) && !(value instanceof Double) && !(value instanceof Float) && !(value instanceof Long)) {
                Logger.error("Error,The Map value only supports String，Integer，Double，Float,Long type");
                return false;
            }
            final String string = value.toString();
            if (!this.isValidId(s2)) {
                Logger.error("Error，The Map key can only supports letters, numbers and underline and no larger than 32 bytes ");
                return false;
            }
            int length;
            try {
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
    public void logEvent(final String s, final String s2, final Map map, final boolean b) {
        if (this.isValidEvent(s, map)) {
            TaskExecutor.execute(new EventTask("cc_" + s, s2, map, b));
        }
    }
    
    @Override
    public void logEvent(final String s, final boolean b) {
        TaskExecutor.execute(new EventTask("cc_" + s, b));
    }
}
