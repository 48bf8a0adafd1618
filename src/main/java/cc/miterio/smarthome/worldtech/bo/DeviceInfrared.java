/*
 * Holds one stored infrared code: its number, a device index, an order, a device address, a length
 * and the code bytes. length is a separate field that the class does not tie to ir.length.
 */
package cc.miterio.smarthome.worldtech.bo;

public class DeviceInfrared {
	private int deviceInfraredNo;
	private int deviceIndex;
	private String order;
	private String deviceAddress;
	private int length;
	/**
	 * The array is stored and returned by reference, so a caller that changes it after setIr or
	 * getIr also changes this object's copy.
	 */
	private byte[] ir;

	public int getDeviceInfraredNo() {
		return deviceInfraredNo;
	}

	public void setDeviceInfraredNo(int deviceInfraredNo) {
		this.deviceInfraredNo = deviceInfraredNo;
	}

	public int getDeviceIndex() {
		return deviceIndex;
	}

	public void setDeviceIndex(int deviceIndex) {
		this.deviceIndex = deviceIndex;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getDeviceAddress() {
		return deviceAddress;
	}

	public void setDeviceAddress(String deviceAddress) {
		this.deviceAddress = deviceAddress;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public byte[] getIr() {
		return ir;
	}

	public void setIr(byte[] ir) {
		this.ir = ir;
	}
}
