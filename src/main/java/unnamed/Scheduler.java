/*
 * Passes application-state codes 4, 5 and 6 to every listener as onEnter, onForeground or onExit,
 * in the order the listeners were added; any other code is ignored.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Hands application-state codes to its GameLifecycle listeners: 4 the chassis has started
 * (onEnter), 5 the first render area exists (onForeground), 6 the chassis is shutting down
 * (onExit).
 */
public class Scheduler {
    private final ArrayList<GameLifecycle> listeners = new ArrayList<GameLifecycle>();

    public void addListener(GameLifecycle listener) {
        listeners.add(listener);
    }

    public void schedule(int code) {
        // Unlike Registry.dispatch this loops over the live list, so listeners must not be added
        // from inside a callback, or the iteration throws ConcurrentModificationException.
        for (GameLifecycle l : listeners) {
            switch (code) {
                case 4: l.onEnter(); break;
                case 5: l.onForeground(); break;
                case 6: l.onExit(); break;
            }
        }
    }
}
