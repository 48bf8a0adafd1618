/*
 * One health device row as HealthDeviceDao reads it: its number, name, address and type.
 */
package cc.miterio.smarthome.worldtech.healthy.bo;

public class HealthDevices {
	private int deviceNo;
	private String deviceName;
	/**
	 * The value selHealthDevicesByUid matches a UID against.
	 */
	private String extAddr;
	private int deviceType;

	public int getDeviceNo() {
		return deviceNo;
	}

	public void setDeviceNo(int deviceNo) {
		this.deviceNo = deviceNo;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getExtAddr() {
		return extAddr;
	}

	public void setExtAddr(String extAddr) {
		this.extAddr = extAddr;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}
}
