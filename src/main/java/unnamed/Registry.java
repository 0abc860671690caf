/*
 * Keeps lifecycle parts in a list and calls start, stop, pause or resume on each of them, in the
 * order they were registered.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Hands the activity's life-cycle to every registered part, in registration order. Codes: 1 start
 * (create), 2 stop (destroy), 3 pause, 4 resume.
 */
public class Registry {
    private final ArrayList<Lifecycle> parts = new ArrayList<Lifecycle>();

    public void register(Lifecycle part) {
        parts.add(part);
    }

    /**
     * A GameSystem is registered like any other part; this is only another name for register.
     */
    public void addListener(GameSystem system) {
        register(system);
    }

    public void dispatch(int code) {
        // Loops over a copy, so a part that registers another during the call does not break the
        // loop; the new part is only reached on the next dispatch. Codes other than 1 to 4 do
        // nothing.
        for (Lifecycle part : new ArrayList<Lifecycle>(parts)) {
            switch (code) {
                case 1: part.start(); break;
                case 2: part.stop(); break;
                case 3: part.pause(); break;
                case 4: part.resume(); break;
            }
        }
    }
}
