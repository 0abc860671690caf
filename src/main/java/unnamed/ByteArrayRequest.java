/*
 * POST request (method code 2, which HttpWorker sends as HttpPost) whose body is the given byte
 * array.
 */
package unnamed;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

public class ByteArrayRequest extends UrlRequest {
	private byte[] body = null;

	public ByteArrayRequest(String url, byte[] b) {
		super(url);
		this.body = b;
	}

	@Override
	public int getMethod() {
		return 2;
	}

	@Override
	public HttpEntity getEntity() {
		ByteArrayEntity entity = null;
		// A null body gives a null entity, so the POST goes out without a body.
		if (this.body != null) {
			try {
				entity = new ByteArrayEntity(body);
			} catch (Exception e) {
				e.printStackTrace();
				entity = null;
			}
		}

		return entity;
	}
}
