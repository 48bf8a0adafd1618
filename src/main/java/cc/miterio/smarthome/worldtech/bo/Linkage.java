/*
 * Mutable record of one linkage row: a number, a name, a device number and a set of int and String
 * values, with one plain getter and setter per field and no checks. The arm fields and the disarm
 * fields form two parallel groups (device index, order, value, direction) that are read and
 * written independently, and nothing keeps them consistent.
 */
package cc.miterio.smarthome.worldtech.bo;

public class Linkage {
	private int linkageNo;
	/**
	 * Null until setLinkageName is called, like the two order strings; the int fields start at 0.
	 */
	private String linkageName;
	private int deviceInfoNo;
	private int bak;
	private int linkageFactor;
	private int linkageValue;
	/**
	 * armDeviceIndex, armOrder, armValue and armDirection belong together; setting one leaves the
	 * others unchanged, so a caller replacing the arm action must set all four.
	 */
	private int armDeviceIndex;
	private String armOrder;
	private int armValue;
	private int armDirection;
	/**
	 * Same layout as the arm group, but disarmDirection is declared at the end, after the two time
	 * fields, and still belongs to this group.
	 */
	private int disarmDeviceIndex;
	private String disarmOrder;
	private int disarmValue;
	/**
	 * alarmTime and disalarmTime are plain ints with no unit or range enforced here; a negative
	 * value is stored as given.
	 */
	private int alarmTime;
	private int disalarmTime;
	private int disarmDirection;

	public int getLinkageNo() {
		return linkageNo;
	}

	public void setLinkageNo(int linkageNo) {
		this.linkageNo = linkageNo;
	}

	public String getLinkageName() {
		return linkageName;
	}

	public void setLinkageName(String linkageName) {
		this.linkageName = linkageName;
	}

	public int getDeviceInfoNo() {
		return deviceInfoNo;
	}

	public void setDeviceInfoNo(int deviceInfoNo) {
		this.deviceInfoNo = deviceInfoNo;
	}

	public int getBak() {
		return bak;
	}

	public void setBak(int bak) {
		this.bak = bak;
	}

	public int getLinkageFactor() {
		return linkageFactor;
	}

	public void setLinkageFactor(int linkageFactor) {
		this.linkageFactor = linkageFactor;
	}

	public int getLinkageValue() {
		return linkageValue;
	}

	public void setLinkageValue(int linkageValue) {
		this.linkageValue = linkageValue;
	}

	public int getArmDeviceIndex() {
		return armDeviceIndex;
	}

	public void setArmDeviceIndex(int armDeviceIndex) {
		this.armDeviceIndex = armDeviceIndex;
	}

	public String getArmOrder() {
		return armOrder;
	}

	public void setArmOrder(String armOrder) {
		this.armOrder = armOrder;
	}

	public int getArmValue() {
		return armValue;
	}

	public void setArmValue(int armValue) {
		this.armValue = armValue;
	}

	public int getArmDirection() {
		return armDirection;
	}

	public void setArmDirection(int armDirection) {
		this.armDirection = armDirection;
	}

	public int getDisarmDeviceIndex() {
		return disarmDeviceIndex;
	}

	public void setDisarmDeviceIndex(int disarmDeviceIndex) {
		this.disarmDeviceIndex = disarmDeviceIndex;
	}

	public String getDisarmOrder() {
		return disarmOrder;
	}

	public void setDisarmOrder(String disarmOrder) {
		this.disarmOrder = disarmOrder;
	}

	public int getDisarmValue() {
		return disarmValue;
	}

	public void setDisarmValue(int disarmValue) {
		this.disarmValue = disarmValue;
	}

	public int getAlarmTime() {
		return alarmTime;
	}

	public void setAlarmTime(int alarmTime) {
		this.alarmTime = alarmTime;
	}

	public int getDisalarmTime() {
		return disalarmTime;
	}

	public void setDisalarmTime(int disalarmTime) {
		this.disalarmTime = disalarmTime;
	}

	public int getDisarmDirection() {
		return disarmDirection;
	}

	public void setDisarmDirection(int disarmDirection) {
		this.disarmDirection = disarmDirection;
	}
}
