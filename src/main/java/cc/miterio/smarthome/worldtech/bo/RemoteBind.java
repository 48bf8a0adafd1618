package cc.miterio.smarthome.worldtech.bo;

/**
 * Mutable record of eight values, grouped by name into a source side (deviceIndex, keyNo,
 * keyAction) and a bound side (bindDeviceIndex, order, value, direction), with plain getters and
 * setters and no checks.
 */
public class RemoteBind {
	private int remoteBindNo;
	private int deviceIndex;
	private int keyNo;
	private int keyAction;
	private int bindDeviceIndex;
	/**
	 * The only reference field, so it is null until setOrder is called, while every int field
	 * starts at 0.
	 */
	private String order;
	private int value;
	private int direction;

	public int getRemoteBindNo() {
		return remoteBindNo;
	}

	public void setRemoteBindNo(int remoteBindNo) {
		this.remoteBindNo = remoteBindNo;
	}

	public int getDeviceIndex() {
		return deviceIndex;
	}

	public void setDeviceIndex(int deviceIndex) {
		this.deviceIndex = deviceIndex;
	}

	public int getKeyNo() {
		return keyNo;
	}

	public void setKeyNo(int keyNo) {
		this.keyNo = keyNo;
	}

	public int getKeyAction() {
		return keyAction;
	}

	public void setKeyAction(int keyAction) {
		this.keyAction = keyAction;
	}

	public int getBindDeviceIndex() {
		return bindDeviceIndex;
	}

	public void setBindDeviceIndex(int bindDeviceIndex) {
		this.bindDeviceIndex = bindDeviceIndex;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}
}
