package unnamed;

/**
 * Receives the outcome of a PendingRequest; failures carry a status string.
 */
public interface ResponseListener {
	public void onSuccess(PendingRequest request);
	public void onFailure(PendingRequest request, String status);
}
