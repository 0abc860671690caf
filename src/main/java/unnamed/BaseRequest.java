/*
 * Base of HTTP requests; each instance draws its id from RequestIdGenerator when constructed.
 */
package unnamed;

import org.apache.http.HttpEntity;

public abstract class BaseRequest {
	private int id = RequestIdGenerator.next();

	public abstract String getUrl();

	public abstract int getMethod();
	public abstract HttpEntity getEntity();

	public int getId() {
		return id;
	}
}
