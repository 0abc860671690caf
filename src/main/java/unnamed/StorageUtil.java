/*
 * File and path helpers on java.io.File: picking external storage or the app's files directory,
 * listing files recursively, creating a file along with its missing parent directories, and
 * deleting a file or an empty directory. Directory paths it returns end in "/", so callers can
 * append a name directly. createFile and makeDirs climb the path to the first existing ancestor,
 * then create each level on the way back down.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class StorageUtil {
    /**
     * Returns "" when external storage isn't mounted, otherwise its absolute path plus "/".
     */
    public static String getExternalPath() {
        String retPath = "";
        if (isExternalMounted()) {
            File myPath = Environment.getExternalStorageDirectory();
            retPath = myPath.getAbsolutePath() + "/";
        }
        return retPath;
    }

    /**
     * Depth-first; it adds only non-directory paths, and a directory whose listing fails adds
     * nothing. A path that doesn't exist is not a directory, so it is added.
     */
    public static void collectFiles(File inDirectory, List list) {

        if (inDirectory.isDirectory()) {
            File tmpFiles[];
            tmpFiles = inDirectory.listFiles();

            if (tmpFiles != null) {
                for (int i = 0; i < tmpFiles.length; i++) {
                    collectFiles(tmpFiles[i], list);
                }
            }
        } else {
            list.add(inDirectory.getAbsolutePath());
        }
    }

    public static boolean isExternalMounted() {
        return (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED));
    }

    /**
     * True when a regular file already exists. False for a path without "/" or when the parent
     * can't be made; otherwise the result of createNewFile. E.g. "/data/x/a.log" first makes
     * "/data/x", then the file.
     */
    public static boolean createFile(String inFilePath) throws IOException {
        boolean ret = true;

        if (!checkPath(inFilePath, false)) {
            int lastSlash = inFilePath.lastIndexOf("/");
            if (lastSlash == -1) {
                // no dir, wrong input
                Logger.debug("faild make file 1");
                ret = false;
            } else {
                String parentPath = inFilePath.substring(0, lastSlash);
                if (!makeDirs(parentPath)) {
                    Logger.debug("faild make file 2 " + parentPath);
                    ret = false;
                } else {
                    File myFile = new File(inFilePath);
                    // If a directory already sits at the path, createNewFile returns false.
                    if (!myFile.exists() || !myFile.isFile()) {
                        Logger.debug("make new file " + inFilePath);
                        ret = myFile.createNewFile();
                    }
                }
            }
        }
        return ret;
    }

    /**
     * True only if the path exists and is of the asked kind: a directory when isDirectory is true,
     * anything else when it is false.
     */
    public static boolean checkPath(String inDirPath, boolean isDirectory) {
        File myFilePath = new File(inDirPath);
        if (myFilePath.exists()) {
            if (isDirectory)
                return myFilePath.isDirectory();
            else
                return !myFilePath.isDirectory();
        } else {
            return false;
        }
    }

    /**
     * Needs AnalyseInfo's context to have been set.
     */
    public static String getFilesPath() {
        Context context = AnalyseInfo.getContext();
        File path = context.getFilesDir();
        String retPath = path.getAbsolutePath();
        retPath += "/";
        return retPath;
    }

    /**
     * Deletes a plain file, or a directory with no entries; a non-empty directory is kept and
     * false returned. isDirectory is tested first, so list, which gives null for a plain file, is
     * never read in that case.
     */
    public static boolean deleteIfEmpty(String inFilePath) {
        File inFile;
        boolean ret = false;

        inFile = new File(inFilePath);
        String[] fileList = inFile.list();
        if ((!inFile.isDirectory()) || (fileList.length <= 0)) {
            ret = inFile.delete();
        }

        return ret;
    }

    /**
     * Prefers external storage when mounted, else the app's files directory; both paths end in
     * "/".
     */
    public static String getDefaultPath() {
        String retPath = "";
        if (isExternalMounted()) {
            retPath = getExternalPath();
        } else {
            retPath = getFilesPath();
        }
        return retPath;
    }

    /**
     * Strips trailing slashes but keeps a lone "/", e.g. "/a/b//" becomes "/a/b". It then makes
     * missing ancestors recursively before the last part. The recursion stops at the first
     * existing ancestor, and if it runs out of "/" before finding one, it returns false.
     */
    public static boolean makeDirs(String inDirPath) {
        boolean ret = true;
        String modifiedDirPath = inDirPath;

        while (modifiedDirPath.endsWith("/") && modifiedDirPath.length() > 1) {
            modifiedDirPath = modifiedDirPath.substring(0,
                    modifiedDirPath.length() - 1);
        }

        if (!checkPath(modifiedDirPath, true)) {
            int lastSlash = modifiedDirPath.lastIndexOf("/");
            if (lastSlash == -1) {
                Logger.debug("failed to make dir 1 " + modifiedDirPath);
                ret = false;
            } else {
                String parentPath = modifiedDirPath.substring(0, lastSlash);
                if (!makeDirs(parentPath)) {
                    Logger.debug("failed to make dir 2 " + parentPath);
                    ret = false;
                } else {
                    File myFile = new File(modifiedDirPath);
                    ret = myFile.mkdir();
                    if (!ret)
                        Logger.debug("failed to make dir 3 " + modifiedDirPath);
                }
            }
        }
        return ret;

    }
}
