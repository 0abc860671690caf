/*
 * Carries a device description as independent fields: identifiers, OS version and SDK level, model
 * and brand, screen resolution, locale, SIM operator, network type and an app list. Each field is
 * written by a setter and returned unchanged by its getter. Nothing here fills, formats, validates
 * or cross-checks the values, so their format is whatever the caller that builds the report
 * supplies.
 */
package unnamed;

import java.util.List;

/**
 * Device description for reporting. Every field is null until set, except os, which is fixed to
 * "Android" and has no setter. The app list is stored and returned as the same reference, so
 * changes the caller makes to it later show through. Its element type is not constrained.
 */
public class DeviceReport {
	private String androidId;
	private String os = "Android";
	/**
	 * The raw-type suppression only silences compiler warnings and has no effect at run time.
	 */
	@SuppressWarnings("rawtypes")
	private List appList;
	private String uniqueId;
	private String osVersion;
	private String deviceModel;
	private String screenResolution;
	private String country;
	private String language;
	private String macAddress;
	private String imei;
	private String imsi;
	private String brand;
	private String sdkVersion;
	private String simOperator;
	private String networkType;

	public String getAndroidId() {
		return androidId;
	}

	@SuppressWarnings("rawtypes")
	public List getAppList() {
		return appList;
	}
	
	public void setAndroidId(String androidId)
	{
		this.androidId = androidId;
	}
	
	@SuppressWarnings("rawtypes")
	public void setAppList(List appList)
	{
		this.appList = appList;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}
	
	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}
	
	public String getOs() {
		return os;
	}
	
	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}
	
	public String getDeviceModel() {
		return deviceModel;
	}
	
	public void setScreenResolution(String screenResolution) {
		this.screenResolution = screenResolution;
	}
	
	public String getScreenResolution() {
		return screenResolution;
	}
	
	public void setCountry(String country) {
		this.country = country;
	}
	
	public String getCountry() {
		return country;
	}
	
	public void setLanguage(String language) {
		this.language = language;
	}
	
	public String getLanguage() {
		return language;
	}
	
	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}
	
	public String getMacAddress() {
		return macAddress;
	}
	
	public void setImei(String imei) {
		this.imei = imei;
	}
	
	public String getImei() {
		return imei;
	}
	
	public void setImsi(String imsi) {
		this.imsi = imsi;
	}
	
	public String getImsi() {
		return imsi;
	}
	
	public void setBrand(String brand) {
		this.brand = brand;
	}
	
	public String getBrand() {
		return brand;
	}
	
	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}
	
	public String getSdkVersion() {
		return sdkVersion;
	}
	
	public void setSimOperator(String simOperator) {
		this.simOperator = simOperator;
	}
	
	public String getSimOperator() {
		return simOperator;
	}
	
	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}
	
	public String getNetworkType() {
		return networkType;
	}
	
	
	
}
