/*
 * All calls go to one shared TagLogger, so enabling or disabling it affects every user at once.
 */
package unnamed;

/**
 * Static front of {@link TagLogger} for the analytics and push SDKs.
 */
public final class Logger {

    private static final TagLogger LOG = LoggerFactory.getLogger("CCAnalyse");

    private Logger() {
    }

    public static void setEnabled(boolean on) {
        LOG.setEnabled(on);
    }

    /**
     * Does the same as setEnabled; there is no separate debug level.
     */
    public static void setDebugMode(boolean on) {
        LOG.setEnabled(on);
    }

    public static void debug(String msg) {
        LOG.debug(msg);
    }

    /**
     * Logs at info level.
     */
    public static void log(String msg) {
        LOG.info(msg);
    }

    public static void error(String msg) {
        LOG.error(msg);
    }
}
