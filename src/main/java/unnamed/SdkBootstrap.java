/*
 * Loads the game's native libraries, first building a description of the device from Build fields
 * when the class's logger is enabled.
 */
package unnamed;

import android.os.Build;

public class SdkBootstrap
{
    private static final String[][] tabletModels = new String[][]{{"motorola", "xoom"},
                                                                    {"samsung", "gt-p7510"},
                                                                    {"sony", "sony tablet s"}};
    private static final TagLogger log;

    public SdkBootstrap()
    {
    }

    
    private final void buildDeviceInfo()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("Device Info: \n")
            .append("  OS Version: " +System.getProperty("os.version") +"("+ Build.VERSION.INCREMENTAL +")\n")
            .append("  API Level: "+ Build.VERSION.SDK_INT +"\n")
            .append("  Device: "+ Build.DEVICE +"\n")
            .append("  Model: "+ Build.MODEL +"\n")
            .append("  Product: "+ Build.PRODUCT);
    }

    
    public void loadNativeLibraries()
    {
        if (log.isEnabled())
        {
            buildDeviceInfo();
        }

        // Libraries load in this fixed order. System.loadLibrary throws UnsatisfiedLinkError if
        // one cannot be found; nothing here catches it, so the remaining ones are then not loaded.
        System.loadLibrary("joygamesdk");
        System.loadLibrary("fmodex");
        System.loadLibrary("walaber");
    }

    static
    {
        // log is set when the class is initialized, so it is ready before any instance calls
        // loadNativeLibraries.
        log = LoggerFactory.getLogger(SdkBootstrap.class.getSimpleName());
    }
    
}
