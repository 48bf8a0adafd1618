package cc.miterio.smarthome.worldtech.bo;

/**
 * Mutable record of five values, one of them a String device address, with plain getters and
 * setters; nothing is validated.
 */
public class RemoteInfrared {
	private int remoteInfraredNo;
	/**
	 * Stored as a String, unlike the int values beside it; null until set.
	 */
	private String deviceAddress;
	private int key;
	private int action;
	private int irIndex;

	public int getRemoteInfraredNo() {
		return remoteInfraredNo;
	}

	public void setRemoteInfraredNo(int remoteInfraredNo) {
		this.remoteInfraredNo = remoteInfraredNo;
	}

	public String getDeviceAddress() {
		return deviceAddress;
	}

	public void setDeviceAddress(String deviceAddress) {
		this.deviceAddress = deviceAddress;
	}

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public int getIrIndex() {
		return irIndex;
	}

	public void setIrIndex(int irIndex) {
		this.irIndex = irIndex;
	}
}
