package unnamed;

/**
 * Receives the outcome of a PendingRequest; successes carry the response body.
 */
public interface ResponseListener {
	public void onSuccess(PendingRequest request, String data);
	public void onFailure(PendingRequest request);
}
