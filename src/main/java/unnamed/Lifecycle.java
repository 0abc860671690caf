/*
 * Four no-argument callbacks with no return value and no declared checked exceptions.
 */
package unnamed;

/**
 * A part driven by the Registry: start on create, stop on destroy, pause and resume with the
 * activity.
 */
public interface Lifecycle {
    void start();
    void stop();
    void pause();
    void resume();
}
