/*
 * Writes debug, info and error lines to logcat under one fixed tag and drops them while disabled;
 * d and e are short aliases.
 */
package unnamed;

import android.util.Log;

/**
 * Tagged instance logger; writes to logcat while enabled.
 */
public class TagLogger {

    private final String tag;
    /**
     * Enabled from the start; setEnabled(false) silences every method, including the aliases.
     */
    private boolean enabled = true;

    /**
     * Package-private, so instances are made only from this package.
     */
    TagLogger(String tag) {
        this.tag = tag;
    }

    public void setEnabled(boolean on) {
        enabled = on;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void debug(String msg) {
        if (enabled) Log.d(tag, msg);
    }

    public void info(String msg) {
        if (enabled) Log.i(tag, msg);
    }

    public void error(String msg) {
        if (enabled) Log.e(tag, msg);
    }

    public void d(String msg) {
        debug(msg);
    }

    public void e(String msg) {
        error(msg);
    }
}
