package unnamed;

/**
 * Pairs a request with the id it is tracked by. The constructor does not compare requestId with
 * request.getId().
 */
public class PendingRequest {
	protected BaseRequest request;
	protected int requestId;
	
	public PendingRequest(BaseRequest request, int requestId) {
		this.request = request;
		this.requestId = requestId;
	}
}
