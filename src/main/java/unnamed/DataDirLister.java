/*
 * Logs the application's data directory tree for debugging. dumpDataDir finds the data directory
 * through the package manager and hands it to dumpDirectory. dumpDirectory logs one directory's
 * entries per message, then recurses depth-first into each subdirectory.
 */
package unnamed;

import android.content.pm.PackageManager;

import com.evtetec.GameApp.Activities.BaseActivity;

import java.io.File;

public class DataDirLister{

    private static final TagLogger logger = LoggerFactory.getLogger(DataDirLister.class.getSimpleName());

    public static void dumpDataDir(){
        String dataPath;
        PackageManager manager = BaseActivity.getInstance().getPackageManager();
        String packageName = BaseActivity.getInstance().getPackageName();
        try {
            dataPath = manager.getPackageInfo(packageName, 0).applicationInfo.dataDir;
        } catch (PackageManager.NameNotFoundException e) {
            logger.error("Package name not found");
            // If the lookup fails, the bare package name is used as the path, which resolves
            // against the working directory.
            dataPath = packageName;
        }

        dumpDirectory(dataPath);
    }

    public static void dumpDirectory(String filePath){
        // Runs when either the debug flag or the logger is enabled.
        if (DebugFlags.LOG_DIRECTORIES || logger.isEnabled()){
            File directory = new File(filePath);
            StringBuffer buff;
            String directoryName;

            if (!directory.exists()){
                logger.debug("Path not found: " + filePath);
            } else {
                buff = new StringBuffer();
                buff.append(directory.getPath() + "\n");

                // ** List files and directories at this dir **
                for (File file : directory.listFiles()){
                    // Keeps the part after the last slash, so a/b/c becomes c, and adds a trailing
                    // slash for directories.
                    directoryName = file.getPath().substring(
                                        file.getPath().lastIndexOf('/')+1);
                    if (file.isDirectory())
                        directoryName += "/";

                    buff.append(directoryName + "\n");
                }
                logger.debug(buff.toString());

                // ** Recurse over found directories **
                for (File file : directory.listFiles()){
                    if (file.isDirectory()){
                        dumpDirectory(file.getPath());
                    }
                }
            }
        }
    }
}
