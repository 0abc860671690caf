/*
 * Runs on the looper thread that EventHandler forwards to. Message 1 brings an event; start/end
 * pairs are matched to get a duration, then each event is either uploaded at once or appended to a
 * high- or low-priority EventStore file. Message 0 loads config and queues cached files for
 * upload, deleting expired or badly named low-priority ones. Message 2 stores an event whose
 * upload failed, and message 3 clears the schedule flag and uploads pending files. scheduleUpload
 * can be called from other threads, so the schedule fields are only touched inside synchronized
 * blocks.
 */
package unnamed;

import android.os.Message;

import com.cocos.push.service.TaskExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventDispatcher {

    private static EventDispatcher instance = null;
    private EventStore highStorage = null;
    private EventStore lowStorage = null;
    /**
     * Start events waiting for their end, keyed by name. A second start with the same name
     * replaces the first, and the map is used only from dispatchMessage.
     */
    private Map pendingEvents = new HashMap();

    /**
     * Milliseconds at which the current low or high file began. Once the upload interval has
     * passed, the file is handed to UploadManager.
     */
    private long lastLowTime = 0;
    private long lastHighTime = 0;

    /**
     * Guarded by this. scheduledAt holds the value last passed to scheduleUpload, and 0 means none
     * is pending.
     */
    private boolean uploadScheduled = false;
    private long scheduledAt = 0;

    /**
     * Set during message 0 from the coco_uploadimm meta-data. When set, a priority-0 event uploads
     * directly on any network, not only Wi-Fi.
     */
    private boolean uploadImmediately = false;

    public static EventDispatcher getInstance() {

        if (instance == null) {

            instance = new EventDispatcher();
        }

        return instance;
    }

    private EventStore getHighStorage() {

        if (highStorage == null) {

            highStorage = new EventStore("h");
        }

        return highStorage;
    }

    private EventStore getLowStorage() {

        if (lowStorage == null) {

            lowStorage = new EventStore("l");
        }

        return lowStorage;
    }

    /**
     * Appends the event to its priority's file. The file goes to UploadManager once it reaches the
     * configured size or is older than the upload interval (given in seconds, hence * 1000). E.g.
     * with an interval of 60 and a file begun at 0 ms, a save at 61000 ms triggers upload.
     */
    private void storeEvent(Event e) {

        long lastTime;
        EventStore storage;
        boolean needUpload = false;

        if (e.isHighPriority) {

            storage = getHighStorage();
            lastTime = lastHighTime;

        } else {

            storage = getLowStorage();
            lastTime = lastLowTime;
        }

        if (storage == null) {
            Logger.error("failed to get storage");
            return;
        }

        // A missing file means this save starts a new one, so its start time is reset to now.
        if (storage.isFileMissing()) {

            lastTime = System.currentTimeMillis();

            if (e.isHighPriority) {
                lastHighTime = lastTime;
            } else {
                lastLowTime = lastTime;
            }
        }

        // Taken before refreshFileName, so the finished file's name, not the next one's, is passed
        // to UploadManager.
        String storageFileName = storage.getFileName();
        Logger.debug("storage event " + e.name + " to file " + storageFileName);

        storage.saveEvent(e);

        if (storage.getFileSize() >= AnalyseConfig.getMaxFileSize()) {
            needUpload = true;
        } else if (System.currentTimeMillis() - lastTime > AnalyseConfig.getUploadInterval() * 1000) {
            needUpload = true;
        }

        if (needUpload) {

            // Later saves go to a new file, leaving the named one for upload.
            storage.refreshFileName();

            Logger.debug("storage " + storageFileName + " need upload");

            UploadManager.addFile(storageFileName, e.isHighPriority);
        }
    }

    /**
     * Keeps only the earliest request: a pending upload at or before at is kept, otherwise its
     * message 3 is removed and a new one is scheduled. at is both compared and passed to setDelay,
     * so every caller must use the same unit.
     */
    public void scheduleUpload(long at) {

        synchronized (this) {
            if (uploadScheduled) {
                // requested time is later than scheduled time, do nothing
                if (scheduledAt <= at) {
                    return;
                }

                // stop scheduled one
                ExecuteThreadHandler.getHandler().removeMessages(3);
            }

            scheduledAt = at;
            uploadScheduled = true;
        }

        // message 3: upload pending files
        MessageTask task = new MessageTask(3);
        task.setDelay(at);

        TaskExecutor.execute(task);
    }

    public void dispatchMessage(Message msg) {

        switch (msg.what) {
            case 0: // initialize

                // Compared without regard to case with "true"; any other or missing value leaves
                // uploadImmediately as it was.
                String uploadimm = Analyse.getMetaData(AnalyseInfo.getContext(),
                        "coco_uploadimm");

                if (uploadimm != null && uploadimm.toLowerCase().equals("true")) {
                    uploadImmediately = true;
                }

                Logger.debug("Execute thread init");

                // Loaded here because the expiry check below reads getExpireTime.
                AnalyseConfig.load();

                List listHighFiles = new ArrayList();
                // Cached high-priority files are all queued, with no expiry check.
                getHighStorage().collectCachedFiles(listHighFiles);

                for (int n = 0; n < listHighFiles.size(); n++) {
                    UploadManager.addFile((String) listHighFiles.get(n), true);
                }

                List listLowFiles = new ArrayList();
                getLowStorage().collectCachedFiles(listLowFiles);
                long currentDate = System.currentTimeMillis();

                for (int i = 0; i < listLowFiles.size(); i++) {
                    // Low-priority file names are creation times in milliseconds. E.g. a file
                    // named "1000000", checked at 1090000 ms, is 90 seconds old and is discarded
                    // if the expire time is under 90. A name that isn't a number is deleted.
                    String name = ((String) listLowFiles.get(i)).substring(
                            ((String) listLowFiles.get(i)).lastIndexOf("/") + 1);

                    long fileTime;
                    try {
                        fileTime = Long.parseLong(name);
                    } catch (Exception error_) {
                        Logger.debug("file error ：" + (String) listLowFiles.get(i));
                        StorageUtil.deleteIfEmpty((String) listLowFiles.get(i));
                        continue;
                    }

                    if ((currentDate - fileTime) / 1000 > AnalyseConfig.getExpireTime()) {
                        Logger.debug("file " + (String) listLowFiles.get(i) + " need to discard");
                        StorageUtil.deleteIfEmpty((String) listLowFiles.get(i));
                    } else {
                        UploadManager.addFile((String) listLowFiles.get(i), false);
                    }
                }

                // initialize done

                break;

            case 3: // upload pending files
                Logger.debug("execute upload message");

                synchronized (this) {
                    uploadScheduled = false;
                    scheduledAt = 0;
                }
                UploadManager.uploadPending();
                break;

            case 1: // new event

                Event evt = (Event) msg.obj;

                // A start event is only parked until its end arrives; it is neither stored nor
                // uploaded now.
                if (evt.isStart) {
                    if (pendingEvents.get(evt.name) != null) {
                        pendingEvents.remove(evt.name);
                    }
                    pendingEvents.put(evt.name, evt);
                } else {
                    if (evt.isEnd) {
                        Event startEvent = (Event) pendingEvents.get(evt.name);
                        // An end with no matching start is dropped; return leaves the method
                        // without reaching break.
                        if (startEvent == null)
                            return;

                        // The start event, now carrying the duration, is what gets sent or stored
                        // in place of the end event.
                        startEvent.duration = evt.timestamp - startEvent.timestamp;
                        pendingEvents.remove(startEvent.name);
                        evt = startEvent;
                    }

                    // arg1 carries the EventTask priority, and only 0 allows direct upload: on any
                    // connected network when uploadImmediately is set, otherwise only on Wi-Fi.
                    // Everything else goes to storage.
                    if ((msg.arg1 == 0) && (uploadImmediately)
                            && (NetworkState.getNetworkType() != "none")) {
                        Logger.debug("upload event directly");
                        UploadManager.uploadEvent(evt);
                    } else if ((msg.arg1 == 0) && (NetworkState.getNetworkType() == "wifi")) {
                        Logger.debug("upload event directly");
                        UploadManager.uploadEvent(evt);
                    } else {
                        storeEvent(evt);
                    }
                }

                break;

            case 2: // upload failed
                Logger.debug("event upload failed, save it");
                // Stored again so the event goes out with a later file upload.
                storeEvent((Event) msg.obj);
                break;
        }
    }
}
