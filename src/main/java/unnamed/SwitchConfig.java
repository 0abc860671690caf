/*
 * Holds client configuration as plain fields: server url, app key, channel, version, token, device
 * id, user id, region and secret, plus six on/off switches for push, report, stats, crash,
 * location and upload. Each field has exactly one getter and one setter. No method validates,
 * combines or derives values, so a caller always reads back exactly what was last stored, or null
 * for a string never set.
 */
package unnamed;

public class SwitchConfig {
	private String serverUrl;
	private String appKey;
	private String channel;
	private String version;
	private String token;
	private String deviceId;
	private String userId;
	private String region;
	private String secret;
	
	/**
	 * Java initialises these to false, so each feature reads as off unless its setter is called
	 * with true; nothing here enforces any dependency between the switches.
	 */
	private boolean enablePush;
	private boolean enableReport;
	private boolean enableStats;
	private boolean enableCrash;
	private boolean enableLocation;
	private boolean enableUpload;

	public String getServerUrl() {
		return serverUrl;
	}

	/**
	 * Stored as given; no format or scheme is checked.
	 */
	public void setServerUrl(String url) {
		this.serverUrl = url;
	}
	
	public void setEnablePush(boolean enable) {
		this.enablePush = enable;
	}
	
	public boolean isEnablePush() {
		return enablePush;
	}
	
	public String getAppKey() {
		return appKey;
	}
	
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
	
	public void setEnableReport(boolean enable) {
		this.enableReport = enable;
	}
	
	public boolean isEnableReport() {
		return enableReport;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}
	
	public void setEnableStats(boolean enable) {
		this.enableStats = enable;
	}
	
	public boolean isEnableStats() {
		return enableStats;
	}
	
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
	
	public void setEnableCrash(boolean enable) {
		this.enableCrash = enable;
	}
	
	public boolean isEnableCrash() {
		return enableCrash;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
	public void setEnableLocation(boolean enable) {
		this.enableLocation = enable;
	}
	
	public boolean isEnableLocation() {
		return enableLocation;
	}
	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setEnableUpload(boolean enable) {
		this.enableUpload = enable;
	}

	public boolean isEnableUpload() {
		return enableUpload;
	}

	public String getRegion() {
		return region;
	}
	
	public void setRegion(String region) {
		this.region = region;
	}

	public String getVersion() {
		return version;
	}

	/**
	 * The parameter is named appVersion, but it fills the same version field that getVersion
	 * returns.
	 */
	public void setVersion(String appVersion) {
		this.version = appVersion;
	}

	public String getSecret() { return secret; }

	public void setSecret(String secret) {
		this.secret = secret;
	}
}
