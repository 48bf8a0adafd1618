/*
 * Holds the changing state of one device, keyed by deviceInfoNo: status, saturation, hue, offline,
 * link quality and battery value, with plain getters and setters.
 */
package cc.miterio.smarthome.worldtech.bo;

public class DeviceStatus {
	private int deviceInfoNo;
	private int status;
	private int saturation;
	private int hue;
	private int offline;
	private int linkQuality;
	private int batteryValue;

	public int getDeviceInfoNo() {
		return deviceInfoNo;
	}

	public void setDeviceInfoNo(int deviceInfoNo) {
		this.deviceInfoNo = deviceInfoNo;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getSaturation() {
		return saturation;
	}

	public void setSaturation(int saturation) {
		this.saturation = saturation;
	}

	public int getHue() {
		return hue;
	}

	public void setHue(int hue) {
		this.hue = hue;
	}

	public int getOffline() {
		return offline;
	}

	public void setOffline(int offline) {
		this.offline = offline;
	}

	public int getLinkQuality() {
		return linkQuality;
	}

	public void setLinkQuality(int linkQuality) {
		this.linkQuality = linkQuality;
	}

	public int getBatteryValue() {
		return batteryValue;
	}

	public void setBatteryValue(int batteryValue) {
		this.batteryValue = batteryValue;
	}
}
