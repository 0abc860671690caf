/*
 * Listener for a single-event upload: a failure hands the event to
 * UploadManager.saveEventForLater, and a success is only logged.
 */
package unnamed;

class EventUploadCallback implements ResponseListener {

	private final Event event;

	EventUploadCallback(Event event) {
		this.event = event;
	}

	@Override
	public void onFailure(PendingRequest r) {

		Logger.debug("upload event failed 2 " + event.name + ", save it");
		UploadManager.saveEventForLater(event);
	}

	@Override
	public void onSuccess(PendingRequest r, String data) {
		Logger.debug("upload event " + event.name + " success");
	}

}
