/*
 * Listener for an uploaded event file. On failure it puts the file back at the head of the
 * priority list it came from and schedules a retry after the configured interval. On success it
 * releases the file and chains the next upload.
 */
package unnamed;

class FileUploadCallback implements ResponseListener {

	private final String eventFile;
	private final boolean highPriority;

	FileUploadCallback(String eventFile, boolean highPriority) {

		this.eventFile = eventFile;
		this.highPriority = highPriority;
	}

	@Override
	public void onFailure(PendingRequest r) {
		if (highPriority) {
			// uploadFromQueue already removed the file when the request was queued, so it is
			// re-added at index 0 to be tried first again.
			UploadManager.highLevelFiles.add(0, eventFile);
		} else {
			UploadManager.lowLevelFiles.add(0, eventFile);
		}
		int nextTime = AnalyseConfig.getRetryInterval();
		Logger.debug("upload file " + eventFile
				+ " failed for net\uff0c retry in " + nextTime + " seconds");
		// getRetryInterval is in seconds, and scheduleRetry takes milliseconds.
		UploadManager.scheduleRetry(nextTime * 1000);
	}

	@Override
	public void onSuccess(PendingRequest r, String data) {
		Logger.debug("upload file " + eventFile + " success");
		StorageUtil.deleteIfEmpty(eventFile);

		// Only one file is sent per upload pass, so a one-second follow-up pass is scheduled while
		// either list still has files.
		if (!UploadManager.highLevelFiles.isEmpty()
				|| !UploadManager.lowLevelFiles.isEmpty()) {
			UploadManager.scheduleRetry(1 * 1000);
		}

	}

}
