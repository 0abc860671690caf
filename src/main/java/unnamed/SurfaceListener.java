/*
 * Callbacks for the GL surface's attach, detach, resume, pause and destroy events.
 */
package unnamed;

/**
 * Listener of the GL surface's events that the EventBus hands on.
 */
public interface SurfaceListener {
    void onAttach();
    void onDetach();
    void onResume();
    void onPause();
    void onDestroy();
}
