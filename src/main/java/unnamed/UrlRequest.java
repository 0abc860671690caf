/*
 * A request with a base URL and optional query parameters, and no body entity.
 */
package unnamed;

import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;

public class UrlRequest extends BaseRequest {
	
	private String baseUrl = null;	
	private Map params = null;
	
	public UrlRequest(String url) {		
		this.baseUrl = url;
	}	
	
	@Override
	public int getMethod() {		
		return 1;
	}

	@Override
	public String getUrl() {		
		if(params == null || params.size() == 0)
			return baseUrl;
		
		// Each parameter is appended as "k=v&" using String.valueOf, without encoding and with a
		// trailing '&'. For example, base "base" with {a:1} gives "base?a=1&".
		String url = this.baseUrl + "?";
		Set keys = params.keySet();
		for(String k : (Set<String>)keys){
			url += (k + "=" + String.valueOf(params.get(k)) + "&");
		}		
		return url;
	}

	@Override
	public HttpEntity getEntity() {		
		return null;
	}

}
