/*
 * Ten no-argument callbacks, so a listener must implement every state, even one it ignores.
 */
package unnamed;

/**
 * Listener of the application states that the Scheduler hands on.
 */
public interface GameLifecycle {
    void onEnter();
    void onExit();
    void onSuspend();
    void onRestore();
    void onLowMemory();
    void onBackground();
    void onForeground();
    void onTrimMemory();
    void onConfigChanged();
    void onMemoryPressure();
}
