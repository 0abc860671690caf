/*
 * Appends events to a compressed JSON-array file per category under the app's cache directory, and
 * lists the files written so far. Each store keeps a current file name built from the category and
 * a millisecond timestamp, and refreshFileName switches to a new file. On every call, saveEvent
 * reads, inflates, appends to and recompresses the current file. getFile creates the file on
 * demand, while isFileMissing only checks for it.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventStore
{
    private String fileName;
    private String category;
    
    EventStore(final String category) {
        this.category = category;
        this.refreshFileName();
    }
    
    /**
     * Sandbox runs go under a separate Sandbox subdirectory, so their files are kept apart from
     * normal ones for the same app id.
     */
    public static String getCacheDir() {
        String s;
        if (Analyse.getSandboxMode() == "true") {
            s = StorageUtil.getDefaultPath() + "joyCache/analyse/Sandbox/" + AnalyseInfo.getAppId();
        }
        else {
            s = StorageUtil.getDefaultPath() + "joyCache/analyse/" + AnalyseInfo.getAppId();
        }
        return s;
    }
    
    /**
     * Returns -1 when the file can be neither found nor created, otherwise its length in bytes.
     * Calling it creates an empty file if none exists.
     */
    public long getFileSize() {
        final File file = this.getFile();
        long n;
        if (file == null) {
            n = -1L;
        }
        else {
            n = file.length();
            Logger.debug("store file size is " + n);
        }
        return n;
    }
    
    /**
     * Returns null when the path is missing and cannot be created, or when creating it throws
     * IOException.
     */
    public File getFile() {
        File file = null;
        try {
            if (!StorageUtil.checkPath(this.fileName, false) && !StorageUtil.createFile(this.fileName)) {
                Logger.debug("get file failed " + this.fileName);
                return file;
            }
        }
        catch (IOException ex) {
            Logger.error("make cache file failed, file name : " + this.fileName);
            return file;
        }
        file = new File(this.fileName);
        return file;
    }
    
    public void refreshFileName() {
        // Names take the form <cacheDir>/<category>/<millis>, so each refresh at a different
        // millisecond starts a distinct file.
        this.fileName = getCacheDir() + "/" + this.category + "/" + System.currentTimeMillis();
    }
    
    /**
     * The whole file is rewritten on each call, so the cost grows with the number of events
     * already stored. If toJson fails, the inner catch logs the error and nothing is written.
     */
    public void saveEvent(final Event event) {
        try {
            File file = this.getFile();
            JSONArray array;
            if (file.length() > 0L) {
                final byte[] bytes = FileReadUtil.readBytes(file);
                if (bytes == null) {
                    // unreadable cache: drop it and start a new file
                    Logger.error("failed to storage event for load cache failed");
                    StorageUtil.deleteIfEmpty(file.getAbsolutePath());
                    this.refreshFileName();
                    file = this.getFile();
                    array = new JSONArray();
                }
                else {
                    // The stored bytes are deflate-compressed JSON text, the same format written
                    // below, so the array can be read back and extended.
                    final String inflate = DeflateUtil.inflate(bytes);
                    array = new JSONArray(inflate);
                }
            }
            else {
                array = new JSONArray();
            }
            try {
                final JSONObject json = event.toJson();
                array.put(json);
                Logger.debug("store event " + json.toString());
                FileWriteUtil.writeBytes(file, DeflateUtil.compress(array.toString()));
            }
            catch (Exception ex3) {
                ex3.printStackTrace();
                Logger.error("storage json failed for get event json failed");
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            Logger.error("failed to storage event");
        }
    }
    
    /**
     * Adds the files under this category's directory to the caller's list, and does nothing when
     * that directory is absent.
     */
    public void collectCachedFiles(final List list) {
        if (StorageUtil.checkPath(getCacheDir() + "/" + this.category, true)) {
            StorageUtil.collectFiles(new File(getCacheDir() + "/" + this.category), list);
        }
    }
    
    public boolean isFileMissing() {
        return !StorageUtil.checkPath(this.fileName, false);
    }
    
    public String getFileName() {
        return this.fileName;
    }
}
