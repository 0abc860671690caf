package unnamed;

import java.util.List;

/**
 * Device description for reporting. Every field is null until set, except os, which is fixed to
 * "Android" and has no setter. The events list is stored and returned as the same reference, so
 * changes the caller makes to it later show through. Its element type is not constrained.
 */
public class DeviceReport {
	private String imei;
	private String os = "Android";
	@SuppressWarnings("rawtypes")
	private List events;
	private String model;
	private String osVersion;
	private String resolution;
	private String carrier;
	private String network;
	private String language;
	private String timezone;
	private String appVersion;
	private String country;
	private String screen;
	private String manufacturer;
	private String brand;
	private String serial;

	public String getImei() {
		return imei;
	}

	@SuppressWarnings("rawtypes")
	public List getEvents() {
		return events;
	}
	
	public void setImei(String imei)
	{
		this.imei = imei;
	}
	
	@SuppressWarnings("rawtypes")
	public void setEvents(List events)
	{
		this.events = events;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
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
	
	public void setResolution(String resolution) {
		this.resolution = resolution;
	}
	
	public String getResolution() {
		return resolution;
	}
	
	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}
	
	public String getCarrier() {
		return carrier;
	}
	
	public void setNetwork(String network) {
		this.network = network;
	}
	
	public String getNetwork() {
		return network;
	}
	
	public void setLanguage(String language) {
		this.language = language;
	}
	
	public String getLanguage() {
		return language;
	}
	
	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}
	
	public String getTimezone() {
		return timezone;
	}
	
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	
	public String getAppVersion() {
		return appVersion;
	}
	
	public void setCountry(String country) {
		this.country = country;
	}
	
	public String getCountry() {
		return country;
	}
	
	public void setScreen(String screen) {
		this.screen = screen;
	}
	
	public String getScreen() {
		return screen;
	}
	
	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}
	
	public String getManufacturer() {
		return manufacturer;
	}
	
	public void setBrand(String brand) {
		this.brand = brand;
	}
	
	public String getBrand() {
		return brand;
	}
	
	public void setSerial(String serial) {
		this.serial = serial;
	}
	
	public String getSerial() {
		return serial;
	}
	
	
	
}
