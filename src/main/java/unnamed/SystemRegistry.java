/*
 * Registers the game's seven components with the update manager, then attaches the manager to the
 * game services.
 */
package unnamed;

import com.evtetec.GameApp.Activities.BaseActivity;

public class SystemRegistry {
    //  The order here determines the order that start() methods are called.
    public static final void registerSystems(UpdateManager aMan) {
        aMan.add(new InputSystem(), false);
        aMan.add(new AudioSystem(), false);
        aMan.add(new AccelerometerSystem(), false);
        // true puts ResourceTracker, and MigsManager below, on the update thread's tick list.
        aMan.add(new ResourceTracker(), true);
        aMan.add(new NetworkMonitor(), false);
        aMan.add(new SaveSystem(), false);
        aMan.add(new MigsManager(), true);
        BaseActivity.getServices().attachChassis(aMan);
    }
}
