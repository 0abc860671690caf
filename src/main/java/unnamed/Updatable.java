/*
 * Lifecycle and per-tick update contract driven by UpdateManager.
 */
package unnamed;

public interface Updatable {
    public void start();
    public void update(float dt);
    public void stop();
    public void pause();
    public void resume();
}
