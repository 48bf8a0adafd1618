/*
 * Holds one device that joined: a record number, its extended address, capability and active-type
 * ints, an endpoint count, an actual count and a version. The fields are plain, with no check that
 * actualNum stays within endpointNum.
 */
package cc.miterio.smarthome.worldtech.bo;

public class DeviceJoinIn {
	private int deviceJoinInNo;
	private String extAddr;
	private int capabilities;
	private int activeType;
	private int endpointNum;
	private int actualNum;
	private int deviceVersion;

	public int getDeviceJoinInNo() {
		return deviceJoinInNo;
	}

	public void setDeviceJoinInNo(int deviceJoinInNo) {
		this.deviceJoinInNo = deviceJoinInNo;
	}

	public String getExtAddr() {
		return extAddr;
	}

	public void setExtAddr(String extAddr) {
		this.extAddr = extAddr;
	}

	public int getCapabilities() {
		return capabilities;
	}

	public void setCapabilities(int capabilities) {
		this.capabilities = capabilities;
	}

	public int getActiveType() {
		return activeType;
	}

	public void setActiveType(int activeType) {
		this.activeType = activeType;
	}

	public int getEndpointNum() {
		return endpointNum;
	}

	public void setEndpointNum(int endpointNum) {
		this.endpointNum = endpointNum;
	}

	public int getActualNum() {
		return actualNum;
	}

	public void setActualNum(int actualNum) {
		this.actualNum = actualNum;
	}

	public int getDeviceVersion() {
		return deviceVersion;
	}

	public void setDeviceVersion(int deviceVersion) {
		this.deviceVersion = deviceVersion;
	}
}
