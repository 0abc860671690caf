/*
 * Holds static setup only: registers a BatteryMonitor with the registry so it receives lifecycle
 * calls, and adds nothing to the scheduler.
 */
package unnamed;

/**
 * Creates the parts that live beside the UpdateManager's components: the battery monitor is
 * driven by the registry.
 */
public final class SubsystemInitializer {
    /**
     * Private constructor, so no instances can be made.
     */
    private SubsystemInitializer() {
    }

    public static void init(Registry registry) {
        registry.register(new BatteryMonitor());
    }

    public static void init(Scheduler scheduler) {
        // No application-state listeners besides the chassis, which subscribes itself.
    }
}
