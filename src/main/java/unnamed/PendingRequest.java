package unnamed;

/**
 * Pairs a request with the id it is tracked by. The constructor does not compare reqId with
 * r.getId().
 */
public class PendingRequest {
	protected BaseRequest request;
	protected int requestId;
	
	public PendingRequest(BaseRequest r, int reqId) {
		request = r;
		requestId = reqId;
	}
}
