/*
 * Holds one row of an alarm list: a device number, name and type, a second name, a time, a total
 * and a zone value. The fields are plain with getters and setters, no checks, and 0 or null until
 * set.
 */
package cc.miterio.smarthome.worldtech.bo;

public class AlarmList {
	private int deviceInfoNo;
	private String deviceName;
	private int deviceType;
	private String name;
	private long time;
	private int total;
	private int zoneStaues;

	public int getDeviceInfoNo() {
		return deviceInfoNo;
	}

	public void setDeviceInfoNo(int deviceInfoNo) {
		this.deviceInfoNo = deviceInfoNo;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getZoneStaues() {
		return zoneStaues;
	}

	public void setZoneStaues(int zoneStaues) {
		this.zoneStaues = zoneStaues;
	}
}
