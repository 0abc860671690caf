/*
 * Synchronous dispatch: post calls every listener in the order added, on the caller's thread, with
 * the method matched to the code.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Hands render-surface codes to its SurfaceListeners: 1 render area created (onAttach), 2 context
 * lost and reloaded (onDetach), 3 reloaded area ready (onResume), 4 render area destroyed
 * (onPause). 5 (buffer resized) is only a notice and calls no listener, since onResume may post it
 * again.
 */
public class EventBus {
    private final ArrayList<SurfaceListener> listeners = new ArrayList<SurfaceListener>();

    /**
     * A listener added twice is called twice on each post.
     */
    public void addListener(SurfaceListener listener) {
        listeners.add(listener);
    }

    /**
     * A code outside 1–4, such as 5 or 0, walks the list but calls nothing. For code 3 with two
     * listeners, both get onResume, the first-added first.
     */
    public void post(int code) {
        for (SurfaceListener l : listeners) {
            switch (code) {
                case 1: l.onAttach(); break;
                case 2: l.onDetach(); break;
                case 3: l.onResume(); break;
                case 4: l.onPause(); break;
            }
        }
    }
}
