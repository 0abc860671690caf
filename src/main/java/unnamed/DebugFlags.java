/*
 * Non-instantiable holder of boolean constants. Being static final, they are inlined into the code
 * that reads them, and if (false) branches are dropped at compile time. Changing one therefore
 * means rebuilding the classes that use it.
 */
package unnamed;

/**
 * Compile-time debug switches; all off in release.
 */
public final class DebugFlags {
    public static final boolean DEBUG = false;
    public static final boolean DEBUG_TOUCH = false;
    public static final boolean LIST_DATA_DIR = false;
    public static final boolean LOG_ACCELEROMETER = false;
    public static final boolean LOG_BATTERY = false;
    public static final boolean LOG_DIRECTORIES = false;
    public static final boolean LOG_EGL_CONFIGS = false;
    public static final boolean LOG_FRAME_TIMING = false;
    public static final boolean LOG_UPDATE_THREAD = false;
    public static final boolean VERBOSE_GL = false;

    private DebugFlags() {
    }
}
