/*
 * Mutable holder for an app id, app key and token; each is null until its setter runs, and no
 * setter checks the value.
 */
package unnamed;

public class AppCredentials {
	private String appId;
	private String appKey;
	private String token;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getToken() {
		return token;
	}
	
	public void setToken(String token) {
		this.token = token;
	}
}
