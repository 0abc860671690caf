/*
 * Static entry that builds a fresh SdkBootstrap on each start call and asks it to load the native
 * libraries.
 */
package unnamed;

/**
 * Run by the game activity before its services are built: makes sure the engine's native
 * libraries are loaded.
 */
public final class Bootstrap {
    private Bootstrap() {
    }

    public static void start() {
        new SdkBootstrap().loadNativeLibraries();
    }
}
